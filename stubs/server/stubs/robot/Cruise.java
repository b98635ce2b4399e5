package stubs.robot;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Robot stand-in: its map (SLAM, "explore_map"), moves and charging dock. The robot stands in a small room
 * it generates (160x120 cells of 5 cm, one byte a cell: 1 wall, 4 floor, 6/7 furniture, 0 not seen yet), sees the
 * cells around it only while mapping is open (a finished map stays as built), and sends map, pose and path as
 * SlamMapData JSON in the message subject (300 pose, 301 part of the map, 302 path planned, 303 whole map,
 * 304 exploring ready, 305 move done, 501 no map). Asked whether it can map, it says it is busy while mapping
 * is open (another phone is drawing) or while it drives a route. All state is in memory.
 */
public class Cruise {

    static final int L = -80, R = 79, T = 59, B = -60, SIGHT = 40, STEP = 10, NEAR = 5;
    static byte[][] room;
    static boolean[][] seen;
    static volatile boolean mapping, driving;
    static int x, y, theta = 90;
    static int[] dock, pendingDock;
    static long dockOrder;
    static String app;

    static void register() {
        Robot.on("explore_map", Cruise::explore);
        Robot.on("explore_map/can_explore_map", Cruise::can);
        Robot.on("wheel_distance", Cruise::wheel);
        Robot.on("cruise/preview", Cruise::preview);
        Robot.on("home_charging/close", (from, o) -> pendingDock = null);
        // the cloud says a route's time has come: the robot tells the app that last drove it (700)
        Robot.on("cruise/start", (from, o) -> slam(app, type(700).fluentPut("mapData", o.getString("parameter"))));
    }

