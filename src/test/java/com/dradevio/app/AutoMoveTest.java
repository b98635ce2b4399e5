package com.dradevio.app;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dradevio.app.main.avtivity.AppStrartActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.automove.AutoControlActivity;
import com.dradevio.app.main.avtivity.automove.AutoMarkActivity;
import com.dradevio.app.main.avtivity.automove.AutoMarkEditActivity;
import com.dradevio.app.main.avtivity.automove.AutoMarkListActivity;
import com.dradevio.app.main.avtivity.automove.AutoMoveActivity;
import com.dradevio.app.main.avtivity.automove.AutoSetCharingPositionActivity;
import com.dradevio.app.main.bean.AutoMark;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Constants;
import com.dradevio.app.overall.helper.MapBitmapHelper;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.StringUtil;

import net.lanvetix.imagemap.ImageMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Auto move: the robot's map, its moves, cruise routes and the charging dock. */
public class AutoMoveTest extends AppTest {

    static final java.nio.file.Path LOG = Paths.get("target/stubs/robot-orders.log");
    static final String CRUISE = "http://service.companyapp.example/robotV1_6/cruise";

    /** The robot's orders with this action, as its log holds them. */
    static List<JSONObject> orders(String action) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        if (!Files.exists(LOG)) return found;
        for (String line : Files.readAllLines(LOG)) {
            JSONObject o = JSON.parseObject(line);
            if (action.equals(o.getString("action"))) found.add(o);
        }
        return found;
    }

    /** Waits for one more order with this action than before; returns it. */
    static JSONObject order(String action, int before) throws Exception {
        waitFor(() -> orders(action).size() > before);
        return orders(action).get(before);
    }

    /** Home for a new user of the robot, logged in to the XMPP server. */
    static MainActivity signedIn(String phone) throws Exception {
        MainActivity home = home(phone, "111");
        waitFor(() -> XmppNewsManager.getInstance().isAppIsLogin());
        return home;
    }

    /** Sends the robot a map order as the app does. */
    static void robot(String action) throws Exception {
        int n = orders(action).size();
        Msg m = new Msg();
        m.setModule("explore_map");
        m.setFeatures("explore_map");
        m.setProperty("order");
        m.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
        m.setAction(action);
        XmppNewsManager.getInstance().sendMessage(m, RuntimeEnvironment.getApplication());
        order(action, n);
        Thread.sleep(300);
    }

    /** The robot forgets its map (and dock) and stops exploring. */
    static void noMap() throws Exception {
        robot("close");
        robot("clear");
    }

    /** The robot has explored around it (a map, no dock) and stopped exploring; the app holds the map. */
    static void mapped() throws Exception {
        noMap();
        robot("start_explore_map");
        waitFor(() -> XmppManager.getInstance(RuntimeEnvironment.getApplication()).bitmapHelper.getAllBitmap() != null);
        robot("close");
    }

    /** The image pixels of a robot map cell, as the route screens keep points. */
    static String px(int cx, int cy, int act) {
        int s = XmppManager.getInstance(RuntimeEnvironment.getApplication()).mScal;
        return (cx - MapBitmapHelper.mapRect.left) * s + "," + (MapBitmapHelper.mapRect.top - cy) * s + "," + act;
    }

    /** A tap on the map at a robot map cell (SLAM units). */
    static void tap(ImageMap map, float cx, float cy) {
        XmppManager m = XmppManager.getInstance(RuntimeEnvironment.getApplication());
        float s = map.highlightImageView.getScale();
        float x = map.highlightImageView.absoluteOffsetX + (cx - MapBitmapHelper.mapRect.left) * m.mScal * s;
        float y = map.highlightImageView.absoluteOffsetY + (MapBitmapHelper.mapRect.top - cy) * m.mScal * s;
        long t = SystemClock.uptimeMillis();
        map.highlightImageView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.highlightImageView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The robot's cell in a sent "X,Y". */
    static int[] cell(String xy) {
        String[] s = xy.split(",");
        return new int[]{Math.round(Float.parseFloat(s[0])), Math.round(Float.parseFloat(s[1]))};
    }

    static void clickDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.getWindow().findViewById(id).performClick();
    }

    @Test
    public void askingTheRobotOpensTheScreenForItsMapState() throws Exception {
        MainActivity home = signedIn("13900000001");
        http("POST", CRUISE, "equipGuid=guid-DB0001&userGuid=x&crName=old&crTime=2030-01-01+08:00:00&pathData=0|1,1,0");
        noMap();
        // 没有连上：大白没有回复，开始按钮只弹出提示
        XmppNewsManager.getInstance().setAppIsLogin(false);
        AutoMoveActivity offline = start(AutoMoveActivity.class, null);
        idleFor(1000);
        click(offline, R.id.start_automove);
        clickDialog(R.id.main_control_know);
        assertEquals(null, next(offline));
        XmppNewsManager.getInstance().setAppIsLogin(true);

        click(home, R.id.main_automove_layout);
        AutoMoveActivity move = start(AutoMoveActivity.class, next(home));
        waitFor(() -> text(move, R.id.auto_move_text).startsWith("还没有地图呢"));
        waitFor(() -> !cloud().getJSONObject("cruise").toJSONString().contains("guid-DB0001"));
        click(move, R.id.start_automove);
        assertEquals(AutoControlActivity.class.getName(), next(move).getComponent().getClassName());

        mapped();
        AutoMoveActivity again = start(AutoMoveActivity.class, null);
        waitFor(again::isFinishing);
        assertEquals(AutoSetCharingPositionActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void aSecondPhoneWaitsWhileTheFirstDrawsTheMap() throws Exception {
        signedIn("13900000010");
        noMap();
        robot("start_explore_map"); // the first phone draws the map
        MainActivity home = signedIn("13900000011");
        click(home, R.id.main_automove_layout);
        AutoMoveActivity move = start(AutoMoveActivity.class, next(home));
        waitFor(() -> "请稍等，雷大白正在绘图中".equals(text(move, R.id.auto_move_text)));
        click(move, R.id.start_automove);
        assertEquals(null, next(move));
        robot("close");
    }

    @Test
    public void drivingTheRobotBuildsTheMap() throws Exception {
        signedIn("13900000002");
        noMap();
        int starts = orders("start_explore_map").size(), forwards = orders("forward").size(), previews = orders("preview").size();
        XmppManager.getInstance(RuntimeEnvironment.getApplication()).bitmapHelper.initAllBitmap();
        AutoControlActivity control = start(AutoControlActivity.class, null);
        order("start_explore_map", starts);
        ImageMap map = control.findViewById(R.id.imagemap);
        waitFor(() -> control.findViewById(R.id.auto_main_intiview).getVisibility() == View.GONE
                && map.getVisibility() == View.VISIBLE && map.highlightImageView.getDrawable() != null);
        assertTrue(new SPHelper(control).getBoolean("auto_ishave_map", false));
        int width = XmppManager.getInstance(control).mAutoMapData.getBitmap().getWidth();

        // 摇杆向前推：摇杆盘中心的上方
        View rudder = control.findViewById(R.id.rudder_right);
        java.lang.reflect.Field f = rudder.getClass().getDeclaredField("controlPoint");
        f.setAccessible(true);
        android.graphics.Point c = (android.graphics.Point) f.get(rudder);
        float px = c.x, py = c.y - StringUtil.dpTopx(control, 50);
        long t = SystemClock.uptimeMillis();
        rudder.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        assertEquals("wheel_distance", order("forward", forwards).getString("module"));
        rudder.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, px, py, 0));
        waitFor(() -> XmppManager.getInstance(control).mAutoMapData.getBitmap().getHeight() > width);

        tap(map, 0, 30);
        JSONObject preview = order("preview", previews);
        assertEquals("cruise", preview.getString("module"));
        assertTrue(preview.getString("parameter").startsWith("0|"));
        int[] target = cell(preview.getString("parameter").substring(2));
        assertTrue(Math.abs(target[0]) <= 1 && Math.abs(target[1] - 30) <= 1);
        int alls = orders("all").size();
        order("all", alls);

        click(control, R.id.auto_refresh_view);
        int clears = orders("clear").size();
        clickDialog(R.id.auto_dialog_sure);
        assertEquals(View.VISIBLE, control.findViewById(R.id.auto_main_intiview).getVisibility());
        order("clear", clears);
        waitFor(() -> control.findViewById(R.id.auto_main_intiview).getVisibility() == View.GONE);

        click(control, R.id.auto_finish_view);
        int closes = orders("close").size();
        clickDialog(R.id.auto_dialog_sure);
        order("close", closes);
        assertEquals(AutoSetCharingPositionActivity.class.getName(), next(control).getComponent().getClassName());
    }

    @Test
    public void theRouteListShowsDeletesSendsTheRobotAndResetsTheMap() throws Exception {
        signedIn("13900000003");
        mapped();
        http("POST", CRUISE + "/deleteAll", "crEqGuid=guid-DB0001");
        http("POST", CRUISE, "equipGuid=guid-DB0001&userGuid=x&crName=早上&crTime=2020-01-01+08:00:00&pathData=1|1,1,0|1");
        http("POST", CRUISE, "equipGuid=guid-DB0001&userGuid=x&crName=晚上&crTime=2099-01-01+20:00:00&pathData=0|2,2,0");
        AutoMarkListActivity list = start(AutoMarkListActivity.class, null);
        ListView rows = list.findViewById(R.id.auto_marklist_listview);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        int evening = ((AutoMark) rows.getAdapter().getItem(0)).getCrName().equals("晚上") ? 0 : 1;
        View row = rows.getAdapter().getView(evening, null, rows);
        assertEquals("未巡航", ((TextView) row.findViewById(R.id.is_auto)).getText().toString());
        row = rows.getAdapter().getView(1 - evening, null, rows);
        assertEquals("巡航成功", ((TextView) row.findViewById(R.id.is_auto)).getText().toString());

        rows.getOnItemLongClickListener().onItemLongClick(rows, row, evening, evening);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(cloud().getJSONObject("cruise").toJSONString().contains("晚上"));

        int previews = orders("preview").size();
        tap(list.findViewById(R.id.imagemap), 0, -20);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "大白正在移往该处".equals(toast()));
        int[] target = cell(order("preview", previews).getString("parameter").substring(2));
        assertTrue(Math.abs(target[0]) <= 1 && Math.abs(target[1] + 20) <= 1);

        click(list, R.id.auto_move_list_reset);
        clickDialog(R.id.auto_dialog_sure);
        waitFor(list::isFinishing);
        assertEquals(AutoControlActivity.class.getName(), next(list).getComponent().getClassName());
        assertFalse(cloud().getJSONObject("cruise").toJSONString().contains("guid-DB0001"));
    }

    @Test
    public void pointsArePlacedGivenAnActionAndLimited() throws Exception {
        signedIn("13900000004");
        mapped();
        new SPHelper(RuntimeEnvironment.getApplication()).putInt(Constants.SLAM_MARK_COUNT, 2);
        AutoMarkActivity mark = start(AutoMarkActivity.class, null);
        click(mark, R.id.auto_mark_finish);
        assertEquals("还没有设置任何线路点哦", toast());
        ImageMap map = mark.findViewById(R.id.auto_mark_imagemap);
        tap(map, -20, 20);
        assertEquals(View.VISIBLE, mark.findViewById(R.id.auto_mark_edit_layout).getVisibility());
        click(mark, R.id.auto_mark_face);
        assertEquals(View.GONE, mark.findViewById(R.id.auto_mark_edit_layout).getVisibility());
        tap(map, 20, -20);
        tap(map, 30, 30);
        assertEquals("最多添加2个巡航点", toast());
        tap(map, 20, -20);
        click(mark, R.id.auto_mark_delete);
        tap(map, -100000, 100000);
        tap(map, 20, -20);
        click(mark, R.id.auto_mark_finish);
        Intent edit = next(mark);
        assertEquals(AutoMarkEditActivity.class.getName(), edit.getComponent().getClassName());
        List<String> points = edit.getStringArrayListExtra("dataList");
        assertEquals(2, points.size());
        assertTrue(points.get(0).endsWith(",1") && points.get(1).endsWith(",0"));
    }

    @Test
    public void aRouteIsPreviewedSavedAndKeptHalfAnHourFromOthers() throws Exception {
        signedIn("13900000005");
        mapped();
        http("POST", CRUISE + "/deleteAll", "crEqGuid=guid-DB0001");
        // the route list stays open under the editor; the route runs to the map's edges, where the robot's sight
        // reaches past what it saw while mapping
        start(AutoMarkListActivity.class, null);
        Intent in = new Intent().putStringArrayListExtra("dataList", new ArrayList<>(Arrays.asList(px(0, 38, 0), px(38, -38, 2))));
        AutoMarkEditActivity edit = start(AutoMarkEditActivity.class, in);
        type(edit, R.id.auto_martedit_edit, "客厅");
        click(edit, R.id.auto_martedit_repeat_layout);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("每天", text(edit, R.id.auto_martedit_repeat));

        int previews = orders("preview").size(), alls = orders("all").size();
        click(edit, R.id.auto_markedit_preview);
        assertEquals("取消预览", text(edit, R.id.auto_markedit_preview_text));
        String previewed = order("preview", previews).getString("parameter");
        String[] route = previewed.split("\\|");
        assertEquals(3, route.length);
        assertEquals("1", route[0]);
        assertTrue(route[2].endsWith(",2"));
        waitFor(() -> "预览成功结束".equals(toast()));
        order("all", alls);
        Object map = XmppManager.getInstance(edit).bitmapHelper.getAllBitmap();
        waitFor(() -> XmppManager.getInstance(edit).bitmapHelper.getAllBitmap() != map);

        String time = text(edit, R.id.auto_martedit_time);
        click(edit, R.id.auto_mark_edit_finish);
        waitFor(edit::isFinishing);
        assertEquals(AutoMarkListActivity.class.getName(), next(edit).getComponent().getClassName());
        JSONObject saved = (JSONObject) cloud().getJSONObject("cruise").values().iterator().next();
        assertEquals("客厅", saved.getString("crName"));
        assertEquals(time + ":00", saved.getString("crTime"));
        assertEquals(previewed, saved.getString("pathData"));

        AutoMarkEditActivity again = start(AutoMarkEditActivity.class, in);
        type(again, R.id.auto_martedit_time, time);
        click(again, R.id.auto_mark_edit_finish);
        waitFor(() -> "与客厅时间间隔小于半小时".equals(toast()));
        assertEquals(1, cloud().getJSONObject("cruise").size());
    }

    @Test
    public void theDockIsMarkedAndTheRobotDocksAfterAFailedTry() throws Exception {
        signedIn("13900000006");
        mapped();
        AutoSetCharingPositionActivity set = start(AutoSetCharingPositionActivity.class, null);
        ImageMap map = set.findViewById(R.id.imagemap);
        int docks = orders("charingPosition").size(), previews = orders("preview").size();
        tap(map, 30, 20);
        click(set, R.id.atuo_connect_view);
        assertEquals(View.VISIBLE, set.findViewById(R.id.atuo_connect_stop_view).getVisibility());
        order("charingPosition", docks);
        idleFor(1500);
        order("preview", previews);
        waitFor(() -> "回家充电失败".equals(toast()));
        assertEquals(View.VISIBLE, set.findViewById(R.id.atuo_connect_view).getVisibility());

        tap(map, -20, -20);
        click(set, R.id.atuo_connect_view);
        int[] dock = cell(order("charingPosition", docks + 1).getString("parameter"));
        assertTrue(Math.abs(dock[0] + 20) <= 1 && Math.abs(dock[1] + 20) <= 1);
        idleFor(1500);
        order("preview", previews + 1);
        waitFor(() -> "标定成功".equals(toast()));
        assertEquals(View.VISIBLE, set.findViewById(R.id.auto_finish_layout).getVisibility());
        click(set, R.id.auto_finish_layout);
        Intent list = next(set);
        assertEquals(AutoMarkListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("type", 0));

        AutoMoveActivity move = start(AutoMoveActivity.class, null);
        waitFor(move::isFinishing);
        assertEquals(AutoMarkListActivity.class.getName(), next(move).getComponent().getClassName());
    }

    @Test
    public void aSavedRouteIsEditedFromTheList() throws Exception {
        signedIn("13900000007");
        mapped();
        http("POST", CRUISE + "/deleteAll", "crEqGuid=guid-DB0001");
        http("POST", CRUISE, "equipGuid=guid-DB0001&userGuid=x&crName=旧线&crTime=2030-01-01+08:00:00&pathData=0|0,20,0|10,-10,2");
        AutoMarkListActivity list = start(AutoMarkListActivity.class, null);
        ListView rows = list.findViewById(R.id.auto_marklist_listview);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent open = next(list);
        assertEquals("旧线", ((AutoMark) open.getSerializableExtra("data")).getCrName());
        AutoMarkActivity mark = start(AutoMarkActivity.class, open);
        click(mark, R.id.auto_mark_finish);
        Intent in = next(mark);
        assertEquals(2, in.getStringArrayListExtra("dataList").size());
        AutoMarkEditActivity edit = start(AutoMarkEditActivity.class, in);
        assertEquals("旧线", text(edit, R.id.auto_martedit_edit));
        assertEquals("2030-01-01 08:00", text(edit, R.id.auto_martedit_time));
        type(edit, R.id.auto_martedit_edit, "新线");
        type(edit, R.id.auto_martedit_time, "2031-02-03 09:30");
        click(edit, R.id.auto_mark_edit_finish);
        waitFor(edit::isFinishing);
        JSONObject saved = (JSONObject) cloud().getJSONObject("cruise").values().iterator().next();
        assertEquals(1, cloud().getJSONObject("cruise").size());
        assertEquals("新线", saved.getString("crName"));
        assertEquals("2031-02-03 09:30:00", saved.getString("crTime"));
        assertEquals(3, saved.getString("pathData").split("\\|").length);
    }

    @Test
    public void theRobotIsDockedByHandOnlyWhereItStands() throws Exception {
        signedIn("13900000008");
        mapped();
        AutoSetCharingPositionActivity set = start(AutoSetCharingPositionActivity.class, null);
        ImageMap map = set.findViewById(R.id.imagemap);
        int docks = orders("charingPosition").size();
        tap(map, -20, -20);
        click(set, R.id.hand_connect_view);
        assertEquals("请在一分钟内将大白移动到充电座上哦", toast());
        order("charingPosition", docks);
        waitFor(() -> "回家充电失败".equals(toast()));

        tap(map, 0, 0);
        click(set, R.id.hand_connect_view);
        int[] dock = cell(order("charingPosition", docks + 1).getString("parameter"));
        assertTrue(Math.abs(dock[0]) <= 1 && Math.abs(dock[1]) <= 1);
        waitFor(() -> "标定成功".equals(toast()));
        assertEquals(View.VISIBLE, set.findViewById(R.id.auto_finish_layout).getVisibility());
    }

    @Test
    public void aStartingCruiseIsNotifiedAndOpensAutoMove() throws Exception {
        MainActivity home = signedIn("13900000009");
        mapped();
        http("POST", CRUISE, "equipGuid=guid-DB0001&userGuid=x&crName=夜巡&crTime=2030-01-01+22:00:00&pathData=0|0,20,0");
        String guid = null;
        for (Object c : cloud().getJSONObject("cruise").values())
            if ("夜巡".equals(((JSONObject) c).getString("crName"))) guid = ((JSONObject) c).getString("crGuid");
        http("POST", "http://service.companyapp.example/_stub/cruise/start", "crGuid=" + guid);
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !Shadows.shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("\"夜巡\"的巡航开始了", n.extras.getString(Notification.EXTRA_TEXT));
        AppStrartActivity launcher = start(AppStrartActivity.class, Shadows.shadowOf(n.contentIntent).getSavedIntent());
        idleFor(1000);
        Intent main = next(launcher);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, main);
        assertEquals(AutoMoveActivity.class.getName(), next(home).getComponent().getClassName());
    }
}
