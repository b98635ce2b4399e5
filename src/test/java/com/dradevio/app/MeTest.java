package com.dradevio.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.main.avtivity.AboutActivity;
import com.dradevio.app.main.avtivity.CommonQuestionActivity;
import com.dradevio.app.main.avtivity.MeActivity;
import com.dradevio.app.main.avtivity.MyHomeActivity;
import com.dradevio.app.main.avtivity.OpinionActivity;
import com.dradevio.app.main.avtivity.PersonNameActivity;
import com.dradevio.app.main.avtivity.RemindActivity;
import com.dradevio.app.main.avtivity.ReviseCodeActivity;
import com.dradevio.app.main.avtivity.UserCalledNameActivity;
import com.dradevio.app.main.avtivity.UserInfoActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.MD5;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Me (MeActivity) and the user's own pages: personal info, name, nickname, password, feedback. */
public class MeTest extends AppTest {

    /** The Me screen, opened from home for a new user. */
    static MeActivity me(String phone, String role) throws Exception {
        Intent me = HomeTest.tap(home(phone, role), R.id.main_me_layout);
        return start(MeActivity.class, me);
    }

    static JSONObject stored(String phone) throws Exception {
        return cloud().getJSONObject("users").getJSONObject(phone);
    }

    /** Taps a view in the sheet (PopupWindow) the activity shows. */
    static void sheet(Activity a, int id) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews())
            if (v.findViewById(id) != null) {
                v.findViewById(id).performClick();
                return;
            }
        throw new AssertionError("no sheet with that button");
    }

    @Test
    public void meShowsTheUserAndOpensItsPages() throws Exception {
        new SPHelper(Apps.getInstance()).putBoolean("main_point_tag", true);
        MeActivity me = me("13300000101", "211");
        assertEquals("13300000101", text(me, R.id.tv_name));
        assertEquals(View.VISIBLE, me.findViewById(R.id.me_point).getVisibility());
        click(me, R.id.me_activity_remind);
        assertEquals(RemindActivity.class.getName(), next(me).getComponent().getClassName());
        assertFalse(new SPHelper(me).getBoolean("main_point_tag", true));
        assertEquals(View.GONE, me.findViewById(R.id.me_point).getVisibility());
        int[] ids = {R.id.me_activity_myhome, R.id.me_activity_question, R.id.me_activity_opinion, R.id.me_activity_about, R.id.userView};
        Class<?>[] screens = {MyHomeActivity.class, CommonQuestionActivity.class, OpinionActivity.class, AboutActivity.class, UserInfoActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(me, ids[i]);
            assertEquals(screens[i].getName(), next(me).getComponent().getClassName());
        }
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        MeActivity me = me("13300000102", null);
        click(me, R.id.userView);
        UserInfoActivity info = start(UserInfoActivity.class, next(me));
        click(info, R.id.userPhoto);
        sheet(info, R.id.save);
        ShadowActivity shadow = Shadows.shadowOf(info);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadow.callOnActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);
        shadow.callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(() -> stored("13300000102").getString("userAvatar").startsWith("/avatar?id="));
        String avatar = stored("13300000102").getString("userAvatar");
        assertTrue(http("GET", "http://service.companyapp.example" + avatar, null).length() > 0);
        waitFor(() -> Apps.getInstance().getUser_2().getUserAvatar().endsWith("user.jpg"));
        info.back(null);
        assertEquals(16, shadow.getResultCode());
    }

    @Test
    public void nameNicknameAndPhone() throws Exception {
        MeActivity me = me("13300000103", null);
        click(me, R.id.userView);
        UserInfoActivity info = start(UserInfoActivity.class, next(me));
        ShadowActivity shadow = Shadows.shadowOf(info);
        click(info, R.id.userName);
        ShadowActivity.IntentForResult ask = shadow.getNextStartedActivityForResult();
        assertEquals("13300000103", ask.intent.getStringExtra("InfoName"));
        PersonNameActivity name = start(PersonNameActivity.class, ask.intent);
        type(name, R.id.user_Name, " ");
        click(name, R.id.save);
        assertEquals("姓名不能为空", toast());
        type(name, R.id.user_Name, "张三");
        click(name, R.id.save);
        waitFor(name::isFinishing);
        assertEquals("张三", stored("13300000103").getString("userRealName"));
        assertEquals(6, Shadows.shadowOf(name).getResultCode());
        shadow.callOnActivityResult(ask.requestCode, 6, Shadows.shadowOf(name).getResultIntent());
        assertEquals("张三", text(info, R.id.info_name));

        click(info, R.id.userCalledName);
        ask = shadow.getNextStartedActivityForResult();
        UserCalledNameActivity nick = start(UserCalledNameActivity.class, ask.intent);
        type(nick, R.id.user_Called_ET, "爸爸");
        click(nick, R.id.saveCalled);
        waitFor(nick::isFinishing);
        assertEquals("爸爸", stored("13300000103").getString("userNickName"));
        shadow.callOnActivityResult(ask.requestCode, Shadows.shadowOf(nick).getResultCode(), Shadows.shadowOf(nick).getResultIntent());
        assertEquals("爸爸", text(info, R.id.calledNamed));
        click(info, R.id.userPhone);
        sheet(info, R.id.callPhone);
        Intent dial = next(info);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13300000103", dial.getDataString());
        info.onBackPressed();
        assertEquals(16, shadow.getResultCode());
    }

    @Test
    public void passwordIsCheckedThenChanged() throws Exception {
        MeActivity me = me("13300000104", null);
        click(me, R.id.userView);
        UserInfoActivity info = start(UserInfoActivity.class, next(me));
        click(info, R.id.reviseCode);
        View dialog = HomeTest.dialog();
        ((TextView) dialog.findViewById(R.id.et_dialog_revisecode)).setText("wrong123");
        dialog.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "原始密码错误".equals(toast()));
        assertTrue(HomeTest.dialog() != null);
        ((TextView) dialog.findViewById(R.id.et_dialog_revisecode)).setText("pass1234");
        dialog.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> HomeTest.dialog() == null);
        ReviseCodeActivity revise = start(ReviseCodeActivity.class, next(info));
        type(revise, R.id.register3_input, "newpass99");
        click(revise, R.id.register3_button);
        waitFor(() -> "密码修改成功".equals(toast()));
        assertTrue(revise.isFinishing());
        assertEquals(MD5.getMD5Password("newpass99"), stored("13300000104").getString("userPassWord"));
    }

    @Test
    public void feedbackIsSentOnlyWithEnoughText() throws Exception {
        MeActivity me = me("13300000105", "111");
        click(me, R.id.me_activity_opinion);
        OpinionActivity opinion = start(OpinionActivity.class, next(me));
        click(opinion, R.id.commit);
        assertEquals("发送内容或邮箱不能为空", toast());
        type(opinion, R.id.msg_content, "很好用");
        type(opinion, R.id.mailbox, "me@example.com");
        click(opinion, R.id.commit);
        assertEquals("反馈内容太短", toast());
        type(opinion, R.id.msg_content, "视频通话很清楚，希望增加夜间模式");
        click(opinion, R.id.commit);
        waitFor(() -> "发送成功".equals(toast()));
        assertTrue(opinion.isFinishing());
        User user = Apps.getInstance().getUser_2();
        JSONObject sent = (JSONObject) cloud().getJSONObject("advice").values().stream()
                .filter(a -> user.getUserGuid().equals(((JSONObject) a).getString("adUserGuid"))).findFirst().get();
        assertEquals("视频通话很清楚，希望增加夜间模式", sent.getString("adContent"));
        assertEquals("me@example.com", sent.getString("adUserEmail"));
        assertEquals(user.getEquipGuid(), sent.getString("adEquipmentGuid"));
    }
}
