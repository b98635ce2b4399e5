package stubs.robot;

import com.alibaba.fastjson.JSONObject;

/**
 * Robot stand-in: video call and remote control. The robot's call side is the app's in-process NIM
 * stand-in, so here it only keeps its mode (idle, video, remote) and, in remote mode, drives on a line
 * between a wall ahead and a wall behind (ROOM cm apart): each wheel order moves it STEP cm and is
 * answered with its six ultrasonic readings "left#front#front#right#rear#rear"; driving into the wall
 * ahead makes it fall (fall/fall_info). Head orders turn the head.
 */
public class Call {

    static final int ROOM = 500, STEP = 50, SIDE = 250;
    static String mode = "idle";
    static int front = 200, head;

    static void register() {
        Robot.on("video_call/video_call", (from, o) -> mode = "video");
        Robot.on("video_call/change_remote", (from, o) -> mode = "remote");
        Robot.on("remote/remote", (from, o) -> mode = "remote");
        Robot.on("remote/change_video", (from, o) -> mode = "video");
        Robot.on("video_call/close", (from, o) -> mode = "idle");
        Robot.on("remote/close", (from, o) -> mode = "idle");
        Robot.on("head", (from, o) -> {
            String a = o.getString("action");
            head = "reset".equals(a) ? 0 : "up".equals(a) ? head + 1 : "down".equals(a) ? head - 1 : head;
        });
        Robot.on("wheel_distance", (from, o) -> {
            if (!"remote".equals(mode) || !"remote".equals(o.getString("features"))) return;
            String a = o.getString("action");
            int step = "forward".equals(a) ? -STEP : "back".equals(a) ? STEP : 0;
            if (step == 0 || !Control.move(from, o)) return;
            boolean fell;
            synchronized (Call.class) {
                front = Math.max(0, Math.min(ROOM, front + step));
                fell = front == 0;
            }
            JSONObject p = new JSONObject();
            int rear = ROOM - front;
            p.put("ultrasonic_data", SIDE + "#" + front + "#" + front + "#" + SIDE + "#" + rear + "#" + rear);
            Robot.send(from, "business", Robot.order("ultrasonic_info", "ultrasonic_info", "remote", p), null);
            if (fell) Robot.send(from, "business", Robot.order("fall", "fall_info", "remote", null), null);
        });
    }
}
