package com.dradevio.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.add.main.ccp.VideoActivity;
import com.dradevio.app.main.avtivity.BatteryActivity;
import com.dradevio.app.main.avtivity.DaBaiMoreActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.MeActivity;
import com.dradevio.app.main.avtivity.automove.AutoMoveActivity;
import com.dradevio.app.main.avtivity.chat.ChatListActivity;
import com.dradevio.app.main.avtivity.child.ChildInteractionAcitivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.dao.RemindDao;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Home (MainActivity): its entries, the robot's status and the family notices the cloud pushes. */
public class HomeTest extends AppTest {

    static final String CLOUD = "http://service.companyapp.example/";

    /** The cloud pushes a JSON message of the given property type to the user's XMPP account. */
    static void push(User to, String type, String json) throws Exception {
        http("POST", CLOUD + "_stub/push", "to=" + to.getUserOpfJid() + "&type=" + type + "&body=" + URLEncoder.encode(json, "UTF-8"));
    }

    /** Whether the robot got an order of the module from the JID. */
    static boolean sent(String log, String module, String from) {
        for (String line : log.split("\n"))
            if (!line.isEmpty() && module.equals(JSON.parseObject(line).getString("module")) && JSON.parseObject(line).getString("from").startsWith(from + "/"))
                return true;
        return false;
    }

    /** Taps a home entry, past the home screen's one-second guard against double taps. */
    static Intent tap(MainActivity home, int id) throws Exception {
        Thread.sleep(1001);
        click(home, id);
        return next(home);
    }

    static String screen(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    @Test
    public void homeEntriesOpenTheirScreens() throws Exception {
        MainActivity home = home("13300000001", "111");
        int done = robotLog().length();
        User user = Apps.getInstance().getUser_2();
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_dabai_status_layout).getVisibility());
        assertEquals(ChildInteractionAcitivity.class.getName(), screen(tap(home, R.id.main_interact_layout)));
        assertEquals(AutoMoveActivity.class.getName(), screen(tap(home, R.id.main_automove_layout)));
        assertEquals(DaBaiMoreActivity.class.getName(), screen(tap(home, R.id.main_notify_layout)));
        assertEquals(MeActivity.class.getName(), screen(tap(home, R.id.main_me_layout)));
        // remote control and video call are for Wi-Fi only, unless the setting allows any network
        assertNull(tap(home, R.id.main_move_layout));
        assertEquals(home.getString(R.string.main_wifi_notice), toast());
        PrefUtils.putBoolean(home, "setting_wifi_isopen", false);
        Intent remote = tap(home, R.id.main_move_layout);
        assertEquals(VideoActivity.class.getName(), screen(remote));
        assertTrue(remote.getBooleanExtra("type", false));
        Intent video = tap(home, R.id.main_video_layout);
        assertEquals(VideoActivity.class.getName(), screen(video));
        assertEquals(user.getUserPhone(), video.getStringExtra("data"));
        String me = user.getUserOpfJid();
        waitFor(() -> sent(robotLog().substring(done), "remote", me) && sent(robotLog().substring(done), "video_call", me));
        // a new chat message shows the bar that opens the chat list
        home.sendBroadcast(new Intent("chat_new_message_broadcast"));
        waitFor(() -> home.findViewById(R.id.main_newchat_layout).getVisibility() == View.VISIBLE);
        assertEquals(ChatListActivity.class.getName(), screen(tap(home, R.id.main_newchat_layout)));
    }

    @Test
    public void withoutARobotTheBindDialogShowsInstead() throws Exception {
        MainActivity home = home("13300000002", null);
        assertEquals(View.GONE, home.findViewById(R.id.main_dabai_status_layout).getVisibility());
        assertNull(tap(home, R.id.main_interact_layout));
        assertTrue(dialog().findViewById(R.id.main_control_addnew) != null);
        assertEquals(MeActivity.class.getName(), screen(tap(home, R.id.main_me_layout)));
    }

    @Test
    public void theStatusLineShowsTheRobotsStateWhenItReachesAndLeavesItsDock() throws Exception {
        MainActivity home = home("13300000004", "111");
        MeActivity me = start(MeActivity.class, tap(home, R.id.main_me_layout));
        click(me, R.id.me_activity_battery);
        BatteryActivity battery = start(BatteryActivity.class, next(me));
        waitFor(() -> !text(battery, R.id.battery_number).equals("0%"));
        click(battery, R.id.battery_button);
        idleFor(1000);
        waitFor(() -> text(home, R.id.main_notify_view).matches("大白电量\\d+%，正在充电"));
        click(battery, R.id.battery_charing_close);
        waitFor(() -> text(home, R.id.main_notify_view).matches("大白电量\\d+%，未在充电"));
    }

    @Test
    public void familyNoticesUpdateTheUser() throws Exception {
        MainActivity home = home("13300000003", null);
        User user = Apps.getInstance().getUser_2();
        int reminders = RemindDao.getInstance().getList().size();
        JSONObject robot = cloud().getJSONObject("robots").getJSONObject(ROBOT);
        robot.put("userRole", "211");
        robot.put("relationStatus", true);
        JSONObject modify = new JSONObject();
        modify.put("action", "modify_user");
        modify.put("parameters", robot.toJSONString());
        push(user, "business", modify.toJSONString());
        waitFor(() -> ("欢迎成为" + ROBOT + "的家庭成员").equals(toast()));
        assertTrue(Apps.getInstance().isBindDaBai());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_point).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_dabai_status_layout).getVisibility());

        push(user, "business", "{\"action\":\"rejectJoin\"}");
        waitFor(() -> ("申请" + ROBOT + "的家庭管理员失败").equals(toast()));
        assertFalse(Apps.getInstance().isBindDaBai());

        push(user, "notice", "{\"notice\":{\"noticeType\":1,\"noticeContent\":\"13300000009申请加入机器人" + ROBOT + "\"}}");
        waitFor(() -> toast().contains("申请加入机器人"));

        push(user, "business", "{\"action\":\"delete_user\",\"notice\":{\"noticeType\":3,\"noticeContent\":\"您已被移出家庭\"}}");
        waitFor(() -> "您已被移出家庭".equals(toast()));
        assertFalse(Apps.getInstance().isBindDaBai());
        assertEquals("", user.getEquipSerial());
        assertEquals(reminders + 4, RemindDao.getInstance().getList().size());

        push(user, "notice", "{\"notice\":{\"noticeType\":14,\"noticeContent\":\"大白恢复出厂设置，家庭已解散\"}}");
        waitFor(() -> dialog() != null);
    }
}
