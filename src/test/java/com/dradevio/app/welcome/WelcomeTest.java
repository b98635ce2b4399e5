package com.dradevio.app.welcome;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.AppTest;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.DaBaiMoreActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.welcomeguests.WelcomeGuestsActivity;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.util.FileSizeUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Welcome guests (issue 14). */
public class WelcomeTest extends AppTest {

    static final String BASE = "http://service.companyapp.example/robotV1_6/";

    @Before
    public void log() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** A guest made on the cloud for the robot, as the app's create makes one; returns its guid. */
    static String guest(String name) throws Exception {
        return JSON.parseObject(http("POST", BASE + "welcome/create", "equipGuid=guid-" + ROBOT + "&welcomeName=" + name)).getString("welcomeGuid");
    }

    /** Home -> more -> 迎宾, with the list loaded. */
    static WelcomeGuestsActivity guests(String phone, String role) throws Exception {
        MainActivity home = home(phone, role);
        click(home, R.id.main_notify_layout);
        DaBaiMoreActivity more = start(DaBaiMoreActivity.class, next(home));
        click(more, R.id.more_yingbin);
        WelcomeGuestsActivity guests = start(WelcomeGuestsActivity.class, next(more));
        TextView space = guests.findViewById(R.id.leveSpaceMessage);
        waitFor(() -> space.getText().length() > 0);
        return guests;
    }

    static int row(WelcomeGuestsActivity guests, String name) {
        ListView list = guests.findViewById(R.id.welcomeGuests_guestlist);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (name.equals(JSON.toJSON(list.getAdapter().getItem(i)) instanceof JSONObject
                    ? ((JSONObject) JSON.toJSON(list.getAdapter().getItem(i))).getString("welcomeName") : null)) return i;
        return -1;
    }

    /** The list shows the robot's guests and the free space the cloud reports. */
    @Test
    public void guestListAndSpace() throws Exception {
        guest("前台迎宾");
        WelcomeGuestsActivity guests = guests("13800000201", "211");
        ListView list = guests.findViewById(R.id.welcomeGuests_guestlist);
        int i = row(guests, "前台迎宾");
        assertTrue(i >= 0);
        assertEquals("前台迎宾", ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.projectName)).getText().toString());
        double free = JSON.parseObject(http("GET", BASE + "welcome/getSize?equipGuid=guid-" + ROBOT, null)).getDoubleValue("size");
        assertEquals("总容量1.0GB，可用容量" + FileSizeUtil.FormetFileSize(free),
                ((TextView) guests.findViewById(R.id.leveSpaceMessage)).getText().toString());
    }

    /** Tapping a guest orders the robot to play it (XMPP order, module welcome). */
    @Test
    public void tapPlaysTheGuest() throws Exception {
        String guid = guest("会议室迎宾");
        WelcomeGuestsActivity guests = guests("13800000202", "111");
        waitFor(() -> XmppNewsManager.getInstance().isAppIsLogin());
        ListView list = guests.findViewById(R.id.welcomeGuests_guestlist);
        int i = row(guests, "会议室迎宾");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        waitFor(() -> Files.readAllLines(Paths.get("target/stubs/robot-orders.log")).stream().anyMatch(l -> {
            JSONObject o = JSON.parseObject(l);
            return "welcome".equals(o.getString("module")) && guid.equals(o.getString("action"))
                    && "recreation".equals(o.getString("features"));
        }));
    }

    /** An admin's long press deletes the guest on the cloud and the list reloads without it. */
    @Test
    public void longPressDeletes() throws Exception {
        String guid = guest("临时迎宾");
        WelcomeGuestsActivity guests = guests("13800000203", "111");
        ListView list = guests.findViewById(R.id.welcomeGuests_guestlist);
        int i = row(guests, "临时迎宾");
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
        ShadowDialog.getLatestDialog().findViewById(R.id.welcomeguest_delet).performClick();
        waitFor(() -> row(guests, "临时迎宾") < 0);
        assertFalse(cloud().getJSONObject("welcome").containsKey(guid));
    }
}
