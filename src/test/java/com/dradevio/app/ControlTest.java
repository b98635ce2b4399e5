package com.dradevio.app;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.app.Activity;
import android.widget.ListView;

import com.dradevio.app.main.avtivity.BatteryActivity;
import com.dradevio.app.main.avtivity.InteractionFace;
import com.dradevio.app.main.avtivity.InteractionMove;
import com.dradevio.app.main.avtivity.child.ChildInteractionAcitivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.MeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The robot's battery, faces and moves, each an XMPP order and the robot's answer on screen. */
public class ControlTest extends RobotTest {

    @Test
    public void batteryShowsTheLevelAndSendsTheRobotHomeToCharge() throws Exception {
        MainActivity home = home("13500000001", "111");
        online();
        click(home, R.id.main_me_layout);
        MeActivity me = start(MeActivity.class, next(home));
        click(me, R.id.me_activity_battery);
        BatteryActivity b = start(BatteryActivity.class, next(me));
        order("query_charging", "start_home_charging");
        TextView level = b.findViewById(R.id.battery_number);
        waitFor(() -> !level.getText().toString().equals("0%"));
        assertTrue(level.getText().toString().matches("\\d+%"));
        if (shown(b.findViewById(R.id.battery_charging))) stopCharging(b);

        click(b, R.id.battery_button);
        idleFor(1000);
        assertTrue(shown(b.findViewById(R.id.battery_find_charging)));
        order("home_charging", "start_home_charging");
        waitFor(() -> shown(b.findViewById(R.id.battery_charging)));
        assertTrue(shown(b.findViewById(R.id.battery_charing_close)));
        assertEquals(View.GONE, b.findViewById(R.id.battery_button_layout).getVisibility());

        stopCharging(b);
    }

    @Test
    public void goingHomeIsCancelledOrFailsWhenTheRobotIsMoved() throws Exception {
        home("13500000005", "111");
        online();
        BatteryActivity b = start(BatteryActivity.class, null);
        waitFor(() -> !((TextView) b.findViewById(R.id.battery_number)).getText().toString().equals("0%"));
        if (shown(b.findViewById(R.id.battery_charging))) stopCharging(b);

        click(b, R.id.battery_button);
        idleFor(1000);
        order("home_charging", "start_home_charging");
        click(b, R.id.battery_find_close);
        order("home_charging", "close");
        assertTrue(shown(b.findViewById(R.id.battery_button_layout)));
        Thread.sleep(2500);
        idleFor(10);
        assertEquals(View.GONE, b.findViewById(R.id.battery_charging).getVisibility());

        click(b, R.id.battery_button);
        idleFor(1000);
        order("home_charging", "start_home_charging");
        InteractionMove move = start(InteractionMove.class, null);
        row(move, R.id.interaction_move_listview, 0).findViewById(R.id.interaction_control_layout1).performClick();
        order("command", "smile");
        waitFor(() -> "回家充电失败".equals(toast()));
        assertTrue(shown(b.findViewById(R.id.battery_button_layout)));
        assertEquals(View.GONE, b.findViewById(R.id.battery_find_charging).getVisibility());
    }

    private void stopCharging(BatteryActivity b) throws Exception {
        click(b, R.id.battery_charing_close);
        order("home_charging", "charged_close");
        waitFor(() -> shown(b.findViewById(R.id.battery_button_layout)));
        idleFor(3100);
        order("query_charging", "start_home_charging");
        waitFor(() -> "离开充电座成功".equals(toast()));
        assertEquals(View.GONE, b.findViewById(R.id.battery_charging).getVisibility());
    }

    @Test
    public void childInteractionOpensMovesAndFaces() throws Exception {
        ChildInteractionAcitivity child = child("13500000002");
        assertEquals("大白动作", ((TextView) child.findViewById(R.id.dabai_move)).getText().toString());
        click(child, R.id.dabai_move);
        assertEquals(InteractionMove.class.getName(), next(child).getComponent().getClassName());
        assertEquals("大白表情", ((TextView) child.findViewById(R.id.dabai_face)).getText().toString());
        click(child, R.id.dabai_face);
        assertEquals(InteractionFace.class.getName(), next(child).getComponent().getClassName());
    }

    @Test
    public void facesPlayOnTheRobotAndThePickerOnlyReturnsTheFace() throws Exception {
        ChildInteractionAcitivity child = child("13500000003");
        click(child, R.id.dabai_face);
        ActivityController<InteractionFace> c = Robolectric.buildActivity(InteractionFace.class, next(child)).setup();
        View row0 = row(c.get(), R.id.interaction_face_listview, 0);
        assertEquals("大哭", ((TextView) row0.findViewById(R.id.interaction_face_name1)).getText().toString());
        row0.findViewById(R.id.interaction_face_image1).performClick();
        order("face", "cry");
        row0.findViewById(R.id.interaction_face_image1).performClick();
        order("face", "close");
        row(c.get(), R.id.interaction_face_listview, 1).findViewById(R.id.interaction_face_image2).performClick();
        order("face", "shy");
        c.pause().stop().destroy();
        order("face", "close");

        // the welcome-guest editor's picker: a tap returns faceType 1..8 and sends the robot nothing
        InteractionFace pick = start(InteractionFace.class, new Intent().putExtra("type", 1));
        row(pick, R.id.interaction_face_listview, 2).findViewById(R.id.interaction_face_image2).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pick).getResultCode());
        assertEquals(6, Shadows.shadowOf(pick).getResultIntent().getIntExtra("faceType", 0));
        assertTrue(pick.isFinishing());
        Robolectric.buildActivity(InteractionFace.class, new Intent().putExtra("type", 1)).setup().pause().stop().destroy();
        Thread.sleep(1500);
        assertTrue(orders().toString(), orders().isEmpty());
    }

    @Test
    public void movesAndDancesStartAndStopOnTheRobot() throws Exception {
        ChildInteractionAcitivity child = child("13500000004");
        click(child, R.id.dabai_move);
        ActivityController<InteractionMove> c = Robolectric.buildActivity(InteractionMove.class, next(child)).setup();
        View row0 = row(c.get(), R.id.interaction_move_listview, 0);
        assertEquals("跳个舞", ((TextView) row0.findViewById(R.id.name2)).getText().toString());
        row0.findViewById(R.id.interaction_control_layout2).performClick();
        order("dance", "06_LittleApple_163S.mp3");
        row0 = row(c.get(), R.id.interaction_move_listview, 0);
        assertEquals(R.drawable.interaction_control_stop, Shadows.shadowOf(row0.findViewById(R.id.is_start2).getBackground()).getCreatedFromResId());
        row0.findViewById(R.id.interaction_control_layout2).performClick();
        order("dance", "close");
        row(c.get(), R.id.interaction_move_listview, 5).findViewById(R.id.interaction_control_layout1).performClick();
        order("command", "order_group_headup");
        c.pause().stop().destroy();
        order("command", "close");
    }

    private ChildInteractionAcitivity child(String phone) throws Exception {
        MainActivity home = home(phone, "211");
        online();
        click(home, R.id.main_interact_layout);
        return start(ChildInteractionAcitivity.class, next(home));
    }

    /** A list's row as the list shows it now (after the adapter's last change). */
    private static View row(Activity a, int list, int position) {
        ListView l = a.findViewById(list);
        idleFor(100);
        return l.getChildAt(position - l.getFirstVisiblePosition());
    }
}