    static synchronized void explore(String from, JSONObject o) throws Exception {
        String p = o.getString("parameter");
        app = from;
        switch (o.getString("action")) {
            case "can_explore_map":
                String a = mapping ? "explore_map_opened_nomap" : room == null ? "can_explore_map"
                        : dock == null ? "explore_map_have_map_no_charing_position" : "explore_map_have_map";
                Robot.send(from, "order", Robot.order("explore_map", a, "explore_map", dock == null || room == null ? null : dock[0] + "," + dock[1]), null);
                break;
            case "start_explore_map":
                if (!mapping) {
                    mapping = true;
                    Control.tell();
                }
                if (room == null) newMap();
                start(from);
                break;
            case "clear":
                room = null;
                dock = null;
                if (mapping) {
                    newMap();
                    start(from);
                }
                break;
            case "all":
            case "back_get_all_map":
                if (room == null) {
                    slam(from, type(501));
                } else {
                    slam(from, pose());
                    sendAll(from);
                }
                break;
            case "close":
                if (mapping) {
                    mapping = false;
                    Control.tell();
                }
                break;
            case "charingPosition":
                int[] d = cell(p);
                pendingDock = d;
                long n = ++dockOrder;
                // 放在充电座上（手动）：稍后看大白是否在那里
                new Thread(() -> {
                    try {
                        Thread.sleep(3000);
                        synchronized (Cruise.class) {
                            if (pendingDock == d && dockOrder == n) docked(from, Math.abs(x - d[0]) <= NEAR && Math.abs(y - d[1]) <= NEAR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
                break;
        }
    }

    /** While it drives a route (under the map's lock) the robot answers at once that it is busy cruising. */
    static void can(String from, JSONObject o) throws Exception {
        if (driving) Robot.send(from, "order", Robot.order("explore_map", "explore_map_opened_havemap", "explore_map", null), null);
        else explore(from, o);
    }

    /** The joystick: forward/back 50 cm, left/right a quarter turn; the robot sees what is near. */
    static synchronized void wheel(String from, JSONObject o) throws Exception {
        if (!mapping || room == null) return;
        int step = 0;
        switch (o.getString("action")) {
            case "forward": step = STEP; break;
            case "back": step = -STEP; break;
            case "left": theta = (theta + 90) % 360; break;
            case "right": theta = (theta + 270) % 360; break;
            default: return;
        }
        int nx = x + step * (int) Math.round(Math.cos(Math.toRadians(theta)));
        int ny = y + step * (int) Math.round(Math.sin(Math.toRadians(theta)));
        if (free(nx, ny)) {
            x = nx;
            y = ny;
        }
        see();
        slam(from, pose());
        slam(from, map(301, Math.max(L, x - SIGHT), Math.min(T, y + SIGHT), Math.min(R, x + SIGHT), Math.max(B, y - SIGHT)));
    }

    /** "0|X,Y" (one target) or "repeat|X,Y,act|..." (a route): plan, drive, report. */
    static synchronized void preview(String from, JSONObject o) throws Exception {
        String p = o.getString("parameter");
        if (p == null || room == null) return;
        String[] seg = p.split("\\|");
        List<int[]> path = new ArrayList<>();
        path.add(new int[]{x, y});
        for (int i = 1; i < seg.length && path != null; i++) path = leg(path, cell(seg[i]));
        int[] target = seg.length > 1 ? cell(seg[seg.length - 1]) : null;
        boolean toDock = pendingDock != null && target != null && target[0] == pendingDock[0] && target[1] == pendingDock[1];
        if (path == null || target == null) {
            slam(from, type(302));
            if (toDock) docked(from, false);
            return;
        }
        JSONArray points = new JSONArray();
        for (int[] c : path) points.add(new JSONObject().fluentPut("x", c[0]).fluentPut("y", c[1]));
        slam(from, type(302).fluentPut("mPathPoint", points));
        driving = true;
        for (int[] c : path) {
            x = c[0];
            y = c[1];
            see();
        }
        slam(from, pose());
        slam(from, type(305).fluentPut("mPathPoint", points));
        driving = false;
        if (toDock) docked(from, true);
    }

    static void docked(String from, boolean ok) throws Exception {
        if (ok) dock = pendingDock;
        pendingDock = null;
        JSONObject status = new JSONObject().fluentPut("status", ok ? "home_success" : "home_fail");
        Robot.send(from, "business", Robot.order("home_charging", "charging_status", "charging", status), null);
    }

    /** An L-shaped way (along x, then along y; or the other way) over free floor, or null. */
    static List<int[]> leg(List<int[]> path, int[] to) {
        int[] from = path.get(path.size() - 1);
        for (int[] corner : new int[][]{{to[0], from[1]}, {from[0], to[1]}}) {
            List<int[]> way = new ArrayList<>();
            if (line(from, corner, way) && line(corner, to, way)) {
                path.addAll(way);
                return path;
            }
        }
        return null;
    }

    static boolean line(int[] a, int[] b, List<int[]> way) {
        int dx = Integer.signum(b[0] - a[0]), dy = Integer.signum(b[1] - a[1]);
        for (int cx = a[0], cy = a[1]; cx != b[0] || cy != b[1]; ) {
            cx += dx;
            cy += dy;
            if (!free(cx, cy)) return false;
        }
        if (a[0] != b[0] || a[1] != b[1]) way.add(b);
        return true;
    }

    static boolean free(int cx, int cy) {
        return cx >= L && cx <= R && cy >= B && cy <= T && room[T - cy][cx - L] == 4;
    }

    static int[] cell(String xy) {
        String[] s = xy.split(",");
        return new int[]{Math.round(Float.parseFloat(s[0])), Math.round(Float.parseFloat(s[1]))};
    }

    /** Walls round the room, a table and a sofa; nothing seen yet; the robot in the middle. */
    static void newMap() {
        room = new byte[T - B + 1][R - L + 1];
        seen = new boolean[T - B + 1][R - L + 1];
        for (int cy = B; cy <= T; cy++)
            for (int cx = L; cx <= R; cx++) {
                byte v = 4;
                if (cx == L || cx == R || cy == B || cy == T) v = 1;
                else if (cx >= 25 && cx <= 45 && cy >= 15 && cy <= 30) v = 6;
                else if (cx >= -70 && cx <= -45 && cy >= -55 && cy <= -45) v = 7;
                room[T - cy][cx - L] = v;
            }
        x = 0;
        y = 0;
        theta = 90;
    }

    /** Readying its laser takes the robot a second; then it tells the app and sends what it sees. */
    static void start(String from) throws Exception {
        Thread.sleep(1000);
        see();
        slam(from, type(304));
        slam(from, pose());
        sendAll(from);
    }

    static void see() {
        if (!mapping) return;
        for (int cy = Math.max(B, y - SIGHT); cy <= Math.min(T, y + SIGHT); cy++)
            for (int cx = Math.max(L, x - SIGHT); cx <= Math.min(R, x + SIGHT); cx++) seen[T - cy][cx - L] = true;
    }

    /** The whole map: the bounds of what has been seen. */
    static void sendAll(String from) throws Exception {
        int l = R, r = L, t = B, b = T;
        for (int cy = B; cy <= T; cy++)
            for (int cx = L; cx <= R; cx++)
                if (seen[T - cy][cx - L]) {
                    l = Math.min(l, cx);
                    r = Math.max(r, cx);
                    t = Math.max(t, cy);
                    b = Math.min(b, cy);
                }
        slam(from, map(303, l, t, r, b));
    }

    static JSONObject map(int type, int l, int t, int r, int b) {
        byte[] cells = new byte[(r - l + 1) * (t - b + 1)];
        int i = 0;
        for (int cy = t; cy >= b; cy--)
            for (int cx = l; cx <= r; cx++, i++) cells[i] = seen[T - cy][cx - L] ? room[T - cy][cx - L] : 0;
        return type(type).fluentPut("mapData", Base64.getEncoder().encodeToString(cells))
                .fluentPut("mLeft", l).fluentPut("mTop", t).fluentPut("mRight", r).fluentPut("mBottom", b);
    }

    static JSONObject pose() {
        return type(300).fluentPut("xPos", x).fluentPut("yPos", y).fluentPut("mTheta", theta);
    }

    static JSONObject type(int t) {
        return new JSONObject(true).fluentPut("mType", t);
    }

    /** Map data goes in the subject of a message the app reads only for its subject. */
    static void slam(String to, JSONObject data) throws Exception {
        Robot.send(to, "slam", Robot.order("explore_map", "slam", "explore_map", null), data.toJSONString());
        Thread.sleep(150);
    }
}
