package stubs.robot;

import com.alibaba.fastjson.JSON;

/**
 * Robot stand-in: binding. The UDP search "搜索附近机器人" is answered with the robot's code; a binding
 * request from the cloud (relation/bind_request) is confirmed on the robot's screen, here a second later.
 */
public class Family {

    static void register() {
        Robot.onUdp(req -> "搜索附近机器人".equals(req) ? Robot.serial : null);
        Robot.on("relation/bind_request", (from, o) -> new Thread(() -> {
            try {
                Thread.sleep(1000);
                String guid = JSON.parseObject(o.getString("parameter")).getString("userGuid");
                Robot.send(from, "order", Robot.order("relation", "bind_confirm", "relation",
                        new com.alibaba.fastjson.JSONObject().fluentPut("userGuid", guid)), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start());
    }
}
