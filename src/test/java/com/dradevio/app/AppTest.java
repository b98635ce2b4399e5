package com.dradevio.app;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.dradevio.app.main.avtivity.AppStrartActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.base.AppManager;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.MD5;
import com.dradevio.app.overall.util.PrefUtils;
import com.dradevio.app.overall.util.Utils;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.xutils.x;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: the app runs under Robolectric with its manifest's Application, talking to the
 * stand-ins that stubs/up.sh brought up (the cloud stand-in, prosody, the robot stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Each test begins as a fresh install: xUtils keeps its database, and AppManager its screens, in statics. */
    @Before
    public void freshInstall() throws Exception {
        x.getDb(Apps.getDaoConfig()).dropDb();
        Apps.getInstance().updateUserInfo(new User());
        // A phone's graphics are set up before any app runs. Robolectric sets its native graphics up lazily, and
        // aborts the JVM when several worker threads decode first (the pickers' and xUtils' loaders): decode here.
        File warm = File.createTempFile("warm", ".jpg");
        Files.write(warm.toPath(), "not an image".getBytes());
        BitmapFactory.decodeFile(warm.getPath());
        warm.delete();
    }

    /** The process ends: its screens, its XMPP manager and listeners go (statics outlive a test here). */
    @After
    public void processEnds() throws Exception {
        Thread.sleep(500); // requests still under way answer now, not in the next test
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AppManager.getAppManager().AppExit();
        if (XmppManager.getInstance() != null) XmppManager.getInstance().closeConnection();
        ReflectionHelpers.setStaticField(XmppManager.class, "xmppManager", null);
        ReflectionHelpers.<java.util.List<?>>getStaticField(XmppManager.class, "messageListenner").clear();
    }

    /** Idles the main looper while background work (HTTP, XMPP) goes on, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) return;
            } catch (Exception e) { // a list read while its adapter changes, a log not written yet: look again
                last = e;
            }
            Thread.sleep(50);
        }
        if (last != null) throw last;
        fail("timed out waiting");
    }

    /** Lets the main looper's clock run on (delayed posts). */
    protected static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The cloud stand-in's whole store. */
    protected static JSONObject cloud() throws Exception {
        return JSON.parseObject(http("GET", "http://service.companyapp.example/_stub/state", null));
    }

    protected static String http(String method, String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }

    public static final String ROBOT = "DB0001";

    /**
     * A user made on the cloud stand-in as Register1/Register3 make one (SMS code, confirm, regist); with
     * a role ("111" admin, "211" member) the user is also in the robot ROBOT's family. Returns the user
     * as the cloud's login reply gives it.
     */
    protected static User account(String phone, String password, String role) throws Exception {
        String base = "http://service.companyapp.example/robotV1_6/";
        http("POST", base + "sms", "type=1&userPhone=" + phone);
        String code = cloud().getJSONObject("smsCodes").getString(phone);
        http("POST", base + "login/confirm", "userPhone=" + phone + "&code=" + code);
        String pass = "userPhone=" + phone + "&userPassWord=" + MD5.getMD5Password(password) + "&phoneType=android&phoneId=";
        http("POST", base + "login/regist", "packageName=com.dradevio.app&" + pass);
        if (role != null) http("POST", "http://service.companyapp.example/_stub/bind", "userPhone=" + phone + "&equipSerial=" + ROBOT + "&userRole=" + role);
        String imei = Utils.getImei(RuntimeEnvironment.getApplication());
        JSONObject reply = JSON.parseObject(http("POST", base + "login", pass + (imei == null ? "" : imei)));
        return JSON.parseObject(reply.getJSONArray("rows").getString(0), User.class);
    }

    /** Home, as the launcher opens it for a user stored by an earlier login (the guide already seen). */
    protected static MainActivity home(String phone, String role) throws Exception {
        Apps apps = Apps.getInstance();
        if (XmppManager.getInstance() != null) XmppManager.getInstance().closeConnection(); // as logging out does
        User user = account(phone, "pass1234", role);
        if (!TextUtils.isEmpty(user.getUserAvatar())) user.setUserAvatar(Urls.User_Photo + user.getUserAvatar());
        apps.updateUserInfo(user);
        PrefUtils.putBoolean(apps, "is_app_first_open" + apps.getVersionCode(), false);
        AppStrartActivity start = start(AppStrartActivity.class, null);
        idleFor(1000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next(start)).setup().get();
        services();
        waitFor(() -> {
            // the field, not getConnection(): that one logs in again with the credentials it last had
            XMPPTCPConnection c = XmppManager.getInstance() == null ? null : ReflectionHelpers.getField(XmppManager.getInstance(), "connection");
            return c != null && c.isAuthenticated() && c.getUser().startsWith("u" + phone + "@");
        });
        return home;
    }

    /** Runs the services the app asked Android to start (XmppService logs in to the XMPP server), as Android would. */
    @SuppressWarnings("unchecked")
    protected static void services() throws Exception {
        Intent i;
        while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            Robolectric.buildService(cls, i).create().startCommand(0, 1);
        }
    }

    /** Starts a screen the way the app does, with the given intent's extras. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? null : intent.setClass(
                RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The next screen the given one started, or null. */
    protected static Intent next(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The text a TextView under the screen or the row shows. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The robot stand-in's log of the orders it received, one JSON a line ("" before the first). */
    protected static String robotLog() throws Exception {
        java.nio.file.Path log = java.nio.file.Paths.get("target/stubs/robot-orders.log");
        return java.nio.file.Files.exists(log) ? new String(java.nio.file.Files.readAllBytes(log), "UTF-8") : "";
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
