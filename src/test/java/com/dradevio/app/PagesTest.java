package com.dradevio.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dradevio.app.main.avtivity.AboutActivity;
import com.dradevio.app.main.avtivity.AndroidClient;
import com.dradevio.app.main.avtivity.CommonQuestionActivity;
import com.dradevio.app.main.avtivity.DaBaiMoreActivity;
import com.dradevio.app.main.avtivity.InviteActivity;
import com.dradevio.app.main.avtivity.LoginInActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.MeActivity;
import com.dradevio.app.main.avtivity.NotifyActivity;
import com.dradevio.app.main.avtivity.UpDateDetails;
import com.dradevio.app.main.avtivity.WebViewActivity;
import com.dradevio.app.main.avtivity.BatteryActivity;
import com.dradevio.app.main.avtivity.chat.ChatListActivity;
import com.dradevio.app.main.avtivity.resourcemanager.ResourceManage;
import com.dradevio.app.main.avtivity.shareresource.ShareSearchRobotActivity;
import com.dradevio.app.main.avtivity.welcomeguests.WelcomeGuestsActivity;
import com.dradevio.app.overall.conf.Constants;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.MD5;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The pages reached from home and Me: more, about and updates, change logs, FAQ, agreement, invite, crash reports. */
public class PagesTest extends AppTest {

    @Test
    public void moreOffersSharingOnlyToTheAdmin() throws Exception {
        MainActivity home = home("13300000201", "111");
        DaBaiMoreActivity more = start(DaBaiMoreActivity.class, HomeTest.tap(home, R.id.main_notify_layout));
        int[] ids = {R.id.more_tixing, R.id.more_dianliang, R.id.more_yingbin, R.id.chat_message, R.id.more_share_resource, R.id.resource_manager};
        Class<?>[] screens = {NotifyActivity.class, BatteryActivity.class, WelcomeGuestsActivity.class, ChatListActivity.class,
                ShareSearchRobotActivity.class, ResourceManage.class};
        for (int i = 0; i < ids.length; i++) {
            click(more, ids[i]);
            assertEquals(screens[i].getName(), HomeTest.screen(next(more)));
        }
        home = home("13300000202", "211");
        more = start(DaBaiMoreActivity.class, HomeTest.tap(home, R.id.main_notify_layout));
        assertEquals(View.INVISIBLE, more.findViewById(R.id.more_share_resource).getVisibility());
        assertEquals(View.INVISIBLE, more.findViewById(R.id.resource_manager).getVisibility());
    }

