package com.dradevio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.MyHomeActivity;
import com.dradevio.app.main.avtivity.NotifyActivity;
import com.dradevio.app.main.avtivity.NotifyEditActivity;
import com.dradevio.app.main.avtivity.RemindActivity;
import com.dradevio.app.main.dao.RemindDao;
import com.dradevio.app.overall.helper.SPHelper;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reminders (the robot's events on the cloud) and the message centre (notices kept on the phone). */
public class NotifyTest extends AppTest {

    static final String BASE = "http://service.companyapp.example/robotV1_6/";

    /** Taps the view and starts the screen it asked for, with the intent it sent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int id) throws Exception {
        click(from, id);
        Intent i = next(from);
        return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
    }

    static View row(ListView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static int indexOf(ListView list, int textId, String text) {
        for (int i = 0; i < list.getCount(); i++)
            if (((TextView) row(list, i).findViewById(textId)).getText().toString().contains(text)) return i;
        return -1;
    }

    /** Home, once the app is logged in to XMPP as this user (an earlier test's login is closed first). */
    static JSONObject event(String guid) throws Exception {
        return cloud().getJSONObject("events") == null ? null : cloud().getJSONObject("events").getJSONObject(guid);
    }

    static NotifyActivity reminders(MainActivity home) throws Exception {
        NotifyActivity list = open(open(home, R.id.main_notify_layout), R.id.more_tixing);
        ListView lv = list.findViewById(R.id.notity_listview);
        waitFor(() -> lv.getAdapter() != null || list.findViewById(R.id.notity_nodata_view).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void remindersAreListedSwitchedAndDeleted() throws Exception {
        MainActivity home = home("13600000001", "111");
        String eq = "guid-" + ROBOT, guid = "ev13600000001";
        http("POST", BASE + "event", "eventGuid=" + guid + "&equipmentGuid=" + eq
                + "&eventText=吃药&eventUserText=爷爷&eventTime=2026-12-18 07:45:00&eventRepeat=3&eventControl=true");
        NotifyActivity list = reminders(home);
        ListView lv = list.findViewById(R.id.notity_listview);
        int i = indexOf(lv, R.id.content, "爷爷,吃药 工作日");
        assertEquals("07:45", ((TextView) row(lv, i).findViewById(R.id.time)).getText().toString());

        // switch it off: PUT with the flag turned over, and the row greys out
        row(lv, i).findViewById(R.id.notify_ischeck).performClick();
        waitFor(() -> !event(guid).getBooleanValue("eventControl"));
        waitFor(() -> !((CheckBox) row(lv, i).findViewById(R.id.notify_ischeck)).isChecked());
        assertEquals(list.getResources().getColor(R.color.notify_gray),
                ((TextView) row(lv, i).findViewById(R.id.time)).getCurrentTextColor());

        // long press, tap the dialog: DELETE
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, i), i, i);
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertNull(event(guid));
        assertEquals(-1, indexOf(lv, R.id.content, "爷爷,吃药"));
    }

    @Test
    public void changesTheCloudRefusesAreShownAndUndone() throws Exception {
        String guid = "ev13600000004";
        http("POST", BASE + "event", "eventGuid=" + guid + "&equipmentGuid=guid-" + ROBOT
                + "&eventText=散步&eventUserText=奶奶&eventTime=2026-12-18 18:00:00&eventRepeat=0&eventControl=true");
        NotifyActivity list = reminders(home("13600000004", "111"));
        ListView lv = list.findViewById(R.id.notity_listview);
        int i = indexOf(lv, R.id.content, "奶奶,散步 不重复");
        http("DELETE", BASE + "event?eventGuid=" + guid, null);
        row(lv, i).findViewById(R.id.notify_ischeck).performClick();
        waitFor(() -> "提醒不存在".equals(toast()));
        assertTrue(((CheckBox) row(lv, i).findViewById(R.id.notify_ischeck)).isChecked());

        int shown = ShadowToast.shownToastCount();
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, i), i, i);
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == shown + 2 && "提醒不存在".equals(toast()));
        assertEquals(i, indexOf(lv, R.id.content, "奶奶,散步"));
    }

    @Test
    public void aReminderIsAddedThenChanged() throws Exception {
        NotifyActivity list = reminders(home("13600000002", "111"));
        NotifyEditActivity edit = open(list, R.id.nitify_add);
        click(edit, R.id.nitify_edit_save);
        assertEquals("事件名称不能为空", toast());

        type(edit, R.id.notify_edit_input, "喝水吃饭睡觉散步读书");
        assertEquals("喝水吃饭睡觉散步", ((TextView) edit.findViewById(R.id.notify_edit_input)).getText().toString());
        Activity name = open(edit, R.id.notify_edit_name_layout);
        type(name, R.id.notify_edit_name_input, "小明");
        click(name, R.id.nitify_edit_name_save);
        back(name, edit);
        click(edit, R.id.notify_edit_time_layout);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker tp = picker.findViewById(R.id.TimePicker);
        tp.setHour(9);
        tp.setMinute(5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        Activity repeat = open(edit, R.id.notify_edit_repeat_layout);
        click(repeat, R.id.notify_edit_repeat4);
        back(repeat, edit);
        click(edit, R.id.nitify_edit_save);
        waitFor(edit::isFinishing);
        back(edit, list);

        ListView lv = list.findViewById(R.id.notity_listview);
        waitFor(() -> indexOf(lv, R.id.content, "小明,喝水吃饭睡觉散步 每周") >= 0);
        JSONObject e = null;
        for (Object o : cloud().getJSONObject("events").values())
            if ("喝水吃饭睡觉散步".equals(((JSONObject) o).getString("eventText"))) e = (JSONObject) o;
        assertTrue(e.getString("eventTime").endsWith(" 09:05:00.0"));
        assertEquals(2, e.getIntValue("eventRepeat"));
        assertTrue(e.getBooleanValue("eventControl"));

        // a row tap edits it: same guid, PUT
        int i = indexOf(lv, R.id.content, "小明,喝水");
        lv.performItemClick(row(lv, i), i, i);
        Intent again = next(list);
        assertFalse(again.getBooleanExtra("type", true));
        NotifyEditActivity change = start(NotifyEditActivity.class, again);
        type(change, R.id.notify_edit_input, "喝牛奶");
        click(change, R.id.nitify_edit_save);
        String guid = e.getString("eventGuid");
        waitFor(() -> "喝牛奶".equals(event(guid).getString("eventText")));
        assertTrue(event(guid).getString("eventTime").endsWith(" 09:05:00.0"));
    }

    @Test
    public void aJoinNoticeIsKeptReadAndCleared() throws Exception {
        MainActivity home = home("13600000003", "111");
        String text = "13600000099申请加入机器人" + ROBOT;
        http("POST", "http://service.companyapp.example/_stub/push", "to=u13600000003@jidisec&type=notice&body="
                + java.net.URLEncoder.encode("{\"notice\":{\"noticeType\":1,\"noticeContent\":\"" + text + "\"}}", "UTF-8"));
        waitFor(() -> !RemindDao.getInstance().getList().isEmpty());
        assertEquals(text, toast());
        assertTrue(new SPHelper(home).getBoolean("main_point_tag", false));

        RemindActivity remind = open(open(home, R.id.main_me_layout), R.id.me_activity_remind);
        assertFalse(new SPHelper(home).getBoolean("main_point_tag", true));
        ListView lv = remind.findViewById(R.id.lv_ll_notice);
        View r = row(lv, 0);
        assertEquals(text, ((TextView) r.findViewById(R.id.notice_message)).getText().toString());
        assertEquals(Shadows.shadowOf(remind.getDrawable(R.drawable.main_point_bg)).getCreatedFromResId(),
                Shadows.shadowOf(r.findViewById(R.id.remind_point).getBackground()).getCreatedFromResId());

        // read: marked in the DB, and a join request opens My home for the admin
        lv.performItemClick(r, 0, 0);
        assertEquals(MyHomeActivity.class.getName(), next(remind).getComponent().getClassName());
        assertTrue(RemindDao.getInstance().getList().get(0).isRead());

        click(remind, R.id.clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> RemindDao.getInstance().getList().isEmpty());
        assertEquals(View.VISIBLE, remind.findViewById(R.id.null_message).getVisibility());
    }
}
