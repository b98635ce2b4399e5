package stubs.robot;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Robot stand-in: its media store. Answers system_memory with its free space; fetches the files the cloud
 * orders (resource/download) one after another, failing one that does not fit (result "2"), and reports each
 * to the cloud (business resource/download with fileGuid, result and fileNextGuid); frees the space of
 * deleted files (resource/delete) and reports them as deleteComplete or deleteBatch.
 */
public class Media {

    static long free = 2L << 30;
    static final LinkedBlockingDeque<JSONObject> queue = new LinkedBlockingDeque<>();

    static void register() {
        Robot.on("system_memory", (from, o) -> {
            JSONObject p = new JSONObject();
            p.put("memory_size", free);
            Robot.send(from, "order", Robot.order("system_memory", o.getString("action"), "system", p), null);
        });
        Robot.on("resource/download", (from, o) -> {
            JSONObject p = o.getJSONObject("parameter");
            p.put("from", from);
            queue.add(p);
        });
        Robot.on("resource/delete", (from, o) -> {
            JSONObject p = o.getJSONObject("parameter"), r = new JSONObject(true);
            free += p.getLongValue("fileSize");
            JSONArray files = p.getJSONArray("files");
            if (p.getString("report").equals("deleteBatch")) {
                r.put("successArr", files);
                r.put("failArr", new JSONArray());
            } else {
                r.put("fileGuid", files.getString(0));
                r.put("result", "0");
            }
            report(from, p.getString("report"), r);
        });
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    JSONObject p = queue.take();
                    Thread.sleep(800);
                    long size = p.getLongValue("fileSize");
                    JSONObject r = new JSONObject(true);
                    r.put("fileGuid", p.getString("fileGuid"));
                    r.put("result", size > free ? "2" : "0");
                    if (size <= free) free -= size;
                    JSONObject next = queue.peek();
                    r.put("fileNextGuid", next == null ? "" : next.getString("fileGuid"));
                    report(p.getString("from"), "download", r);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static void report(String to, String action, JSONObject parameters) throws Exception {
        JSONObject b = new JSONObject(true);
        b.put("module", "resource");
        b.put("action", action);
        b.put("parameters", parameters);
        Robot.send(to, "business", b, null);
    }
}
