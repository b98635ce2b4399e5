package com.dradevio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.MeActivity;
import com.dradevio.app.main.avtivity.setting.SettingActivity;
import com.dradevio.app.main.avtivity.setting.SettingKnowMeActivity;
import com.dradevio.app.main.avtivity.setting.SettingKnowMeCamerActivity;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Constants;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.PrefUtils;
import com.dradevio.app.overall.widget.CameraPreview;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.dradevio.app.NotifyTest.back;
import static com.dradevio.app.NotifyTest.indexOf;
import static com.dradevio.app.NotifyTest.open;
import static com.dradevio.app.NotifyTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The robot's settings: kept on the cloud, volume and brightness live on the robot; and "know me". */
public class SettingTest extends AppTest {

    static MeActivity me;

    static SettingActivity settings(String phone) throws Exception {
        MainActivity home = home(phone, "111");
        me = open(home, R.id.main_me_layout);
        return loaded(open(me, R.id.setting));
    }

    static SettingActivity loaded(SettingActivity s) throws Exception {
        waitFor(() -> SettingActivity.mSettingBean.getRows().getSettingId() != null);
        return s;
    }

    static JSONObject setting() throws Exception {
        return cloud().getJSONObject("settings").getJSONObject("guid-" + ROBOT);
    }

    /** The orders the robot stand-in received, as logged. */
    static boolean robotGot(String module, String action) throws Exception {
        for (String l : Files.readAllLines(Paths.get("target/stubs/robot-orders.log"))) {
            JSONObject o = JSON.parseObject(l);
            if (module.equals(o.getString("module")) && action.equals(o.getString("action"))) return true;
        }
        return false;
    }

    static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void volumeAndBrightnessLiveOnTheRobotSwitchesOnTheCloud() throws Exception {
        SettingActivity s = settings("13600000011");
        SeekBar volume = s.findViewById(R.id.volume_bar), light = s.findViewById(R.id.light_bar);
        waitFor(() -> robotGot("system_volume", "volume") && robotGot("system_brightness", "query"));
        volume.setProgress(11);
        Thread.sleep(600);
        idleFor(600);
        light.setProgress(200);
        waitFor(() -> robotGot("system_volume", "11") && robotGot("system_brightness", "200"));

        boolean lock = setting().getBooleanValue("settingLockScreen");
        click(s, R.id.setting_lock_layout);
        waitFor(() -> setting().getBooleanValue("settingLockScreen") != lock);
        waitFor(() -> java.util.Objects.equals(!lock, checked(s, R.id.setting_lock_checkbox)));
        assertTrue(checked(s, R.id.setting_wifi_checkbox));
        click(s, R.id.setting_wifi_layout);
        assertFalse(PrefUtils.getBoolean(s, "setting_wifi_isopen", true));

        // opened again: the robot reports what it keeps, the cloud what was switched
        s.finish();
        PrefUtils.putInt(s, "setting_volume_value", 0);
        PrefUtils.putInt(s, "setting_light_value", 0);
        SettingActivity again = loaded(open(me, R.id.setting));
        SeekBar v2 = again.findViewById(R.id.volume_bar), l2 = again.findViewById(R.id.light_bar);
        waitFor(() -> v2.getProgress() == 11 && l2.getProgress() == 200 && checked(again, R.id.setting_lock_checkbox) == !lock);
        assertFalse(checked(again, R.id.setting_wifi_checkbox));
    }

    @Test
    public void whoUsesTheRobotAndTheSosContact() throws Exception {
        String member = "13600000013";
        account(member, "pass1234", "211");
        SettingActivity s = settings("13600000012");
        Activity who = open(s, R.id.setting_who_layout);
        click(who, R.id.older);
        waitFor(who::isFinishing);
        back(who, s);
        assertEquals("老人", text(s, R.id.setting_text_who));
        assertEquals("2", setting().getString("settingUsePeople"));

        Activity sos = open(s, R.id.setting_sos_layout);
        ListView lv = sos.findViewById(R.id.person_contact_listview);
        waitFor(() -> lv.getAdapter() != null);
        int i = indexOf(lv, R.id.person_tel, member);
        lv.performItemClick(row(lv, i), i, i);
        String guid = cloud().getJSONObject("users").getJSONObject(member).getString("userGuid");
        waitFor(() -> guid.equals(setting().getString("settingSosUserGuid")));
        waitFor(() -> java.util.Objects.equals(View.VISIBLE, row(lv, i).findViewById(R.id.person_choice).getVisibility()));
        click(sos, R.id.person_isopen_layout);
        waitFor(() -> !setting().getBooleanValue("settingSosControl"));
        waitFor(() -> !checked(sos, R.id.person_isopen));
        assertEquals(View.GONE, lv.getVisibility());
        sos.finish();
        back(sos, s);
        assertEquals("关闭", text(s, R.id.setting_text_sos));
    }

