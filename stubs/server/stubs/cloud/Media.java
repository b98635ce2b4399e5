package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.jivesoftware.smack.packet.Message;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.cloud.CloudServer.*;

/**
 * Cloud stand-in: the robot's media. A catalogue of games, cartoons (episodes) and audio (songs) read from
 * stubs/server/catalogue.json (path in $MEDIA_CATALOGUE); per robot the status of each file (absent = "101"
 * not downloaded, "102" waiting, "103" downloading, "100" failed, "200" on the robot) and its download queue.
 * Downloads are ordered to the robot (order resource/download); the robot's reports (business resource/*,
 * sent to backend@jidisec) update the store and are passed on to the robot's family.
 */
public class Media {

    static final JSONObject cat = new JSONObject();
    /** Every file by guid: kind (game, episode, song), name, size, parent guid. */
    static final Map<String, JSONObject> files = new LinkedHashMap<>();

    static void register() throws Exception {
        JSONObject c = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getenv("MEDIA_CATALOGUE"))), "UTF-8"));
        cat.putAll(c);
        for (JSONObject g : list("games")) file(g.getString("gameGuid"), "game", g.getString("gameName"), g.getString("gameSize"), null);
        for (JSONObject k : list("cartoons"))
            for (int i = 1; i <= k.getIntValue("count"); i++)
                file(k.getString("carGuid") + "-" + i, "episode", k.getString("carName") + " 第" + i + "集.mp4", k.getString("ceSize"), k.getString("carGuid"));
        for (JSONObject a : list("audio")) {
            JSONArray songs = a.getJSONArray("songs");
            for (int i = 0; i < songs.size(); i++) file(a.getString("audioGuid") + "-" + (i + 1), "song", songs.getString(i), a.getString("adSize"), a.getString("audioGuid"));
        }
        new Thread(Media::listen).start();

        route("GET resources/query", r -> {
            JSONObject o = ok();
            JSONArray games = new JSONArray(), cartoons = new JSONArray();
            for (JSONObject g : list("games")) if (on(r, g.getString("gameGuid"))) games.add(game(r, g));
            for (JSONObject k : list("cartoons")) if (!installed(r, k).isEmpty()) cartoons.add(cartoon(r, k, false));
            o.put("games", games);
            o.put("cartoons", cartoons);
            o.put("audio", list("audio"));
            return o;
        });
        route("GET resources/queryGame", r -> games(r, "", ""));
        route("GET game/screen", r -> games(r, r.get("screen"), ""));
        route("GET game/queryGameByName", r -> games(r, "", text(r.get("gameName"))));
        route("POST game/addGame", r -> installStatus(r, download(r, r.get("gameGuid"))));
        route("DELETE game/del", r -> installStatus(r, remove(r, "deleteComplete", r.get("gameGuid"))));

        route("GET resources/queryCartoon", r -> cartoons(r, "", ""));
        route("GET cartoon/screen", r -> cartoons(r, r.get("screen"), ""));
        route("GET cartoon/queryCartoonByName", r -> cartoons(r, "", text(r.get("cartoonName"))));
        route("GET resources/queryEpisode", r -> episodes(r, r.get("cartoonGuid"), false));
        route("GET cartoon/findCartoon", r -> episodes(r, r.get("cartoonGuid"), true));
        route("POST cartoon/addCartoon", r -> {
            JSONObject o = installStatus(r, download(r, r.get("ceGuid")));
            o.put("isAll", cartoon(r, byGuid("cartoons", "carGuid", r.get("cartoonGuid")), false).getString("isAll"));
            return o;
        });
        route("GET cartoon/downloadAll", r -> {
            for (JSONObject e : episodes(r.get("cartoonGuid"))) if (!busy(status(r, e.getString("guid")))) download(r, e.getString("guid"));
            return ok();
        });
        route("POST cartoon/del", r -> {
            JSONArray del = JSON.parseObject(r.get("delString")).getJSONArray("delArr");
            remove(r, "deleteBatch", del.toArray(new String[0]));
            return ok();
        });

        route("GET resources/queryAudio", r -> songs(r, r.get("adGuid"), "", false, 10));
        route("GET audio/queryAudioByName", r -> songs(r, r.get("adGuid"), text(r.get("audioName")), false, 10));
        route("GET audio/queryDetails", r -> songs(r, r.get("audioGuid"), "", true, 7));
        route("POST audio/addAudio", r -> installStatus(r, download(r, r.get("adGuid"))));
        route("DELETE audio/del", r -> installStatus(r, remove(r, "deleteComplete", r.get("audioGuid"))));
        route("GET audio/queryAudioList", r -> {
            JSONObject o = ok();
            JSONArray cartoons = new JSONArray(), audio = new JSONArray();
            for (JSONObject k : list("cartoons")) if (!installed(r, k).isEmpty()) cartoons.add(cartoon(r, k, false));
            for (JSONObject a : list("audio")) {
                JSONObject v = new JSONObject(new LinkedHashMap<>(a));
                v.remove("songs");
                JSONObject all = songs(r, a.getString("audioGuid"), "", true, 1000);
                v.put("audioCount", String.valueOf(all.getJSONArray("audioCategorys").size()));
                v.put("audioCategorys", songs(r, a.getString("audioGuid"), "", true, 7).get("audioCategorys"));
                audio.add(v);
            }
            o.put("cartoon", cartoons);
            o.put("audio", audio);
            return o;
        });

        route("GET download/download", r -> {
            JSONArray rows = new JSONArray();
            for (String g : page(r, queue(r), 10)) {
                JSONObject f = files.get(g), d = new JSONObject(true);
                d.put("tdFileGuid", g);
                d.put("tdFileName", f.getString("name"));
                d.put("tdFileSize", f.getString("size"));
                d.put("tdStatus", status(r, g));
                d.put("tdCategoryGuid", f.getString("kind"));
                d.put("tdEqGuid", r.get("equipGuid"));
                rows.add(d);
            }
            JSONObject o = ok();
            o.put("downloads", rows);
            return o;
        });
        route("GET download/reDownload", r -> {
            JSONObject o = ok(), d = new JSONObject();
            d.put("tdFileGuid", r.get("fileGuid"));
            d.put("tdStatus", download(r, r.get("fileGuid")));
            o.put("download", d);
            return o;
        });
        route("GET download/downloadAll", r -> {
            for (String g : new ArrayList<>(queue(r))) if ("100".equals(status(r, g))) download(r, g);
            return ok();
        });
        route("DELETE download/del", r -> {
            if (!queue(r).remove(r.get("fileGuid"))) return reply(400, "下载任务不存在");
            statuses(r.get("equipGuid")).remove(r.get("fileGuid"));
            return ok();
        });
        route("DELETE download/deleteAll", r -> {
            for (String g : queue(r)) statuses(r.get("equipGuid")).remove(g);
            queue(r).clear();
            return ok();
        });
    }

    static void file(String guid, String kind, String name, String size, String parent) {
        JSONObject f = new JSONObject(true);
        f.put("guid", guid);
        f.put("kind", kind);
        f.put("name", name);
        f.put("size", size);
        f.put("parent", parent);
        files.put(guid, f);
    }

    static List<JSONObject> list(String key) {
        return cat.getJSONArray(key).toJavaList(JSONObject.class);
    }

    static JSONObject byGuid(String key, String field, String guid) {
        for (JSONObject o : list(key)) if (o.getString(field).equals(guid)) return o;
        return null;
    }

    /** Search texts come encoded by the app and again by the HTTP layer. */
    static String text(String s) throws Exception {
        return URLDecoder.decode(s, "UTF-8");
    }

    /** The robot's store, made on first use with the catalogue's pre-installed files on it. */
    static JSONObject robot(String equipGuid) {
        Map<String, JSONObject> t = table("media");
        return t.computeIfAbsent(equipGuid, k -> {
            JSONObject m = new JSONObject(true), st = new JSONObject(true);
            for (JSONObject g : list("games")) if (g.getBooleanValue("installed")) st.put(g.getString("gameGuid"), "200");
            for (JSONObject c : list("cartoons")) for (int i = 1; i <= c.getIntValue("installed"); i++) st.put(c.getString("carGuid") + "-" + i, "200");
            for (JSONObject a : list("audio")) for (int i = 1; i <= a.getIntValue("installed"); i++) st.put(a.getString("audioGuid") + "-" + i, "200");
            m.put("status", st);
            m.put("queue", new JSONArray());
            return m;
        });
    }

    static JSONObject statuses(String equipGuid) {
        return robot(equipGuid).getJSONObject("status");
    }

    @SuppressWarnings("unchecked")
    static List<String> queue(Req r) {
        return (List<String>) (List<?>) robot(r.get("equipGuid")).getJSONArray("queue");
    }

    static String status(Req r, String guid) {
        String s = statuses(r.get("equipGuid")).getString(guid);
        return s == null ? "101" : s;
    }

    static boolean on(Req r, String guid) {
        return "200".equals(status(r, guid));
    }

    static boolean busy(String s) {
        return s.equals("200") || s.equals("102") || s.equals("103");
    }

    static <T> List<T> page(Req r, List<T> all, int size) {
        int from = Math.min(all.size(), (r.get("page").isEmpty() ? 0 : Integer.parseInt(r.get("page"))) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static JSONObject installStatus(Req r, String s) {
        JSONObject o = ok();
        o.put("installStatus", s);
        return o;
    }

    /** Puts a file in the robot's download queue and orders the robot to fetch it. */
    static String download(Req r, String guid) throws Exception {
        JSONObject f = files.get(guid);
        if (f == null) return "101";
        List<String> q = queue(r);
        boolean first = true;
        for (String g : q) first &= !status(r, g).equals("103") && !status(r, g).equals("102");
        if (!q.contains(guid)) q.add(guid);
        String s = first ? "103" : "102";
        statuses(r.get("equipGuid")).put(guid, s);
        JSONObject p = new JSONObject();
        p.put("fileGuid", guid);
        p.put("fileSize", f.getString("size"));
        toRobot(r, "download", p);
        return s;
    }

    /** Takes files off the robot: the robot reports it as deleteComplete or deleteBatch, ordered once the app has its answer. */
    static String remove(Req r, String report, String... guids) throws Exception {
        long size = 0;
        for (String g : guids) {
            if (statuses(r.get("equipGuid")).remove(g) != null && files.containsKey(g)) size += files.get(g).getLongValue("size");
        }
        JSONObject p = new JSONObject();
        p.put("report", report);
        p.put("files", guids);
        p.put("fileSize", size);
        r.after.add(q -> {
            toRobot(q, "delete", p);
            return null;
        });
        return "101";
    }

    static void toRobot(Req r, String action, JSONObject p) throws Exception {
        for (JSONObject robot : Account.robots().values()) {
            if (!robot.getString("equipGuid").equals(r.get("equipGuid"))) continue;
            JSONObject o = new JSONObject(true);
            o.put("module", "resource");
            o.put("action", action);
            o.put("parameter", p);
            Push.send(robot.getString("equipOpenfireJid"), "order", o);
        }
    }

    static JSONObject game(Req r, JSONObject g) {
        JSONObject v = new JSONObject(new LinkedHashMap<>(g));
        v.remove("installed");
        v.put("gameCoverAddress", "");
        v.put("isInstall", status(r, g.getString("gameGuid")));
        return v;
    }

    static JSONObject games(Req r, String screen, String name) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject g : list("games"))
            if (g.getString("gameType").startsWith(screen) && g.getString("gameName").contains(name)) all.add(game(r, g));
        JSONObject o = ok();
        o.put("games", page(r, all, 10));
        return o;
    }

    static List<JSONObject> episodes(String carGuid) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject f : files.values()) if (carGuid.equals(f.getString("parent"))) l.add(f);
        return l;
    }

    static List<JSONObject> installed(Req r, JSONObject k) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject e : episodes(k.getString("carGuid"))) if (on(r, e.getString("guid"))) l.add(e);
        return l;
    }

    static JSONObject episode(Req r, JSONObject e) {
        JSONObject v = new JSONObject(true);
        v.put("ceGuId", e.getString("guid"));
        v.put("ceCartoonGuid", e.getString("parent"));
        v.put("ceName", e.getString("name"));
        v.put("ceSize", e.getString("size"));
        v.put("isInstall", status(r, e.getString("guid")));
        return v;
    }

    /** A cartoon as the catalogue lists it: up to 6 episodes, or the first 3 and the last 2 of a longer one. */
    static JSONObject cartoon(Req r, JSONObject k, boolean withEpisodes) {
        JSONObject v = new JSONObject(true);
        for (String f : new String[]{"carGuid", "carName", "carType", "count"}) v.put(f, k.getString(f));
        v.put("carCoverAddress", "");
        List<JSONObject> eps = episodes(k.getString("carGuid"));
        boolean all = true;
        JSONArray shown = new JSONArray();
        for (int i = 0; i < eps.size(); i++) {
            all &= busy(status(r, eps.get(i).getString("guid")));
            if (eps.size() <= 6 || i < 3 || i >= eps.size() - 2) shown.add(episode(r, eps.get(i)));
        }
        v.put("isAll", all ? "0" : "1");
        if (withEpisodes) v.put("cartoonEpisode", shown);
        return v;
    }

    static JSONObject cartoons(Req r, String screen, String name) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject k : list("cartoons"))
            if (k.getString("carType").startsWith(screen) && k.getString("carName").contains(name)) all.add(cartoon(r, k, true));
        JSONObject o = ok();
        o.put("cartoon", page(r, all, 10));
        return o;
    }

    /** A cartoon's episodes: all of them, or those on the robot. */
    static JSONObject episodes(Req r, String carGuid, boolean onRobot) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject e : episodes(carGuid)) if (!onRobot || on(r, e.getString("guid"))) l.add(episode(r, e));
        JSONObject o = ok();
        o.put("cartoonEpisode", page(r, l, 30));
        return o;
    }

    /** The songs of an audio category (each an AudioCategorys with one AudioDetails), or those on the robot. */
    static JSONObject songs(Req r, String audioGuid, String name, boolean onRobot, int size) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject f : files.values()) {
            String g = f.getString("guid");
            if (!f.getString("kind").equals("song") || !f.getString("name").contains(name) || onRobot && !on(r, g)) continue;
            if (!audioGuid.isEmpty() && !audioGuid.equals(f.getString("parent"))) continue;
            JSONObject d = new JSONObject(true), c = new JSONObject(true);
            d.put("adGuid", g);
            d.put("adAudioGuid", f.getString("parent"));
            d.put("adName", f.getString("name"));
            d.put("adSize", f.getString("size"));
            d.put("isInstall", status(r, g));
            c.put("acGuid", g);
            c.put("acName", f.getString("name"));
            c.put("audioDetails", new JSONObject[]{d});
            l.add(c);
        }
        JSONObject o = ok();
        o.put("audioCategorys", page(r, l, size));
        return o;
    }

    /** The robot's reports: they update its store and go on to the users of its family. */
    static void listen() {
        try {
            Push.connect();
            Push.connection.addAsyncStanzaListener(st -> {
                Message m = (Message) st;
                JSONObject o = JSON.parseObject(m.getBody());
                if (!"resource".equals(o.getString("module"))) return;
                for (JSONObject robot : Account.robots().values()) {
                    if (!m.getFrom().startsWith(robot.getString("equipOpenfireJid"))) continue;
                    String eq = robot.getString("equipGuid");
                    synchronized (state) {
                        if (o.getString("action").equals("download") && !report(eq, o.getJSONObject("parameters"))) continue;
                    }
                    for (JSONObject u : Account.users().values())
                        if (eq.equals(u.getString("equipGuid")) && u.getBooleanValue("relationStatus")) {
                            try {
                                Push.send(u.getString("userOpfJid"), "business", o);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }
            }, st -> st instanceof Message && ((Message) st).getBody() != null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A finished download: on the robot, or failed (stays in the queue); false when it is no longer queued. */
    static boolean report(String eq, JSONObject p) {
        Req r = new Req();
        r.p.put("equipGuid", eq);
        String g = p.getString("fileGuid");
        if (!queue(r).contains(g)) return false;
        if ("0".equals(p.getString("result"))) queue(r).remove(g);
        statuses(eq).put(g, "0".equals(p.getString("result")) ? "200" : "100");
        String next = p.getString("fileNextGuid");
        if (next != null && queue(r).contains(next)) statuses(eq).put(next, "103");
        return true;
    }
}