    @Test
    public void aboutChecksForUpdatesAndDownloadsTheNewVersion() throws Exception {
        MeActivity me = MeTest.me("13300000203", null);
        click(me, R.id.me_activity_about);
        AboutActivity about = start(AboutActivity.class, next(me));
        assertEquals("V1.0", MeTest.text(about, R.id.versionsID));
        waitFor(() -> "已经是最新版本".equals(MeTest.text(about, R.id.mobileVersionmsg)));
        click(about, R.id.check_newversion);
        waitFor(() -> HomeTest.dialog() != null);
        assertNull(HomeTest.dialog().findViewById(R.id.tv_dialog_title));
        HomeTest.dialog().findViewById(R.id.btn_Y).performClick();

        String cloud = "http://service.companyapp.example/_stub/publish";
        http("POST", cloud, "type=3&versionCode=2&versionName=2.0&description=新增夜间模式%26split;修复视频卡顿");
        try {
            click(about, R.id.check_newversion);
            waitFor(() -> HomeTest.dialog() != null && HomeTest.dialog().findViewById(R.id.tv_dialog_title) != null);
            assertEquals("发现新版本 V2.0", text(HomeTest.dialog(), R.id.tv_dialog_title));
            HomeTest.dialog().findViewById(R.id.btn_Y).performClick();
            Intent[] install = new Intent[1];
            waitFor(() -> (install[0] = next(about)) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            String md5 = http("GET", "http://service.companyapp.example/Publishing/service/version/android", null);
            assertTrue(md5.contains(MD5.md5sum(Constants.APK_FILE)));
        } finally {
            http("POST", cloud, "type=3&versionCode=1&versionName=1.0&description=");
        }

        click(about, R.id.updateLog);
        Intent logs = next(about);
        assertEquals("3", logs.getStringExtra("flag"));
        AndroidClient client = start(AndroidClient.class, logs);
        ListView list = (ListView) client.findViewById(R.id.pull_refresh_list);
        waitFor(() -> list.getAdapter() != null);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("V2.0 更新日志", text(first, R.id.updatelog_msg));
        first.performClick();
        Intent details = next(client);
        assertEquals(UpDateDetails.class.getName(), HomeTest.screen(details));
        UpDateDetails detail = start(UpDateDetails.class, details);
        ListView rows = (ListView) detail.findViewById(R.id.pull_refresh_list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals("修复视频卡顿", rows.getAdapter().getItem(1));
        click(about, R.id.updaterobotLog);
        assertEquals("2", next(about).getStringExtra("flag"));

        click(about, R.id.contactUs);
        MeTest.sheet(about, R.id.about_call);
        assertEquals("tel:4001234567", next(about).getDataString());
    }

    @Test
    public void faqShowsQuestionsAndAnswers() throws Exception {
        MeActivity me = MeTest.me("13300000204", null);
        click(me, R.id.me_activity_question);
        CommonQuestionActivity faq = start(CommonQuestionActivity.class, next(me));
        ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("如何绑定大白？", text(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.text));
        assertTrue(text(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), R.id.text).contains("二维码"));
    }

    @Test
    public void agreementFromLogin() throws Exception {
        LoginInActivity login = start(LoginInActivity.class, null);
        click(login, R.id.login_notify_layout);
        WebViewActivity web = start(WebViewActivity.class, next(login));
        assertEquals("用户协议", MeTest.text(web, R.id.xieyi_title));
        for (int i = 0; i < 12; i++) click(web, R.id.xieyi_title);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, choose.getListView().getCount());
    }

    @Test
    public void inviteShowsTheQrCodeAndShares() throws Exception {
        home("13300000205", "111");
        InviteActivity invite = start(InviteActivity.class, new Intent().putExtra("data", ROBOT));
        assertEquals("大白编号:" + ROBOT, MeTest.text(invite, R.id.invite_code));
        Bitmap qr = ((BitmapDrawable) ((android.widget.ImageView) invite.findViewById(R.id.invite_image)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertEquals(Urls.URL_INVITE_PEOPLE + ROBOT, link);
        click(invite, R.id.invite_message);
        assertTrue(next(invite).getStringExtra("sms_body").endsWith(link));
        click(invite, R.id.invite_weixin);
        Intent wx = next(invite);
        assertEquals("com.tencent.mm", wx.getPackage());
        assertEquals(link, wx.getStringExtra(Intent.EXTRA_TEXT).substring(wx.getStringExtra(Intent.EXTRA_TEXT).lastIndexOf(' ') + 1));
        assertEquals("微信分享成功啦", toast());
    }

    @Test
    public void crashReportsAreUploadedAndRemoved() throws Exception {
        String mark = "boom-" + System.nanoTime();
        Thread crash = new Thread(() -> {
            throw new IllegalStateException(mark);
        });
        crash.start();
        crash.join();
        File[] files = new File(Constants.APP_CRASH_PATH).listFiles();
        assertNotNull(files);
        assertTrue(files.length > 0);
        home("13300000206", null);
        waitFor(() -> cloud().getJSONObject("errorLogs") != null && cloud().getJSONObject("errorLogs").toJSONString().contains(mark));
        assertTrue(cloud().getJSONObject("errorLogs").toJSONString().contains("\"eqSerial\":\"13300000206\""));
        waitFor(() -> new File(Constants.APP_CRASH_PATH).listFiles().length == 0);
    }
}
