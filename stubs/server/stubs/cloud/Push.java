package stubs.cloud;

import com.alibaba.fastjson.JSONObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;

/** Cloud stand-in: how the cloud pushes to the app and the robot, as the XMPP account backend@jidisec. */
public class Push {

    static XMPPTCPConnection connection;

    static synchronized void connect() throws Exception {
        if (connection != null && connection.isAuthenticated()) return;
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("jidisec").setHost(System.getProperty("xmpp.host")).setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setUsernameAndPassword("backend", System.getProperty("backend.password")).setResource("cloud").build());
        connection.connect().login();
    }

    /** A chat message to the JID with the property type ("business", "notice" or "order") and a JSON body. */
    public static void send(String to, String type, JSONObject body) throws Exception {
        if (System.getProperty("backend.password") == null || to == null || to.isEmpty()) return;
        connect();
        Message m = new Message(to, Message.Type.chat);
        m.setBody(body.toJSONString());
        JivePropertiesManager.addProperty(m, "type", type);
        connection.sendStanza(m);
    }
}
