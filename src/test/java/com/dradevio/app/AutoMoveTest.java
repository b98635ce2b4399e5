package com.dradevio.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.automove.AutoControlActivity;
import com.dradevio.app.main.avtivity.automove.AutoMoveActivity;
import com.dradevio.app.main.avtivity.automove.AutoSetCharingPositionActivity;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.helper.MapBitmapHelper;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.StringUtil;

import net.lanvetix.imagemap.ImageMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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

        robot("start_explore_map");
        robot("close");
        AutoMoveActivity again = start(AutoMoveActivity.class, null);
        waitFor(again::isFinishing);
        assertEquals(AutoSetCharingPositionActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void drivingTheRobotBuildsTheMap() throws Exception {
        signedIn("13900000002");
        noMap();
        int starts = orders("start_explore_map").size(), forwards = orders("forward").size(), previews = orders("preview").size();
        AutoControlActivity control = start(AutoControlActivity.class, null);
        order("start_explore_map", starts);
        ImageMap map = control.findViewById(R.id.imagemap);
        waitFor(() -> map.getVisibility() == View.VISIBLE && map.highlightImageView.getDrawable() != null);
        assertEquals(View.GONE, control.findViewById(R.id.auto_main_intiview).getVisibility());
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
}
