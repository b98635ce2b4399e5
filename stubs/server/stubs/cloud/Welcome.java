package stubs.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

import static stubs.cloud.CloudServer.*;

/**
 * Cloud stand-in: welcome guests, kept per robot (1 GB each): create, list, head action and words, the
 * guest's files (type 0 photo, 1 photo greeting, 2 video, 3 QR code, 4 face greeting; the md5 is checked),
 * free space, delete. A failed upload answers with HTTP 500, as the app only tells success by the status.
 */
public class Welcome {

    static final long TOTAL = 1024L * 1024 * 1024;
    static final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    static void register() {
        Map<String, JSONObject> guests = table("welcome");
        route("GET welcome/query", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject g : guests.values()) if (g.getString("welcomeEqGuid").equals(r.get("equipGuid"))) list.add(g);
            JSONObject o = ok();
            o.put("welcome", list);
            return o;
        });
        route("GET welcome/getSize", r -> {
            long used = 0;
            for (JSONObject g : guests.values())
                if (g.getString("welcomeEqGuid").equals(r.get("equipGuid")))
                    for (Object f : g.getJSONObject("files").values()) used += ((JSONObject) f).getLongValue("size");
            JSONObject o = ok();
            o.put("size", String.valueOf(TOTAL - used));
            return o;
        });
        route("POST welcome/create", r -> {
            String name = r.get("welcomeName").trim();
            if (name.isEmpty() || r.get("equipGuid").isEmpty()) return reply(422, "迎宾名称不能为空");
            for (JSONObject g : guests.values())
                if (g.getString("welcomeEqGuid").equals(r.get("equipGuid")) && g.getString("welcomeName").equals(name))
                    return reply(422, "迎宾名称已存在");
            JSONObject g = new JSONObject(true);
            g.put("welcomeGuid", UUID.randomUUID().toString().replace("-", ""));
            g.put("welcomeEqGuid", r.get("equipGuid"));
            g.put("welcomeName", name);
            g.put("files", new JSONObject(true));
            guests.put(g.getString("welcomeGuid"), g);
            JSONObject o = ok();
            o.put("welcomeGuid", g.getString("welcomeGuid"));
            return o;
        });
        route("PUT welcome/addActionAndWord", r -> {
            JSONObject g = guest(guests, r.get("wcGuid"));
            String[][] keys = {{"headAction", "welcomeHeadAction"}, {"word", "welcomeWord"}, {"expreType", "welcomeExpreType"},
                    {"faceWord", "welcomeFaceWord"}, {"faceHeadAction", "welcomeFaceHeadAction"}};
            for (String[] k : keys) if (r.p.containsKey(k[0])) g.put(k[1], r.get(k[0]));
            return ok();
        });
        route("POST welcome/upload", r -> {
            JSONObject g = guest(guests, r.get("wcGuid"));
            byte[] data = r.files.get("file");
            if (data == null || !g.getString("welcomeEqGuid").equals(r.get("eqGuid")) || !r.get("type").matches("[0-4]"))
                throw new IllegalArgumentException("参数错误");
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
            if (!md5.equalsIgnoreCase(r.get("md5"))) throw new IllegalArgumentException("md5 不符");
            JSONObject f = new JSONObject(true);
            f.put("size", data.length);
            f.put("md5", md5);
            g.getJSONObject("files").put(r.get("type"), f);
            files.put(g.getString("welcomeGuid") + "/" + r.get("type"), data);
            return ok();
        });
        route("DELETE welcome/del", r -> {
            JSONObject g = guests.remove(r.get("wcGuid"));
            if (g == null) return reply(400, "迎宾不存在");
            for (int t = 0; t < 5; t++) files.remove(g.getString("welcomeGuid") + "/" + t);
            return ok();
        });
    }

    /** The guest a request names, else the request fails (HTTP 500). */
    static JSONObject guest(Map<String, JSONObject> guests, String guid) {
        JSONObject g = guests.get(guid);
        if (g == null) throw new IllegalArgumentException("迎宾不存在");
        return g;
    }
}
