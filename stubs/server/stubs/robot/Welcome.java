package stubs.robot;

/** Robot stand-in: welcome guests. The app's `welcome` order (action = the guest's guid) plays that guest; the robot acknowledges it. */
public class Welcome {

    static void register() {
        Robot.on("welcome", (from, o) -> {
            System.out.println("playing welcome guest " + o.getString("action"));
            Robot.send(from, "order", Robot.order("welcome", o.getString("action"), o.getString("features"), "played"), null);
        });
    }
}
