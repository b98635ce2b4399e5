package stubs.cloud;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static stubs.cloud.CloudServer.*;

/** Cloud stand-in: a phone tells the cloud that a video call (action 1) or remote control (3) with its robot began. */
public class Calls {

    static void register() {
        route("GET relation/notice", r -> {
            JSONObject u = Account.byGuid(r.get("userGuid"));
            if (u == null || !u.getBooleanValue("relationStatus") || !r.get("equipGuid").equals(u.getString("equipGuid")))
                return reply(400, "您还没有绑定该机器人");
            if (!"1".equals(r.get("action")) && !"3".equals(r.get("action"))) return reply(400, "参数错误");
            Map<String, Object> notices = table("callNotices");
            JSONObject n = new JSONObject(true);
            n.put("userGuid", r.get("userGuid"));
            n.put("equipGuid", r.get("equipGuid"));
            n.put("action", r.get("action"));
            notices.put(String.valueOf(notices.size() + 1), n);
            return ok(n);
        });
    }
}
