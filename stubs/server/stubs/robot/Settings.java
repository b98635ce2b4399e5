package stubs.robot;

/**
 * Robot stand-in: its system volume (0-15) and screen brightness (0-255), asked ("volume"/"query") and set
 * (a number) by the app, each question answered with the value kept; and the anti-addiction live orders
 * (close the limit, start the rest now).
 */
public class Settings {

    static int volume = 8, brightness = 128;
    static boolean addictedLimit = true, resting;

    static void register() {
        Robot.on("system_volume", (from, o) -> {
            if ("volume".equals(o.getString("action"))) report(from, "system_volume", volume);
            else volume = Math.max(0, Math.min(15, Integer.parseInt(o.getString("action"))));
        });
        Robot.on("system_brightness", (from, o) -> {
            if ("query".equals(o.getString("action"))) report(from, "system_brightness", brightness);
            else brightness = Math.max(0, Math.min(255, Integer.parseInt(o.getString("action"))));
        });
        Robot.on("addicted/close", (from, o) -> addictedLimit = false);
        Robot.on("anti_addiction/start", (from, o) -> resting = true);
    }

    static void report(String to, String module, int value) throws Exception {
        Robot.send(to, "order", Robot.order(module, String.valueOf(value), "system", null), null);
    }
}
