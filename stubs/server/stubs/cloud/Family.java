package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.jivesoftware.smack.packet.Message;

import java.util.UUID;

import static stubs.cloud.CloudServer.*;

/**
 * Cloud stand-in: binding a robot and its family. The first user to bind waits (333) until the robot
 * confirms over XMPP and becomes admin (111); later ones wait (000) for the admin to accept (211) or
 * reject. The app hears of each outcome by a pushed business message (modify_user, rejectJoin, delete_user).
 * A robot's status (robot_status, sent by the robot to the cloud) is passed on to the phones of its family.
 */
public class Family {

    static final String[] ROBOT_KEYS = {"equipSerial", "equipGuid", "equipOpenfireJid", "equipType", "equipWyId", "equipVoip"};
    static Object listening;

    static JSONObject admin(String equipGuid) {
        for (JSONObject u : Account.users().values())
            if (equipGuid.equals(u.getString("equipGuid")) && "111".equals(u.getString("userRole"))) return u;
        return null;
    }

    static boolean member(JSONObject u, String equipGuid, String role) {
        return u != null && equipGuid.equals(u.getString("equipGuid")) && role.equals(u.getString("userRole"));
    }

    static void clear(JSONObject u) {
        for (String k : ROBOT_KEYS) u.put(k, "");
        u.put("userRole", "");
        u.put("relationStatus", false);
        u.remove("userRelationId");
    }

    /** Joins the user to the robot's family with the role and tells the app (modify_user). */
    static void join(JSONObject u, String role) throws Exception {
        u.putAll(Account.robots().get(u.getString("equipSerial")));
        u.put("userRole", role);
        u.put("relationStatus", true);
        JSONObject p = new JSONObject();
        for (String k : ROBOT_KEYS) p.put(k, u.get(k));
        p.put("userRole", role);
        p.put("relationStatus", true);
        push(u, "modify_user", p, null);
    }

    static void push(JSONObject u, String action, Object parameters, String notice) throws Exception {
        JSONObject b = new JSONObject();
        b.put("module", "relation");
        b.put("action", action);
        if (parameters != null) b.put("parameters", parameters);
        if (notice != null) b.put("notice", new JSONObject().fluentPut("noticeType", 1).fluentPut("noticeContent", notice));
        Push.send(u.getString("userOpfJid"), action.isEmpty() ? "notice" : "business", b);
    }

    /**
     * The robot answers a binding request as the chat message relation/bind_confirm {userGuid}; its robot_status,
     * from the robot's own account, goes on to its family.
     */
    static void listen() throws Exception {
        if (System.getProperty("backend.password") == null) return;
        Push.connect();
        if (listening == Push.connection) return;
        listening = Push.connection;
        Push.connection.addAsyncStanzaListener(st -> {
            JSONObject o = JSON.parseObject(((Message) st).getBody());
            synchronized (state) {
                try {
                    if ("robot_status".equals(o.getString("action"))) {
                        for (JSONObject r : Account.robots().values())
                            if (st.getFrom().startsWith(r.getString("equipOpenfireJid") + "/"))
                                for (JSONObject u : Account.users().values())
                                    if (u.getBooleanValue("relationStatus") && r.getString("equipGuid").equals(u.getString("equipGuid")))
                                        Push.send(u.getString("userOpfJid"), "business", o);
                        return;
                    }
                    if (!"bind_confirm".equals(o.getString("action"))) return;
                    JSONObject u = Account.byGuid(JSON.parseObject(o.getString("parameter")).getString("userGuid"));
                    if (u != null && "333".equals(u.getString("userRole")) && admin(u.getString("equipGuid")) == null)
                        join(u, "111");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, st -> st instanceof Message && String.valueOf(((Message) st).getBody()).startsWith("{"));
    }

    static void register() {
        route("POST relation", r -> {
            JSONObject u = Account.byGuid(r.get("userGuid"));
            JSONObject robot = Account.robots().get(r.get("equipSerial"));
            if (u == null) return reply(400, "用户不存在");
            if (robot == null) return reply(400, "该大白不存在");
            if (u.getBooleanValue("relationStatus")) return reply(400, "您已绑定大白");
            JSONObject admin = admin(robot.getString("equipGuid"));
            u.put("equipSerial", robot.getString("equipSerial"));
            u.put("equipGuid", robot.getString("equipGuid"));
            u.put("relationStatus", false);
            u.put("userRelationId", UUID.randomUUID().toString().replace("-", ""));
            JSONObject res = ok();
            if (admin == null) {
                u.put("userRole", "333");
                listen();
                JSONObject o = new JSONObject();
                o.put("module", "relation");
                o.put("action", "bind_request");
                o.put("parameter", JSON.toJSONString(new JSONObject().fluentPut("userGuid", u.getString("userGuid")).fluentPut("userPhone", u.getString("userPhone"))));
                Push.send(robot.getString("equipOpenfireJid"), "order", o);
            } else {
                u.put("userRole", "000");
                res.put("adminPhone", admin.getString("userPhone"));
                push(admin, "", null, u.getString("userPhone") + "申请加入机器人" + robot.getString("equipSerial"));
            }
            return res;
        });
        route("PUT relation", r -> {
            JSONObject u = null;
            for (JSONObject x : Account.users().values()) if (r.get("eurId").equals(x.getString("userRelationId"))) u = x;
            if (u == null || !"000".equals(u.getString("userRole"))) return reply(400, "该申请已处理");
            if ("1".equals(r.get("type"))) {
                join(u, r.get("purview"));
            } else if ("3".equals(r.get("type"))) {
                clear(u);
                push(u, "rejectJoin", null, null);
            } else return reply(400, "参数错误");
            return ok();
        });
        route("DELETE relation", r -> {
            JSONObject op = Account.byGuid(r.get("operator")), u = Account.byGuid(r.get("userGuid"));
            if (op == null || u == null) return reply(400, "用户不存在");
            String guid = u.getString("equipGuid");
            if (op == u) {
                if ("111".equals(u.getString("userRole")))
                    for (JSONObject x : Account.users().values())
                        if (member(x, guid, "211")) return reply(400, "请先移交管理权限");
                clear(u);
                return ok();
            }
            if (!member(op, guid, "111")) return reply(400, "只有家庭管理员可以移除成员");
            String serial = u.getString("equipSerial");
            clear(u);
            push(u, "delete_user", null, "您已被移出" + serial + "的家庭");
            return ok();
        });
        route("PUT relation/admin", r -> {
            JSONObject op = Account.byGuid(r.get("userGuid")), t = Account.byGuid(r.get("targetUserGuid"));
            if (!member(op, r.get("equipGuid"), "111") || !member(t, r.get("equipGuid"), "211"))
                return reply(400, "只能移交给家庭成员");
            op.put("userRole", "211");
            join(t, "111");
            return ok();
        });
        route("GET user/family", r -> {
            if (r.get("equipGuid").isEmpty()) return reply(400, "未绑定大白");
            return ok(Account.users().values().stream()
                    .filter(u -> r.get("equipGuid").equals(u.getString("equipGuid")) && !u.getString("userRole").isEmpty())
                    .map(Account::view).toArray());
        });
    }
}
