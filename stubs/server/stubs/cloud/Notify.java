package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;
import java.util.Map;
import java.util.UUID;

import static stubs.cloud.CloudServer.*;

/**
 * Cloud stand-in: the robot's reminders (event), its settings (setting), the family's phone list for the
 * SOS contact, and the "know me" face photos (faceRec). Plus _stub/notice: a run's way to have the cloud
 * push a notice to a user.
 */
public class Notify {

    static final String[] CHILD_PAGES = {"儿歌", "故事", "国学", "英语", "自媒体"};

    static void register() {
        // reminders, kept per robot; the time is kept as the server's timestamp text "yyyy-MM-dd HH:mm:ss.S"
        route("GET event/query", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject e : CloudServer.<JSONObject>table("events").values())
                if (e.getString("equipmentGuid").equals(r.get("equipmentGuid"))) rows.add(e);
            rows.sort((a, b) -> ((JSONObject) a).getString("eventTime").compareTo(((JSONObject) b).getString("eventTime")));
            return ok(rows.toArray());
        });
        route("POST event", r -> {
            if (table("events").containsKey(r.get("eventGuid"))) return reply(400, "提醒已存在");
            return saveEvent(r);
        });
        route("PUT event", r -> {
            if (!table("events").containsKey(r.get("eventGuid"))) return reply(400, "提醒不存在");
            return saveEvent(r);
        });
        route("DELETE event", r -> table("events").remove(r.get("eventGuid")) == null ? reply(400, "提醒不存在") : ok());

        // settings, one record per robot
        route("GET setting", r -> {
            JSONObject o = reply(200, "操作成功");
            o.put("rows", setting(r.get("eqGuid")));
            return o;
        });
        route("POST setting", r -> {
            String eq = r.get("settingEqGuid").isEmpty() ? r.get("eqGuid") : r.get("settingEqGuid");
            if (eq.isEmpty()) return reply(400, "设备不存在");
            JSONObject s = setting(eq);
            for (String k : s.keySet().toArray(new String[0]))
                if (r.p.containsKey(k) && !k.equals("settingId") && !k.equals("settingEqGuid"))
                    s.put(k, typed(s.get(k), r.get(k)));
            JSONObject o = reply(200, "操作成功");
            o.remove("rows");
            o.put("settingId", s.getString("settingId"));
            return o;
        });

        // the family of a robot with their phones (flag=1: confirmed members only), for the SOS contact;
        // kept here because Family.java has no such route
        route("GET relation/queryFamilyPhone", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject u : Account.users().values())
                if (r.get("equipGuid").equals(u.getString("equipGuid")) && (!"1".equals(r.get("flag")) || u.getBooleanValue("relationStatus"))) {
                    JSONObject c = new JSONObject();
                    for (String k : new String[]{"userGuid", "userRole", "userRealName", "userPhone"}) c.put(k, u.get(k));
                    rows.add(c);
                }
            return ok(rows.toArray());
        });

        // "know me": one face photo and nickname per robot and user
        route("GET faceRec/isExist", r -> {
            JSONObject f = CloudServer.<JSONObject>table("faces").get(r.get("eqGuId") + "/" + r.get("userId"));
            return f == null ? reply(400, "未上传照片") : face(f);
        });
        route("POST faceRec/upload", r -> {
            if (r.files.get("file") == null || r.get("nickName").isEmpty()) return reply(400, "参数错误");
            JSONObject f = new JSONObject();
            f.put("version", 0);
            table("faces").put(r.get("eqGuId") + "/" + r.get("userId"), f);
            return updateFace(f, r);
        });
        route("POST faceRec/updateInfo", r -> {
            JSONObject f = CloudServer.<JSONObject>table("faces").get(r.get("eqGuId") + "/" + r.get("userId"));
            return f == null ? reply(400, "未上传照片") : updateFace(f, r);
        });
        route("GET faceRec/delete", r ->
                table("faces").remove(r.get("eqGuId") + "/" + r.get("userId")) == null ? reply(400, "未上传照片") : ok());
        route("GET faceRec/image", r -> {
            JSONObject f = CloudServer.<JSONObject>table("faces").get(r.get("eqGuId") + "/" + r.get("userId"));
            return f == null ? reply(404, "not found") : f.getBytes("image");
        });
    }

    static JSONObject saveEvent(Req r) {
        if (r.get("eventText").isEmpty() || r.get("equipmentGuid").isEmpty()) return reply(400, "提醒内容不能为空");
        JSONObject e = new JSONObject(true);
        for (String k : new String[]{"eventGuid", "equipmentGuid", "eventText", "eventUserText"}) e.put(k, r.get(k));
        try {
            e.put("eventTime", Timestamp.valueOf(r.get("eventTime")).toString());
        } catch (IllegalArgumentException ex) {
            return reply(400, "时间格式错误");
        }
        e.put("eventRepeat", Integer.parseInt(r.get("eventRepeat")));
        e.put("eventControl", Boolean.parseBoolean(r.get("eventControl")));
        table("events").put(e.getString("eventGuid"), e);
        return ok();
    }

    /** The robot's settings record, made with the defaults (all child pages on) the first time it is asked for. */
    static JSONObject setting(String eq) {
        return CloudServer.<JSONObject>table("settings").computeIfAbsent(eq, k -> {
            JSONObject s = new JSONObject(true);
            s.put("settingId", UUID.randomUUID().toString().replace("-", ""));
            s.put("settingEqGuid", eq);
            s.put("settingSosUserGuid", "");
            s.put("settingUsePeople", "1");
            for (String f : new String[]{"settingLndulgeType", "settingLndulgeUseDuration", "settingLndulgeRestDuration", "settingLndulgeRestState"})
                s.put(f, 0);
            s.put("settingLockScreen", false);
            s.put("settingSosControl", true);
            s.put("settingInAudioControl", true);
            s.put("settingEqSettingControl", true);
            JSONArray pages = new JSONArray();
            for (int i = 0; i < CHILD_PAGES.length; i++) {
                JSONObject p = new JSONObject(true);
                p.put("guid", "page" + i);
                p.put("number", i + 1);
                p.put("name", CHILD_PAGES[i]);
                p.put("value", 1);
                pages.add(p);
            }
            JSONObject page = new JSONObject(true);
            page.put("lengh", pages.size());
            page.put("rows", pages);
            s.put("settingChildrenPage", page);
            return s;
        });
    }

    /** A posted form value in the type the record keeps it in. */
    static Object typed(Object old, String v) {
        if (old instanceof JSONObject) return JSON.parseObject(v);
        if (old instanceof Integer) return Integer.valueOf(v);
        return old instanceof Boolean ? (Object) Boolean.valueOf(v) : v;
    }

    static JSONObject updateFace(JSONObject f, Req r) {
        if (!r.get("nickName").isEmpty()) f.put("nickName", r.get("nickName"));
        if (r.files.get("file") != null) {
            f.put("image", r.files.get("file"));
            f.put("version", f.getIntValue("version") + 1);
        }
        f.put("path", "http://service.companyapp.example/robotV1_6/faceRec/image?eqGuId=" + r.get("eqGuId")
                + "&userId=" + r.get("userId") + "&v=" + f.getIntValue("version"));
        return face(f);
    }

    static JSONObject face(JSONObject f) {
        JSONObject o = reply(200, "操作成功");
        o.put("path", f.getString("path"));
        o.put("nickName", f.getString("nickName"));
        return o;
    }
}
