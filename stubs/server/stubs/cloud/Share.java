package stubs.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static stubs.cloud.CloudServer.*;

/** Cloud stand-in: the share library, the record of each file the app sent to its robot over FTP, in upload order (20 a page). */
public class Share {

    static void register() {
        Map<String, JSONObject> lib = Collections.synchronizedMap(new LinkedHashMap<>());
        state.put("sharelib", lib);
        route("POST sharelib", r -> {
            if (r.get("shareLibEqGuid").isEmpty() || r.get("shareLibName").isEmpty()) return reply(400, "参数错误");
            JSONObject s = new JSONObject(true);
            s.put("shareLibGuid", UUID.randomUUID().toString().replace("-", ""));
            for (String k : new String[]{"shareLibEqGuid", "shareLibName", "shareLibSize", "shareLibType"}) s.put(k, r.get(k));
            lib.put(s.getString("shareLibGuid"), s);
            return ok(s);
        });
        route("GET sharelib", r -> {
            JSONArray list = new JSONArray();
            int from = 20 * Integer.parseInt(r.get("index").isEmpty() ? "0" : r.get("index")), i = 0;
            for (JSONObject s : lib.values())
                if (s.getString("shareLibEqGuid").equals(r.get("eqGuid")) && i++ >= from && list.size() < 20) list.add(s);
            JSONObject o = ok();
            o.put("list", list);
            return o;
        });
        route("POST sharelib/delShare", r -> {
            if (r.get("guids").isEmpty()) return reply(400, "参数错误");
            for (String g : r.get("guids").split(",")) lib.remove(g);
            return ok();
        });
    }
}
