package stubs.cloud;

/** Cloud stand-in: makes the XMPP accounts it hands out on the real XMPP server (prosody), with prosodyctl. */
public class Xmpp {

    static void account(String user, String password) throws Exception {
        String cfg = System.getProperty("prosody.config");
        if (cfg == null) return;
        Process p = new ProcessBuilder("prosodyctl", "--config", cfg, "register", user, "jidisec", password)
                .inheritIO().start();
        p.waitFor();
    }
}
