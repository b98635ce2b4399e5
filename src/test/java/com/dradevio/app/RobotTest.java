package com.dradevio.app;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.main.im.XmppManager;


import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Helpers for tests that drive the robot over XMPP: the orders it received, read from its log. */
public abstract class RobotTest extends AppTest {

    static final String LOG = "target/stubs/robot-orders.log";
    private int mark;

    /** Waits for the XMPP login, then starts reading the robot's orders from here on. */
    protected void online() throws Exception {
        waitFor(() -> XmppManager.getInstance().getConnection() != null
                && XmppManager.getInstance().getConnection().isAuthenticated());
        mark = lines().size();
    }

    /** The orders the robot received since online() or the last order waited for. */
    protected List<JSONObject> orders() throws Exception {
        List<String> lines = lines();
        List<JSONObject> out = new ArrayList<>();
        for (String l : lines.subList(Math.min(mark, lines.size()), lines.size())) out.add(JSON.parseObject(l));
        return out;
    }

    /** Waits until the robot receives module/action (features too, if given), then reads on after it. */
    protected JSONObject order(String module, String action) throws Exception {
        JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            List<JSONObject> all = orders();
            for (int i = 0; i < all.size(); i++) {
                JSONObject o = all.get(i);
                if (module.equals(o.getString("module")) && action.equals(o.getString("action"))) {
                    found[0] = o;
                    mark += i + 1;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static List<String> lines() throws Exception {
        return Files.exists(Paths.get(LOG)) ? Files.readAllLines(Paths.get(LOG)) : new ArrayList<>();
    }

    /** The first view under root showing the text. */
    protected static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
