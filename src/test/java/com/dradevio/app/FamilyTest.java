package com.dradevio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.main.avtivity.AddRobotActivity;
import com.dradevio.app.main.avtivity.HomePeopleInfo;
import com.dradevio.app.main.avtivity.InputRobotCodeActivity;
import com.dradevio.app.main.avtivity.InviteActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.MeActivity;
import com.dradevio.app.main.avtivity.MipcaActivityCapture;
import com.dradevio.app.main.avtivity.MyHomeActivity;
import com.dradevio.app.main.avtivity.MyHomeChangePower;
import com.dradevio.app.main.avtivity.SearchRobotActivity;
import com.dradevio.app.main.avtivity.UserCalledNameActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Binding the robot (by code, QR, Wi-Fi search) and the family: members, requests, admin hand-over. */
public class FamilyTest extends AppTest {

    static final String CLOUD = "http://service.companyapp.example/";

    /** The XMPP connection is the app's singleton: an earlier test's user must not stay signed in. */
    /** A robot of this run on the cloud, played by the robot stand-in's XMPP account. */
    static void robot(String serial) throws Exception {
        http("POST", CLOUD + "_stub/robot", "equipSerial=" + serial + "&equipGuid=guid-" + serial
                + "&equipOpenfireJid=robot-db0001@jidisec&equipType=1A");
    }

    /** A user already in the robot's family with the role. */
    static void member(String phone, String serial, String role) throws Exception {
        account(phone, "pass1234", null);
        http("POST", CLOUD + "_stub/bind", "userPhone=" + phone + "&equipSerial=" + serial + "&userRole=" + role);
    }

    static JSONObject stored(String phone) throws Exception {
        return cloud().getJSONObject("users").getJSONObject(phone);
    }

    static User me() {
        return Apps.getInstance().getUser_2();
    }

