package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the robot's cloud service (a server that commands the robot, so not rebuilt): a small
 * in-memory HTTP server on loopback that answers the endpoints the app calls, from what the app and the
 * robot stand-in sent before. Replies have the app's shape {code, msg, rows}. Each part of the app has its
 * own file of endpoints (Account, ...), registered in main. GET /_stub/state dumps the whole store (SMS
 * codes included) as JSON for a run to read; POST /_stub/robot is how the robot stand-in announces itself.
 */
public class CloudServer {

    /** A request: the path below /robotV1_6 (or the whole path), form, query and multipart values, files. */
    public static class Req {
        public String method, path;
        public final Map<String, String> p = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        /** What the request passes on (an order to the robot) once its answer has gone out, as a server does. */
        public final List<Handler> after = new ArrayList<>();

        public String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
    }

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** The whole store: each part keeps its tables here, by name. */
    public static final Map<String, Object> state = new ConcurrentHashMap<>();
    static final Map<String, Handler> routes = new HashMap<>();

    /** key: "METHOD path", or "* path" for any method. */
    public static void route(String key, Handler h) {
        routes.put(key, h);
    }

    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> table(String name) {
        return (Map<String, T>) state.computeIfAbsent(name, k -> new ConcurrentHashMap<String, Object>());
    }

    public static JSONObject reply(int code, String msg, Object... rows) {
        JSONObject o = new JSONObject(true);
        o.put("code", String.valueOf(code));
        o.put("msg", msg);
        JSONArray a = new JSONArray();
        for (Object r : rows) a.add(r);
        o.put("rows", a);
        return o;
    }

    public static JSONObject ok(Object... rows) {
        return reply(200, "操作成功", rows);
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        route("GET _stub/state", r -> state);
        Account.register();
        Family.register();
        Profile.register();
        Notify.register();
        Media.register();
        Share.register();
        Welcome.register();
        Cruise.register();
        Calls.register();
        HttpServer server = HttpServer.create(new InetSocketAddress(host, 80), 50);
        server.createContext("/", CloudServer::serve);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("cloud stand-in on " + host + ":80");
        Family.listen(); // the robot's messages to the cloud
    }

    static void serve(HttpExchange ex) {
        byte[] out;
        int status = 200;
        Req r = null;
        try {
            r = parse(ex);
            Handler h = routes.get(r.method + " " + r.path);
            if (h == null) h = routes.get("* " + r.path);
            Object res;
            if (h == null) {
                status = 404;
                res = reply(404, "not found: " + r.method + " " + r.path);
            } else {
                synchronized (state) {
                    res = h.handle(r);
                }
            }
            out = (res instanceof byte[]) ? (byte[]) res : JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8);
            System.out.println(r.method + " " + r.path + " " + r.p + " -> " + (res instanceof byte[] ? "bytes" : new String(out, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = JSON.toJSONString(reply(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        }
        ex.close();
        if (r != null) for (Handler h : r.after) {
            try {
                h.handle(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        r.path = path.startsWith("/robotV1_6/") ? path.substring("/robotV1_6/".length()) : path.substring(1);
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    static void form(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) r.files.put(m.group(1), bytes);
            else r.p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
