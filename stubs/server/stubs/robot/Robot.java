package stubs.robot;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the robot (a device, so not rebuilt): an XMPP client logged in as the robot's account that
 * answers the app's orders {module, action, features, timestamp, parameter} with the messages the app
 * reads (chat messages whose property "type" is "order" or "business"). Each part of the app has its own
 * file of orders, registered in main. Every order received is appended to the file named by the system
 * property robot.log, one JSON a line, for a run to read.
 * Usage: Robot XMPP_HOST USER PASSWORD SERIAL
 */
public class Robot {

    public interface Order {
        void handle(String from, JSONObject order) throws Exception;
    }

    /** Answers one UDP search datagram, or returns null when it is not this handler's. */
    public interface Udp {
        String answer(String request) throws Exception;
    }

    static final Map<String, java.util.List<Order>> orders = new HashMap<>();
    static final java.util.List<Udp> udp = new java.util.ArrayList<>();
    static XMPPTCPConnection connection;
    public static String serial;

    /** key: "module/action", or "module" for any action; every part that registers a key hears it. */
    public static void on(String key, Order o) {
        orders.computeIfAbsent(key, k -> new java.util.ArrayList<>()).add(o);
    }

    /** The app's UDP searches reach the robot on port 12000; the answer goes back to the sender's port 12001. */
    public static void onUdp(Udp u) {
        udp.add(u);
    }

    static void udpLoop() throws Exception {
        java.net.DatagramSocket s = new java.net.DatagramSocket(12000);
        s.setBroadcast(true);
        byte[] buf = new byte[4096];
        while (true) {
            java.net.DatagramPacket p = new java.net.DatagramPacket(buf, buf.length);
            s.receive(p);
            String req = new String(p.getData(), 0, p.getLength(), "UTF-8");
            log(p.getAddress().getHostAddress(), order("udp", "search", "udp", req));
            for (Udp u : udp) {
                String a = u.answer(req);
                if (a == null) continue;
                byte[] out = a.getBytes("UTF-8");
                s.send(new java.net.DatagramPacket(out, out.length, p.getAddress(), 12001));
                break;
            }
        }
    }

    /** Sends a message to the app with the property type (order, business or notice). */
    public static void send(String to, String type, JSONObject body, String subject) throws Exception {
        Message m = new Message(to, Message.Type.chat);
        m.setBody(body.toJSONString());
        if (subject != null) m.setSubject(subject);
        JivePropertiesManager.addProperty(m, "type", type);
        connection.sendStanza(m);
    }

    /** An order-shaped reply {module, action, features, timestamp, parameter}. */
    public static JSONObject order(String module, String action, String features, Object parameter) {
        JSONObject o = new JSONObject(true);
        o.put("module", module);
        o.put("action", action);
        o.put("features", features);
        o.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (parameter != null) o.put("parameter", parameter instanceof String ? parameter : JSON.toJSONString(parameter));
        return o;
    }

    public static void main(String[] args) throws Exception {
        serial = args[3];
        Chat.register();
        Control.register();
        Settings.register();
        Call.register();
        Media.register();
        Share.register();
        Welcome.register();
        Cruise.register();
        Family.register();
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setServiceName("jidisec").setHost(args[0]).setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setUsernameAndPassword(args[1], args[2]).setResource("Smack").build();
        connection = new XMPPTCPConnection(config);
        connection.addAsyncStanzaListener(st -> {
            Message m = (Message) st;
            if (m.getBody() == null) return;
            try {
                JSONObject o = JSON.parseObject(m.getBody());
                log(m.getFrom(), o);
                java.util.List<Order> hs = orders.get(o.getString("module") + "/" + o.getString("action"));
                if (hs == null) hs = orders.get(o.getString("module"));
                if (hs != null) for (Order h : hs) h.handle(m.getFrom(), o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, st -> st instanceof Message);
        Thread t = new Thread(() -> {
            try {
                udpLoop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
        connection.connect().login();
        System.out.println("robot stand-in " + serial + " logged in as " + args[1]);
        Thread.currentThread().join();
    }

    static synchronized void log(String from, JSONObject o) throws Exception {
        String file = System.getProperty("robot.log");
        if (file == null) return;
        JSONObject line = new JSONObject(o);
        line.put("from", from);
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(line.toJSONString() + "\n");
        }
    }
}
