package com.dradevio.app;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradevio.app.main.avtivity.BatteryActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.MeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 9: the robot's battery, faces and moves, each an XMPP order and the robot's answer on screen. */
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

    private void stopCharging(BatteryActivity b) throws Exception {
        click(b, R.id.battery_charing_close);
        order("home_charging", "charged_close");
        waitFor(() -> shown(b.findViewById(R.id.battery_button_layout)));
        idleFor(3100);
        order("query_charging", "start_home_charging");
        waitFor(() -> "离开充电座成功".equals(toast()));
        assertEquals(View.GONE, b.findViewById(R.id.battery_charging).getVisibility());
    }
}
