package com.dradevio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dradevio.app.main.avtivity.AddRobotActivity;
import com.dradevio.app.main.avtivity.AppStrartActivity;
import com.dradevio.app.main.avtivity.LoginInActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.MeActivity;
import com.dradevio.app.main.avtivity.Register1Activity;
import com.dradevio.app.main.avtivity.Register3Activity;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.MD5;
import com.dradevio.app.overall.util.PrefUtils;
import com.dradevio.app.overall.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account: log in, register and reset by SMS code, the session check on home, log out. */
public class AccountTest extends AppTest {

    static final String BASE = "http://service.companyapp.example/robotV1_6/";

    /** A phone with an ANDROID_ID, as every real one has. */
    @Before
    public void loggedOut() {
        Apps apps = Apps.getInstance();
        PrefUtils.putBoolean(apps, "is_app_first_open" + apps.getVersionCode(), false);
        Settings.Secure.putString(apps.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4a18");
    }

    /** The cloud's session for the phone number is held by this phone (as home's session check asks). */
    static void sessionHeldHere(String phone) throws Exception {
        assertEquals(Utils.getImei(Apps.getInstance()), cloud().getJSONObject("users").getJSONObject(phone).getString("phoneId"));
    }

    /** Types phone and password on the login screen and taps 登录; returns the next screen (null if none). */
    static Intent logIn(LoginInActivity login, String phone, String password, String toast) throws Exception {
        type(login, R.id.userName, phone);
        type(login, R.id.user_password, password);
        click(login, R.id.login);
        waitFor(() -> toast == null ? login.isFinishing() : toast.equals(toast()));
        return next(login);
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPasswordThenOpensAddRobot() throws Exception {
        account("13100000001", "right123", null);
        LoginInActivity login = start(LoginInActivity.class, null);
        assertNull(logIn(login, "", "x", "主人，您还没有告诉我手机号呢"));
        assertNull(logIn(login, "1310000", "x", "主人，手机号错了哦，我们再输一次试试吧"));
        assertNull(logIn(login, "13100000001", " ", "主人,要输入密码才能继续哦"));
        assertNull(logIn(login, "13100000001", "wrong1", "用户名或密码错误"));
        Intent next = logIn(login, "13100000001", "right123", null);
        assertEquals(AddRobotActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13100000001", Apps.getInstance().getUser_2().getUserPhone());
        assertEquals(cloud().getJSONObject("users").getJSONObject("13100000001").getString("userGuid"),
                Apps.getInstance().getUser_2().getUserGuid());
    }

    @Test
    public void logInWithARobotOpensHome() throws Exception {
        account("13100000002", "right123", "211");
        LoginInActivity login = start(LoginInActivity.class, null);
        Intent next = logIn(login, "13100000002", "right123", null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ROBOT, Apps.getInstance().getUser_2().getEquipSerial());
    }

    /** From the login screen's button (register or forget_password) through the SMS code to a new password. */
    static Intent byCode(String button, String phone, String password) throws Exception {
        ActivityController<LoginInActivity> login = Robolectric.buildActivity(LoginInActivity.class).setup();
        click(login.get(), button.equals("register") ? R.id.register : R.id.forget_password);
        Register1Activity r1 = start(Register1Activity.class, next(login.get()));
        type(r1, R.id.register1_input, phone);
        click(r1, R.id.register1_button);
        waitFor(() -> r1.findViewById(R.id.register2_input) != null);
        assertEquals(phone, ((TextView) r1.findViewById(R.id.register2_phone)).getText().toString());
        type(r1, R.id.register2_input, "0");
        click(r1, R.id.register2_button);
        waitFor(() -> "验证码错误".equals(toast()));
        type(r1, R.id.register2_input, cloud().getJSONObject("smsCodes").getString(phone));
        click(r1, R.id.register2_button);
        waitFor(() -> peek(r1) != null);
        Register3Activity r3 = start(Register3Activity.class, next(r1));
        type(r3, R.id.register3_input, password);
        click(r3, R.id.register3_button);
        waitFor(() -> peek(r3) != null);
        Intent back = next(r3);
        assertEquals(LoginInActivity.class.getName(), back.getComponent().getClassName());
        login.newIntent(back);
        return next(login.get());
    }

    static Intent peek(Activity a) {
        return Shadows.shadowOf(a).peekNextStartedActivity();
    }

    @Test
    public void registerBySmsCodeLogsIn() throws Exception {
        Intent next = byCode("register", "13100000003", "new12345");
        assertEquals(AddRobotActivity.class.getName(), next.getComponent().getClassName());
        sessionHeldHere("13100000003");
        JSONObject u = cloud().getJSONObject("users").getJSONObject("13100000003");
        assertEquals(MD5.getMD5Password("new12345"), u.getString("userPassWord"));
        assertEquals(u.getString("userGuid"), Apps.getInstance().getUser_2().getUserGuid());
        assertTrue(Apps.getInstance().getUser_2().getUserOpfJid().startsWith("u13100000003@"));
    }

    @Test
    public void codesGoOnlyToPhonesThatFitAndAPasswordIsNeeded() throws Exception {
        account("13100000007", "pass1234", null);
        Register1Activity register = start(Register1Activity.class, new Intent().putExtra("type", 1));
        type(register, R.id.register1_input, "13100000007");
        click(register, R.id.register1_button);
        waitFor(() -> "该手机号已注册".equals(toast()));
        Register1Activity forget = start(Register1Activity.class, new Intent().putExtra("type", 0));
        type(forget, R.id.register1_input, "13100000008");
        click(forget, R.id.register1_button);
        waitFor(() -> "该手机号未注册".equals(toast()));
        assertNull(forget.findViewById(R.id.register2_input));
        assertFalse(cloud().getJSONObject("smsCodes").containsKey("13100000008"));
        Register3Activity r3 = start(Register3Activity.class, new Intent().putExtra("phone", "13100000008").putExtra("type", 1));
        click(r3, R.id.register3_button);
        assertEquals("密码不能为空", toast());
        type(r3, R.id.register3_input, "密码abc");
        click(r3, R.id.register3_button);
        assertEquals("密码不能包含中文", toast());
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        account("13100000004", "old12345", null);
        Intent next = byCode("forget", "13100000004", "new12345");
        assertEquals(AddRobotActivity.class.getName(), next.getComponent().getClassName());
        sessionHeldHere("13100000004");
        Apps.getInstance().appExitLogin();
        LoginInActivity login = start(LoginInActivity.class, null);
        assertNull(logIn(login, "13100000004", "old12345", "用户名或密码错误"));
        assertEquals(AddRobotActivity.class.getName(), logIn(login, "13100000004", "new12345", null).getComponent().getClassName());
    }

    @Test
    public void sessionTakenByAnotherPhoneSendsBackToLogin() throws Exception {
        MainActivity home = home("13100000005", "111");
        http("POST", BASE + "login", "userPhone=13100000005&userPassWord=" + MD5.getMD5Password("pass1234")
                + "&phoneId=other-phone&phoneType=iPhone");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Shadows.shadowOf(dialog).getMessage().toString().contains("在iPhone设备上登录"));
        assertTrue(TextUtils.isEmpty(Apps.getInstance().getUser_2().getUserGuid()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(home::isFinishing);
        assertEquals(LoginInActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void logOutFromMeShowsLoginWithThePhone() throws Exception {
        MainActivity home = home("13100000006", "111");
        click(home, R.id.main_me_layout);
        MeActivity me = start(MeActivity.class, next(home));
        click(me, R.id.exit);
        assertTrue(home.isFinishing());
        assertEquals(LoginInActivity.class.getName(), next(me).getComponent().getClassName());
        AppStrartActivity again = start(AppStrartActivity.class, null);
        idleFor(1000);
        LoginInActivity login = start(LoginInActivity.class, next(again));
        assertEquals("13100000006", ((TextView) login.findViewById(R.id.userName)).getText().toString());
    }
}
