package stubs.robot;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Robot stand-in: the robot as a chat partner. A family member's message (text or Base64 AMR voice) is
 * played at home, and the robot answers in its own name (from = the equipGuid the app addressed) by
 * repeating it, as a "business" chat message of the same shape.
 */
public class Chat {

    static void register() {
        Robot.on("chat/message", (from, order) -> {
            JSONObject m = JSON.parseObject(order.getString("parameter"));
            JSONObject reply = new JSONObject(true);
            reply.put("from", m.getString("to"));
            reply.put("to", m.getString("from"));
            reply.put("userPhone", m.getString("from"));
            reply.put("content", m.getString("content"));
            reply.put("type", m.getIntValue("type"));
            reply.put("audioTime", m.getIntValue("audioTime"));
            reply.put("sendTime", System.currentTimeMillis());
            reply.put("sendState", 1);
            reply.put("userUrl", "dabai_photo");
            Robot.send(from, "business", Robot.order("chat", "message", "chat", reply), null);
        });
    }
}
