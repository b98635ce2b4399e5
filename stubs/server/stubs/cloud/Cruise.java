package stubs.cloud;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.cloud.CloudServer.*;

/** Cloud stand-in: the robot's cruise routes (巡航线路), kept per robot. */
public class Cruise {

    static Map<String, JSONObject> routes() {
        return table("cruise");
    }

    static void register() {
        route("GET cruise", r -> {
            List<Object> rows = new ArrayList<>();
            for (JSONObject c : routes().values()) if (c.getString("crEqGuid").equals(r.get("crEqGuid"))) rows.add(c);
            return rows.isEmpty() ? reply(203, "暂无巡航线路") : ok(rows.toArray());
        });
        route("POST cruise", r -> {
            JSONObject c = new JSONObject(true);
            c.put("crGuid", UUID.randomUUID().toString().replace("-", ""));
            c.put("crEqGuid", r.get("equipGuid"));
            c.put("crUserGuid", r.get("userGuid"));
            put(c, r);
            routes().put(c.getString("crGuid"), c);
            return ok(c);
        });
        route("PUT cruise", r -> {
            JSONObject c = routes().get(r.get("crGuid"));
            if (c == null) return reply(400, "线路不存在");
            put(c, r);
            return ok(c);
        });
        route("DELETE cruise", r -> routes().remove(r.get("crGuid")) == null ? reply(400, "线路不存在") : ok());
        route("POST cruise/deleteAll", r -> {
            routes().values().removeIf(c -> c.getString("crEqGuid").equals(r.get("crEqGuid")));
            return ok();
        });
        // a run's clock: the route's time has come, the cloud tells its robot to start the cruise
        route("POST _stub/cruise/start", r -> {
            JSONObject c = routes().get(r.get("crGuid"));
            if (c == null) return reply(400, "线路不存在");
            for (JSONObject robot : Account.robots().values())
                if (robot.getString("equipGuid").equals(c.getString("crEqGuid")))
                    Push.send(robot.getString("equipOpenfireJid"), "order", new JSONObject().fluentPut("module", "cruise")
                            .fluentPut("action", "start").fluentPut("parameter", c.getString("crName")));
            return ok();
        });
    }

    static void put(JSONObject c, Req r) {
        c.put("crName", r.get("crName"));
        c.put("crTime", r.get("crTime"));
        c.put("pathData", r.get("pathData"));
    }
}
