package com.dradevio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradevio.add.main.ccp.CallInActivity;
import com.dradevio.add.main.ccp.VideoActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Constants;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Video calls with the robot, remote control, the action menu in a call, incoming calls. */
public class CallTest extends RobotTest {

    private long touchTime = SystemClock.uptimeMillis();

    /** The phone is on Wi-Fi; the tones play for 300 ms. */
    @Before
    public void wifiAndTones() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @Test
    public void videoCallWithTheRobot() throws Exception {
        VideoActivity v = call("13500000011", R.id.main_video_layout, "video_call");
        JSONObject notice = notice("1");
        assertEquals(Apps.getInstance().getUser_2().getEquipGuid(), notice.getString("equipGuid"));
        assertTrue(shown(v.findViewById(R.id.change_to_control)));

        v.findViewById(R.id.layout_callin_mute_video_layout).performClick();
        assertTrue(AVChatManager.getInstance().isLocalAudioMuted());
        click(v, R.id.qiehuan_camer);
        assertFalse(((AVChatCameraCapturer) ReflectionHelpers.getField(v, "mVideoCapturer")).isFront());

        File shots = new File(Constants.MOVE_SCSCREENSHOTS);
        int before = shots.exists() ? shots.list().length : 0;
        click(v, R.id.jieping);
        waitFor(() -> "截图成功".equals(toast()));
        assertEquals(before + 1, shots.list().length);

        click(v, R.id.change_to_control);
        order("video_call", "change_remote");
        assertTrue(shown(v.findViewById(R.id.video_control_layout)));
        click(v, R.id.change_to_videbo);
        order("remote", "change_video");

        withText(v.getWindow().getDecorView(), "挂断").performClick();
        order("video_call", "close");
        idleFor(1100);
        assertTrue(v.isFinishing());
        assertEquals(0, AVChatManager.getInstance().getCurrentChatId());
    }

    @Test
    public void voiceOnlyRecallsTheRobotAndABusyRobotEndsTheCall() throws Exception {
        VideoActivity v = call("13500000012", R.id.main_video_layout, "video_call");
        long video = AVChatManager.getInstance().getCurrentChatId();
        click(v, R.id.change_to_audio_layout);
        assertTrue(shown(v.findViewById(R.id.audio_black_view)));
        assertEquals("免提", ((TextView) v.findViewById(R.id.change_to_audio_view)).getText().toString());
        idleFor(800);
        long audio = AVChatManager.getInstance().getCurrentChatId();
        assertTrue(audio != 0 && audio != video);

        AVChatManager.remoteAck(AVChatEventType.CALLEE_ACK_BUSY);
        idleFor(500);
        order("video_call", "close");
        idleFor(1100);
        assertTrue(v.isFinishing());
    }

    @Test
    public void remoteControlDrivesTheRobotAndShowsItsObstaclesAndFall() throws Exception {
        VideoActivity v = call("13500000013", R.id.main_move_layout, "remote");
        notice("3");
        assertFalse(shown(v.findViewById(R.id.loading_view)));
        View wheels = v.findViewById(R.id.rudder_right), gif = v.findViewById(R.id.video_drop_gif);
        for (int i = 0; i < 11 && !shown(gif); i++) drive(wheels, -120, "wheel_distance", "forward");
        assertTrue(shown(gif));
        assertTrue(shown(v.findViewById(R.id.bizhang_top)));
        assertFalse(shown(v.findViewById(R.id.bizhang_left)));
        idleFor(2100);
        assertFalse(shown(gif));

        View bottom = v.findViewById(R.id.bizhang_bottom);
        for (int i = 0; i < 8 && !shown(bottom); i++) drive(wheels, 120, "wheel_distance", "back");
        assertTrue(shown(bottom));
        assertFalse(shown(v.findViewById(R.id.bizhang_top)));

        drive(v.findViewById(R.id.rudder_left), 120, "head", "down");
        click(v, R.id.head_reset);
        order("head", "reset");
        click(v, R.id.call_out_exit);
        order("remote", "close");
    }

