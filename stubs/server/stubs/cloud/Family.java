package stubs.cloud;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.cloud.CloudServer.*;

/** Cloud stand-in: the robot's family. */
public class Family {

    static void register() {
        // the members bound to the robot named by equipGuid
        route("GET user/family", r -> {
            List<Object> rows = new ArrayList<>();
            for (JSONObject u : Account.users().values())
                if (u.getBooleanValue("relationStatus") && r.get("equipGuid").equals(u.getString("equipGuid"))) rows.add(Account.view(u));
            return ok(rows.toArray());
        });
    }
}
