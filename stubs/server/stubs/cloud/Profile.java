package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubs.cloud.CloudServer.*;

/**
 * Cloud stand-in: the user's own pages (avatar, names, password, feedback, FAQ, crash reports) and the
 * publishing service (the app's latest version with its APK, the change logs). POST _stub/publish is how a
 * run releases a version (type 3 the app, 2 the robot; an empty description adds no log); the store starts
 * with release 1.0 of both.
 */
public class Profile {

    /** Uploaded avatars and made APKs, kept out of the store's JSON dump. */
    static final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    static void register() throws Exception {
        route("POST user/avatar", r -> {
            JSONObject u = Account.byGuid(r.get("userGuid"));
            byte[] img = r.files.get("file");
            if (u == null || img == null) return reply(400, "上传失败");
            String id = u.getString("userGuid") + "-" + System.currentTimeMillis();
            files.put("avatar " + id, img);
            u.put("userAvatar", "/avatar?id=" + id);
            return ok(Account.view(u));
        });
        route("GET avatar", r -> files.get("avatar " + r.get("id")));
        route("GET Publishing/apk", r -> files.get("apk " + r.get("versionCode")));
        user("PUT user/userRealName", "userRealName");
        user("PUT user/nick_name", "userNickName");
        route("POST user/checkPassWord", r -> {
            JSONObject u = Account.byGuid(r.get("userGuid"));
            if (u == null) return reply(400, "用户不存在");
            return u.getString("userPassWord").equals(r.get("userPassWord")) ? ok() : reply(400, "原始密码错误");
        });
        user("PUT user/changePassWord", "userPassWord");
        route("POST advice", r -> {
            if (Account.byGuid(r.get("adUserGuid")) == null || r.get("adContent").isEmpty()) return reply(400, "提交失败");
            Map<String, Object> advice = table("advice");
            advice.put(String.valueOf(advice.size() + 1), new JSONObject(new java.util.HashMap<>(r.p)));
            return ok();
        });
        // the FAQ is a catalogue the app only browses
        Map<String, Object> faq = table("questions");
        faq.put("1", question("如何绑定大白？", "登录后在首页点击任一功能，按提示扫描大白屏幕上的二维码或输入大白编号。"));
        faq.put("2", question("为什么无法远程遥控？", "远程遥控默认只在Wi-Fi下可用，可在设置中关闭“仅Wi-Fi下遥控”。"));
        faq.put("3", question("如何邀请家人？", "在“我的家庭”中点击邀请，家人扫描二维码即可申请加入。"));
        route("GET question", r -> ok(faq.values().toArray()));
        route("POST errorLog", r -> {
            byte[] f = r.files.get("file");
            if (f == null) return reply(400, "没有文件");
            JSONObject log = new JSONObject(new java.util.HashMap<>(r.p));
            log.put("content", new String(f, "UTF-8"));
            Map<String, Object> logs = table("errorLogs");
            logs.put(String.valueOf(logs.size() + 1), log);
            return ok();
        });
        // a run's way to have the cloud push to a user (family notices, the robot's status)
        route("POST _stub/push", r -> {
            Push.send(r.get("to"), r.get("type"), JSON.parseObject(r.get("body")));
            return ok();
        });
        route("POST _stub/publish", r -> publish(r.get("type"), r.get("versionCode"), r.get("versionName"), r.get("description")));
        publish("3", "1", "1.0", "首次发布&split;远程遥控与视频通话&split;家庭成员管理");
        publish("2", "1", "1.0", "大白首个版本&split;自动巡航");
        route("GET Publishing/service/version/android", r -> {
            JSONObject v = new JSONObject(true);
            v.put("code", "200");
            v.put("msg", "操作成功");
            v.putAll((JSONObject) table("releases").get("3"));
            return v;
        });
        route("GET Publishing/service/getChangeLog", r -> {
            JSONObject v = new JSONObject(true);
            v.put("code", 200);
            v.put("msg", "操作成功");
            Object logs = table("changeLogs").get(r.get("type"));
            v.put("logs", logs == null ? new JSONArray() : logs);
            return v;
        });
    }

    /** PUT that sets one field of the user named by userGuid. */
    static void user(String key, String field) {
        route(key, r -> {
            JSONObject u = Account.byGuid(r.get("userGuid"));
            if (u == null || r.get(field).isEmpty()) return reply(400, "修改失败");
            u.put(field, r.get(field));
            return ok();
        });
    }

    static JSONObject question(String title, String content) {
        JSONObject q = new JSONObject(true);
        q.put("questionTitle", title);
        q.put("questionConten", content);
        return q;
    }

    /** A release: its change log; for the app also the version, and an APK made here with its MD5. */
    static JSONObject publish(String type, String code, String name, String description) throws Exception {
        JSONObject log = new JSONObject(true);
        log.put("logTitle", "V" + name + " 更新日志");
        log.put("logContent", description);
        if (!description.isEmpty())
            ((JSONArray) table("changeLogs").computeIfAbsent(type.isEmpty() ? "3" : type, k -> new JSONArray())).add(0, log);
        if (!"2".equals(type)) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(b)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((code + " " + name).getBytes("UTF-8"));
            }
            byte[] apk = b.toByteArray();
            files.put("apk " + code, apk);
            JSONObject v = new JSONObject(true);
            v.put("versionCode", code);
            v.put("versionName", name);
            v.put("description", description.replace("&split;", "\n"));
            v.put("apk_url", "http://service.companyapp.example/Publishing/apk?versionCode=" + code);
            v.put("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
            table("releases").put("3", v);
        }
        return ok(log);
    }
}