    @Test
    public void antiAddictionChildPagesAndPatrolPoints() throws Exception {
        SettingActivity s = settings("13600000014");
        Activity w = open(s, R.id.setting_wallow);
        click(w, R.id.wallow_choice_layout);
        waitFor(() -> setting().getIntValue("settingLndulgeType") == 2);
        waitFor(() -> checked(w, R.id.wallow_all_checkbox));
        click(w, R.id.wallow_video_layout);
        waitFor(() -> setting().getIntValue("settingLndulgeType") == 1);
        Activity time = open(w, R.id.setting_child_usetime);
        assertEquals("使用时长", text(time, R.id.title));
        row(time.findViewById(R.id.setting_choice_time_listview), 2).performClick();
        back(time, w);
        waitFor(() -> setting().getIntValue("settingLndulgeUseDuration") == 20);
        waitFor(() -> java.util.Objects.equals("20分", text(w, R.id.setting_child_usetime_text)));
        Activity sleep = open(w, R.id.setting_child_sleeptype);
        click(sleep, R.id.sleep_type_sport);
        waitFor(sleep::isFinishing);
        assertEquals(1, setting().getIntValue("settingLndulgeRestState"));
        click(w, R.id.setting_wallow_close);
        click(w, R.id.setting_wallow_start_sleep);
        waitFor(() -> robotGot("addicted", "close") && robotGot("anti_addiction", "start"));

        // child pages: 自媒体 only for a 1C robot (this one is 1A)
        Activity child = open(s, R.id.setting_child_layout);
        ListView cl = child.findViewById(R.id.setting_child_listview);
        assertEquals(4, cl.getCount());
        assertEquals(-1, indexOf(cl, R.id.name, "自媒体"));
        row(cl, 1).performClick();
        waitFor(() -> setting().getJSONObject("settingChildrenPage").getJSONArray("rows").getJSONObject(1).getIntValue("value") == 0);
        waitFor(() -> !((CheckBox) row(cl, 1).findViewById(R.id.setting_child_item_ischeck)).isChecked());

        Activity mark = open(s, R.id.setting_mark_count);
        type(mark, R.id.mark_count_input, "51");
        click(mark, R.id.mark_count_save);
        assertEquals("巡航点数量不能大于50", toast());
        type(mark, R.id.mark_count_input, "30");
        click(mark, R.id.mark_count_save);
        assertEquals("设置成功", toast());
        assertEquals(30, new SPHelper(mark).getInt(Constants.SLAM_MARK_COUNT, 10));

        s.finish();
        SettingActivity again = loaded(open(me, R.id.setting));
        assertEquals("打开", text(again, R.id.setting_text_wallow_all));
    }

    @Test
    public void aMemberSeesOnlyTheSharedRows() throws Exception {
        me = open(home("13600000016", "211"), R.id.main_me_layout);
        SettingActivity s = loaded(open(me, R.id.setting));
        for (int id : new int[]{R.id.setting_who_layout, R.id.setting_sos_layout, R.id.setting_wallow,
                R.id.setting_child_layout, R.id.setting_high_layout, R.id.setting_move_layout})
            assertEquals(View.GONE, s.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.setting_lock_layout).getVisibility());
    }

    /** Robolectric's camera, with a picture to give: its own gives an empty one. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        static byte[] jpeg;
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpg) {
            jpg.onPictureTaken(jpeg, real);
        }
    }

    @Test
    @Config(shadows = PictureCamera.class)
    public void aFaceIsTakenNamedUploadedRenamedAndDeleted() throws Exception {
        MainActivity home = home("13600000015", "111");
        SettingKnowMeActivity km = open(open(open(home, R.id.main_me_layout), R.id.userView), R.id.dabai_knowme);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(km, R.id.knowme_finish);
        assertEquals("昵称不能为空", toast());

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        PictureCamera.jpeg = out.toByteArray();
        SettingKnowMeCamerActivity cam = open(km, R.id.knowme_imageview);
        CameraPreview preview = cam.findViewById(R.id.knowme_camer_surfaceview);
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), 0, 480, 640);
        click(cam, R.id.knowme_camer);
        back(cam, km);
        assertEquals(View.VISIBLE, km.findViewById(R.id.knowme_finish_layout).getVisibility());

        type(km, R.id.knowme_input_view, "小白");
        click(km, R.id.knowme_finish);
        waitFor(() -> "提交成功,请在笑脸界面让大白认识你吧".equals(toast()));
        String key = "guid-" + ROBOT + "/" + Apps.getInstance().getUser_2().getUserGuid();
        JSONObject face = cloud().getJSONObject("faces").getJSONObject(key);
        assertEquals("小白", face.getString("nickName"));
        assertTrue(face.getBytes("image").length > 0);
        assertEquals(face.getString("path"), new SPHelper(km).getString("knowme_ishave_photo", ""));

        click(km, R.id.knowme_nickname_change_layout);
        type(km, R.id.knowme_input_view, "小黑");
        click(km, R.id.knowme_finish);
        waitFor(() -> "更新成功".equals(toast()));
        assertEquals("小黑", cloud().getJSONObject("faces").getJSONObject(key).getString("nickName"));
        assertEquals("小黑", text(km, R.id.knowme_nickname));

        click(km, R.id.knowme_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertFalse(cloud().getJSONObject("faces").containsKey(key));
        assertEquals("", new SPHelper(km).getString("knowme_ishave_photo", "x"));
    }
}