    /** The screen's result handed back to the one that started it for a result. */
    static void result(Activity from, Activity to, Intent asked) {
        Shadows.shadowOf(to).receiveResult(asked, Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
    }

    static AddRobotActivity addRobot(String phone) throws Exception {
        home(phone, null);
        return start(AddRobotActivity.class, new Intent());
    }

    /** MyHome as the Me screen opens it. */
    static MyHomeActivity myHome(String phone) throws Exception {
        MainActivity home = home(phone, null);
        click(home, R.id.main_me_layout);
        MeActivity me = start(MeActivity.class, next(home));
        click(me, R.id.me_activity_myhome);
        Intent i = next(me);
        assertEquals(MyHomeActivity.class.getName(), i.getComponent().getClassName());
        return start(MyHomeActivity.class, i);
    }

    /** Cell k (0..3) of the family grid's row. */
    static View tile(MyHomeActivity a, int row, int k) {
        ListView list = (ListView) a.findViewById(R.id.people_listview);
        View v = list.getAdapter().getView(row, null, list);
        return v.findViewById(new int[]{R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4}[k]);
    }

    @Test
    public void bindByCodeThenTheRobotConfirms() throws Exception {
        robot("FA0001");
        AddRobotActivity add = addRobot("13400000001");
        click(add, R.id.code);
        Intent asked = next(add);
        InputRobotCodeActivity input = start(InputRobotCodeActivity.class, asked);
        type(input, R.id.input_robotcode_input, "FA0001");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(input::isFinishing);
        result(input, add, asked);
        waitFor(() -> "请在雷大白屏幕上继续操作".equals(toast()));
        assertEquals(MainActivity.class.getName(), next(add).getComponent().getClassName());
        assertEquals("333", me().getUserRole());
        // the robot is asked, confirms, and the cloud tells the app it is the admin
        waitFor(() -> ("恭喜成为FA0001的家庭管理员").equals(toast()));
        assertEquals("111", me().getUserRole());
        assertEquals("robot-db0001@jidisec", me().getEquipOpenfireJid());
        assertTrue(Apps.getInstance().isBindDaBai());
        assertEquals("111", stored("13400000001").getString("userRole"));
        assertTrue(robotLog().contains("bind_request"));
    }

    @Test
    public void bindByScanningTheInviteQr() throws Exception {
        robot("FA0002");
        member("13400000020", "FA0002", "111");
        AddRobotActivity add = addRobot("13400000002");
        click(add, R.id.scan);
        Intent asked = next(add);
        MipcaActivityCapture scan = start(MipcaActivityCapture.class, asked);
        SurfaceHolder holder = ((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder();
        for (SurfaceHolder.Callback c : Shadows.shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(holder);
        java.lang.reflect.Field f = MipcaActivityCapture.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // a preview frame (YUV, luminance first) showing the invite QR of the robot
        BitMatrix qr = new QRCodeWriter().encode("http://service.companyapp.example/robot/pages/download.jsp?equipSerial=FA0002",
                BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
        waitFor(scan::isFinishing);
        assertEquals("FA0002", Shadows.shadowOf(scan).getResultIntent().getStringExtra("data"));
        result(scan, add, asked);
        waitFor(() -> "您的请求已发送，请等待家庭管理员审核".equals(toast()));
        assertEquals("000", me().getUserRole());
        assertEquals("13400000020", me().getAdminPhone());
        assertEquals("000", stored("13400000002").getString("userRole"));
    }

    @Test
    public void findTheRobotOnTheWifiAndBindIt() throws Exception {
        account("13400000030", "pass1234", "111");
        AddRobotActivity add = addRobot("13400000003");
        click(add, R.id.addnesr);
        Intent i = next(add);
        SearchRobotActivity search = start(SearchRobotActivity.class, i);
        assertEquals("正在为您扫描附近的大白...", text(search, R.id.search_robot_textview));
        idleFor(3500);
        waitFor(() -> "捕获到野生大白，请速速认领".equals(text(search, R.id.search_robot_textview)));
        ListView list = (ListView) search.findViewById(R.id.search_robot_listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("雷大白_" + ROBOT, ((TextView) row.findViewById(R.id.search_robot_item_code)).getText().toString());
        row.findViewById(R.id.search_robot_item_sure).performClick();
        waitFor(search::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(search).getResultCode());
        assertEquals(ROBOT, stored("13400000003").getString("equipSerial"));
        result(search, add, i);
        assertEquals(MainActivity.class.getName(), next(add).getComponent().getClassName());
    }

    @Test
    public void adminAcceptsARequestRemovesAMemberAndInvites() throws Exception {
        robot("FA0004");
        member("13400000040", "FA0004", "111");
        member("13400000041", "FA0004", "211");
        User asking = account("13400000042", "pass1234", null);
        http("POST", CLOUD + "robotV1_6/relation", "userGuid=" + asking.getUserGuid() + "&equipSerial=FA0004");
        MyHomeActivity a = myHome("13400000040");
        waitFor(() -> "2个".equals(text(a, R.id.my_home_people_number)));
        assertEquals("FA0004", text(a, R.id.my_home_device_code));
        assertEquals("移交管理权限", text(a, R.id.my_home_change_power));
        View card = ((android.view.ViewGroup) a.findViewById(R.id.need_sure_add_layout)).getChildAt(0);
        assertEquals("13400000042", ((TextView) card.findViewById(R.id.need_sure_phone)).getText().toString());
        card.findViewById(R.id.need_sure_join_family).performClick();
        waitFor(() -> "3个".equals(text(a, R.id.my_home_people_number)));
        assertEquals("211", stored("13400000042").getString("userRole"));
        assertEquals(View.GONE, a.findViewById(R.id.my_home_need_sure_layout).getVisibility());
        // tiles: admin, two members, invite; then remove
        tile(a, 1, 0).findViewById(R.id.people_item_add).performClick();
        View second = tile(a, 0, 1);
        String phone = ((TextView) second.findViewById(R.id.people_name)).getText().toString();
        second.findViewById(R.id.people_del).performClick();
        waitFor(() -> "2个".equals(text(a, R.id.my_home_people_number)));
        assertEquals("", stored(phone).getString("userRole"));
        tile(a, 0, 2).findViewById(R.id.people_item_add).performClick();
        Intent invite = next(a);
        assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("FA0004", invite.getStringExtra("data"));
    }

    @Test
    public void aMemberLeavesTheFamily() throws Exception {
        robot("FA0005");
        member("13400000050", "FA0005", "111");
        member("13400000051", "FA0005", "211");
        MyHomeActivity a = myHome("13400000051");
        waitFor(() -> "2个".equals(text(a, R.id.my_home_people_number)));
        assertEquals("退出家庭", text(a, R.id.my_home_change_power));
        click(a, R.id.my_home_change_power);
        waitFor(a::isFinishing);
        assertEquals("", me().getUserRole());
        assertEquals("", stored("13400000051").getString("userRole"));
    }

    @Test
    public void adminHandsOverTheRole() throws Exception {
        robot("FA0006");
        member("13400000060", "FA0006", "111");
        member("13400000061", "FA0006", "211");
        MyHomeActivity a = myHome("13400000060");
        waitFor(() -> "2个".equals(text(a, R.id.my_home_people_number)));
        click(a, R.id.my_home_change_power);
        Intent asked = next(a);
        MyHomeChangePower c = start(MyHomeChangePower.class, asked);
        click(c, R.id.my_home_change_power);
        assertEquals("请选择一名家庭成员", toast());
        ListView list = (ListView) c.findViewById(R.id.change_power_listview);
        list.performItemClick(null, 0, 0);
        click(c, R.id.my_home_change_power);
        waitFor(c::isFinishing);
        assertEquals("211", me().getUserRole());
        assertEquals("111", stored("13400000061").getString("userRole"));
        assertEquals("211", stored("13400000060").getString("userRole"));
        result(c, a, asked);
        assertEquals("退出家庭", text(a, R.id.my_home_change_power));
    }

    @Test
    public void aMembersPageCallsThem() throws Exception {
        robot("FA0007");
        member("13400000070", "FA0007", "111");
        member("13400000071", "FA0007", "211");
        MyHomeActivity a = myHome("13400000071");
        waitFor(() -> "2个".equals(text(a, R.id.my_home_people_number)));
        tile(a, 0, 0).performClick();
        HomePeopleInfo info = start(HomePeopleInfo.class, next(a));
        assertEquals("13400000070", text(info, R.id.people_info_name));
        assertEquals("13400000070", text(info, R.id.people_info_phone));
        assertEquals(View.GONE, info.findViewById(R.id.people_info_checkbox_layout).getVisibility());
        click(info, R.id.people_info_call_layout);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.callPhone).performClick();
        Intent call = next(info);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13400000070", call.getDataString());
    }

    @Test
    public void whatDaBaiCallsMe() throws Exception {
        home("13400000080", "211");
        UserCalledNameActivity c = start(UserCalledNameActivity.class, new Intent());
        GridView grid = (GridView) c.findViewById(R.id.user_NamedCalled_GV);
        assertEquals(12, grid.getAdapter().getCount());
        grid.performItemClick(null, 4, 4);
        assertEquals("爸爸", text(c, R.id.user_Called_ET));
        click(c, R.id.saveCalled);
        waitFor(c::isFinishing);
        assertEquals("昵称修改成功", toast());
        assertEquals(5, Shadows.shadowOf(c).getResultCode());
        assertEquals("爸爸", Shadows.shadowOf(c).getResultIntent().getStringExtra("getUserNickName"));
        assertEquals("爸爸", stored("13400000080").getString("userNickName"));
    }

    @Test
    public void refusalsWhenBindingAndJoining() throws Exception {
        robot("FA0009");
        AddRobotActivity add = addRobot("13400000090");
        click(add, R.id.code);
        Intent asked = next(add);
        InputRobotCodeActivity input = start(InputRobotCodeActivity.class, asked);
        click(input, R.id.input_robotcode_sure);
        assertEquals("不能为空", toast());
        type(input, R.id.input_robotcode_input, "ZZ999");
        click(input, R.id.input_robotcode_sure);
        result(input, add, asked);
        waitFor(() -> "该大白不存在".equals(toast()));
        // a scanned text that is no robot code
        click(add, R.id.scan);
        Shadows.shadowOf(add).receiveResult(next(add), Activity.RESULT_OK, new Intent().putExtra("data", "hello"));
        assertEquals("二维码信息有误", toast());
        // the admin turns a request down: the applicant is told and left with no robot
        member("13400000091", "FA0009", "111");
        User asking = account("13400000092", "pass1234", null);
        http("POST", CLOUD + "robotV1_6/relation", "userGuid=" + asking.getUserGuid() + "&equipSerial=FA0009");
        MyHomeActivity a = myHome("13400000091");
        waitFor(() -> View.VISIBLE == a.findViewById(R.id.my_home_need_sure_layout).getVisibility());
        a.findViewById(R.id.need_sure_notknow).performClick();
        waitFor(() -> View.GONE == a.findViewById(R.id.my_home_need_sure_layout).getVisibility());
        assertEquals("", stored("13400000092").getString("userRole"));
        assertEquals("", stored("13400000092").getString("equipGuid"));
        assertEquals("1个", text(a, R.id.my_home_people_number));
    }
}
