package stubs.cloud;

import com.alibaba.fastjson.JSONObject;

import static stubs.cloud.CloudServer.*;

/** Cloud stand-in: the part of the app named by the class; filled by its issue. */
public class Profile {

    static void register() {
        route("PUT user/nick_name", r -> {
            JSONObject u = Account.byGuid(r.get("userGuid"));
            if (u == null) return reply(400, "用户不存在");
            u.put("userNickName", r.get("userNickName"));
            return ok();
        });
    }
}