    @Test
    public void actionMenuRunsFunAndTakesTheRobotToItsDockAndOff() throws Exception {
        VideoActivity v = call("13500000014", R.id.main_video_layout, "video_call");
        withText(v.getWindow().getDecorView(), "动作").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = d.findViewById(R.id.control_dialog_listview);
        item(grid, 0);
        assertEquals("recreation", order("command", "smile").getString("features"));
        item(grid, 0);
        order("command", "close");

        item(grid, 15); // 离开充电座: only where the robot is charging
        order("query_charging", "start_home_charging");
        waitFor(() -> "大白没在用充电座充电哦".equals(toast()) || sent("charged_close"));
        if (sent("charged_close")) leaveDock();
        item(grid, 14); // 回家充电
        order("query_charging", "start_home_charging");
        order("home_charging", "start_home_charging");
        waitFor(() -> "回家充电成功".equals(toast()));
        item(grid, 15);
        order("query_charging", "start_home_charging");
        leaveDock();

        d.findViewById(R.id.control_dialog_close).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void incomingCallIsAnsweredAndASecondCallGetsBusy() throws Exception {
        home("13500000015", "111");
        online();
        waitFor(() -> Apps.getInstance().getUser_2().getUserWyId().equals(
                com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class).getLoginAccount()));
        CallInActivity c = ring("大白正在遥控");
        assertEquals("大白请求与您视频通话", ((TextView) c.findViewById(R.id.nameShow)).getText().toString());
        withText(c.getWindow().getDecorView(), "接听").performClick();
        waitFor(() -> shown(c.findViewById(R.id.chronometer)));
        long chat = AVChatManager.getInstance().getCurrentChatId();
        assertTrue(chat != 0);
        ((View) c.findViewById(R.id.layout_callin_mute).getParent()).performClick();
        assertTrue(AVChatManager.getInstance().isLocalAudioMuted());
        click(c, R.id.change_to_audio_layout);
        assertTrue(AVChatManager.getInstance().isLocalVideoMuted());

        AVChatManager.deliverIncomingCall("wy13500000099", AVChatType.VIDEO, "爸爸");
        idleFor(100);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(chat, AVChatManager.getInstance().getCurrentChatId());

        withText(c.getWindow().getDecorView(), "挂断").performClick();
        order("video_call", "close");
        idleFor(1100);
        assertTrue(c.isFinishing());
        assertEquals(0, AVChatManager.getInstance().getCurrentChatId());

        CallInActivity r = ring("大白");
        withText(r.getWindow().getDecorView(), "拒绝").performClick();
        order("video_call", "close");
        idleFor(1100);
        assertTrue(r.isFinishing());
    }

    /** From home's entry to a call the robot has answered. */
    private VideoActivity call(String phone, int entry, String module) throws Exception {
        MainActivity home = home(phone, "111");
        online();
        click(home, entry);
        order(module, module);
        VideoActivity v = start(VideoActivity.class, next(home));
        waitFor(() -> AVChatManager.getInstance().getCurrentChatId() != 0);
        AVChatManager.remoteAck(AVChatEventType.CALLEE_ACK_AGREE);
        waitFor(() -> shown(v.findViewById(R.id.chronometer)) && !shown(v.findViewById(R.id.tempLayout)));
        return v;
    }

    /** The robot calls this phone; the screen the app opens for it. */
    private CallInActivity ring(String extra) {
        AVChatManager.deliverIncomingCall(Apps.getInstance().getUser_2().getEquipWyId(), AVChatType.VIDEO, extra);
        idleFor(100);
        Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallInActivity.class.getName(), i.getComponent().getClassName());
        return start(CallInActivity.class, i);
    }

    private JSONObject notice(String action) throws Exception {
        String guid = Apps.getInstance().getUser_2().getUserGuid();
        JSONObject[] n = new JSONObject[1];
        waitFor(() -> {
            JSONObject all = cloud().getJSONObject("callNotices");
            if (all != null) for (String k : all.keySet())
                if (guid.equals(all.getJSONObject(k).getString("userGuid")) && action.equals(all.getJSONObject(k).getString("action")))
                    n[0] = all.getJSONObject(k);
            return n[0] != null;
        });
        return n[0];
    }

    /** A finger down on the pad, moved 120 px up (negative) or down and held till the robot moves, then up. */
    private void drive(View pad, int dy, String module, String action) throws Exception {
        long t = touchTime += 1000;
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 300 + dy, 0));
        order(module, action);
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 300 + dy, 0));
        order(module, "stop");
        Thread.sleep(300);
        idleFor(10);
    }

    /** Taps the menu's item at the position as the grid would show it. */
    private static void item(GridView grid, int position) {
        ShadowToast.reset();
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.interaction_control_layout1).performClick();
    }

    private boolean sent(String action) throws Exception {
        return orders().stream().anyMatch(o -> action.equals(o.getString("action")));
    }

    /** 离开充电座 on a charging robot: it is told to leave, asked again 3 s later, and has left. */
    private void leaveDock() throws Exception {
        order("home_charging", "charged_close");
        idleFor(3100);
        order("query_charging", "start_home_charging");
        waitFor(() -> "离开充电座成功".equals(toast()));
    }
}
