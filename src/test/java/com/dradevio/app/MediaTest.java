package com.dradevio.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dradevio.app.main.avtivity.DaBaiMoreActivity;
import com.dradevio.app.main.avtivity.resourcemanager.ResourceManage;
import com.dradevio.app.main.fragment.DaBaiDownLoadFragment;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The robot's media: the resource manager (issue 12). */
public class MediaTest extends AppTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The orders the robot stand-in received, one JSON a line. */
    static String orders() throws Exception {
        return new String(Files.readAllBytes(Paths.get("target/stubs/robot-orders.log")), "UTF-8");
    }

    @Test
    public void managerShowsTheRobotsFreeSpaceAndTwoTabs() throws Exception {
        home("13700000001", "111");
        DaBaiMoreActivity more = start(DaBaiMoreActivity.class, new Intent());
        click(more, R.id.resource_manager);
        ResourceManage hub = start(ResourceManage.class, next(more));
        waitFor(() -> text(hub, R.id.free_space).matches("剩余[0-9.]+[GM]B"));
        assertTrue(orders().contains("\"module\":\"system_memory\""));
        click(hub, R.id.robot_downloadmanager);
        waitFor(() -> hub.getSupportFragmentManager().findFragmentById(R.id.resource_mainlayout) instanceof DaBaiDownLoadFragment);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.robot_downloadmanagerline).getVisibility());
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.robot_resource_itemline).getVisibility());
    }
}
