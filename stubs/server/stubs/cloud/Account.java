package stubs.cloud;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubs.cloud.CloudServer.*;

/** Cloud stand-in: accounts (sign-up by SMS code, log in, session check, password reset) and the robots. */
public class Account {

    static final Random random = new Random();

    static Map<String, JSONObject> users() {
        return table("users");
    }

    static Map<String, JSONObject> robots() {
        return table("robots");
    }

    /** The user that a request names by userGuid, or null. */
    public static JSONObject byGuid(String guid) {
        for (JSONObject u : users().values()) if (guid.equals(u.getString("userGuid"))) return u;
        return null;
    }

    /** What the app is sent of a user: everything but the password and the session's device. */
    public static JSONObject view(JSONObject u) {
        JSONObject v = new JSONObject(new java.util.LinkedHashMap<>(u));
        v.remove("userPassWord");
        v.remove("phoneId");
        return v;
    }

    static void register() {
        route("POST _stub/robot", r -> {
            JSONObject robot = new JSONObject();
            for (String k : new String[]{"equipSerial", "equipGuid", "equipOpenfireJid", "equipType", "equipWyId", "equipVoip"})
                robot.put(k, r.get(k));
            robots().put(r.get("equipSerial"), robot);
            return ok(robot);
        });
        // a run's shortcut to a user already in a robot's family (as if the robot had confirmed the binding)
        route("POST _stub/bind", r -> {
            JSONObject u = users().get(r.get("userPhone"));
            JSONObject robot = robots().get(r.get("equipSerial"));
            u.putAll(robot);
            u.put("userRole", r.get("userRole").isEmpty() ? "111" : r.get("userRole"));
            u.put("relationStatus", true);
            return ok(view(u));
        });
        route("POST sms", r -> {
            String phone = r.get("userPhone");
            boolean exists = users().containsKey(phone);
            if ("1".equals(r.get("type")) && exists) return reply(400, "该手机号已注册");
            if ("0".equals(r.get("type")) && !exists) return reply(400, "该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            Map<String, Object> codes = table("smsCodes");
            codes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return ok();
        });
        route("POST login/confirm", r -> {
            Map<String, Object> codes = table("smsCodes");
            String phone = r.get("userPhone");
            if (r.get("code").isEmpty() || !r.get("code").equals(codes.get(phone))) return reply(400, "验证码错误");
            codes.remove(phone);
            Map<String, Object> confirmed = table("confirmedPhones");
            confirmed.put(phone, true);
            return ok();
        });
        route("POST login/regist", r -> {
            String phone = r.get("userPhone");
            if (users().containsKey(phone)) return reply(400, "该手机号已注册");
            if (table("confirmedPhones").remove(phone) == null) return reply(400, "请先验证手机号");
            JSONObject u = new JSONObject(true);
            u.put("userGuid", UUID.randomUUID().toString().replace("-", ""));
            u.put("userPhone", phone);
            u.put("userPassWord", r.get("userPassWord"));
            for (String k : new String[]{"userAvatar", "userRealName", "userNickName", "userRole", "equipGuid",
                    "equipSerial", "equipOpenfireJid", "equipVoip", "equipType", "equipWyId"})
                u.put(k, "");
            u.put("relationStatus", false);
            u.put("userWyId", "wy" + phone);
            u.put("userWyToken", UUID.randomUUID().toString().substring(0, 8));
            u.put("userOpfJid", "u" + phone + "@jidisec");
            u.put("userOpfPasswd", UUID.randomUUID().toString().substring(0, 8));
            Xmpp.account("u" + phone, u.getString("userOpfPasswd"));
            signIn(u, r);
            users().put(phone, u);
            return ok(view(u));
        });
        route("POST login/forget", r -> {
            JSONObject u = users().get(r.get("userPhone"));
            if (u == null) return reply(400, "该手机号未注册");
            if (table("confirmedPhones").remove(r.get("userPhone")) == null) return reply(400, "请先验证手机号");
            u.put("userPassWord", r.get("userPassWord"));
            signIn(u, r);
            return ok(view(u));
        });
        route("POST login", r -> {
            JSONObject u = users().get(r.get("userPhone"));
            if (u == null || !u.getString("userPassWord").equals(r.get("userPassWord")))
                return reply(400, "用户名或密码错误");
            signIn(u, r);
            return ok(view(u));
        });
        route("GET login/newSecret_login", r -> {
            JSONObject u = users().get(r.get("userPhone"));
            if (u == null) return reply(400, "用户不存在");
            String g = u.getString("userGuid");
            if (!r.get("key").equals(g.substring(0, 3) + g.substring(g.length() - 3))) return reply(400, "验证失败");
            if (!r.get("phoneId").equals(u.getString("phoneId"))) {
                JSONObject o = reply(304, "账号已在其他设备登录");
                o.put("loginTime", u.getString("loginTime"));
                o.put("phoneType", u.getString("phoneType"));
                return o;
            }
            return ok(view(u));
        });
    }

    /** The device that logged in last holds the session. */
    static void signIn(JSONObject u, CloudServer.Req r) {
        u.put("phoneId", r.get("phoneId"));
        u.put("phoneType", r.get("phoneType"));
        u.put("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }
}
