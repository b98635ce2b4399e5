package stubs.robot;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Robot stand-in: battery and charging, faces, moves and dances. The robot keeps its battery level and
 * charging state: each face, move or dance costs 1%, each query while charging finds 1% more; going home
 * takes HOME_MS and ends on the dock (home_success) unless a move order comes first (home_fail).
 * While charging, moves are refused with charging_stop_move. When it reaches or leaves its dock, or mapping
 * starts or ends, it tells its family's phones its state (robot_status) through its cloud, which knows the family.
 */
public class Control {

    static final long HOME_MS = 1500;
    static int level = 76;
    static boolean charging, homing;
    static String face = "close", running = "close";
    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    static void register() {
        Robot.on("query_charging", (from, o) -> {
            synchronized (Control.class) {
                if (charging) level = Math.min(100, level + 1);
                JSONObject p = new JSONObject();
                p.put("power_data", level);
                p.put("charge_status", charging);
                business(from, "query_charging", "power_info", p);
            }
        });
        Robot.on("home_charging/start_home_charging", (from, o) -> {
            synchronized (Control.class) {
                if (charging) {
                    status(from, "charging");
                    return;
                }
                homing = true;
            }
            timer.schedule(() -> {
                synchronized (Control.class) {
                    if (!homing) return;
                    homing = false;
                    charging = true;
                    status(from, "home_success");
                    tell();
                }
            }, HOME_MS, TimeUnit.MILLISECONDS);
        });
        Robot.on("home_charging/close", (from, o) -> {
            synchronized (Control.class) {
                homing = false;
                if (!charging) status(from, "charging_no");
            }
        });
        Robot.on("home_charging/charged_close", (from, o) -> {
            synchronized (Control.class) {
                if (!charging) return;
                charging = false;
                status(from, "charging_no");
                tell();
            }
        });
        Robot.on("face", (from, o) -> {
            synchronized (Control.class) {
                face = o.getString("action");
                if (!"close".equals(face)) level = Math.max(5, level - 1);
            }
        });
        Robot.on("command", Control::move);
        Robot.on("dance", Control::move);
    }

    /** A move or dance: refused while charging, it ends a way home; "close" stops what runs. */
    static synchronized boolean move(String from, JSONObject o) {
        String action = o.getString("action");
        if ("close".equals(action) || "stop".equals(action)) {
            running = "close";
            return false;
        }
        if (charging) {
            business(from, o.getString("module"), "charging_stop_move", new JSONObject());
            return false;
        }
        if (homing) {
            homing = false;
            status(from, "home_fail");
        }
        running = o.getString("module") + "/" + action;
        level = Math.max(5, level - 1);
        return true;
    }

    static void status(String to, String status) {
        JSONObject p = new JSONObject();
        p.put("status", status);
        business(to, "home_charging", "charging_status", p);
    }

    /** The robot's state as its family reads it on their home screens; the cloud (backend) passes it on to them. */
    static void tell() {
        business("backend@jidisec", "robot_status", "robot_status", "大白电量" + level + "%" + (charging ? "，正在充电" : "，未在充电") + (Cruise.mapping ? "，正在绘图" : ""));
    }

    static void business(String to, String module, String action, Object parameter) {
        try {
            Robot.send(to, "business", Robot.order(module, action, "charging", parameter), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
