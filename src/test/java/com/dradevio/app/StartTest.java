package com.dradevio.app;

import android.content.Intent;

import com.dradevio.app.main.avtivity.AppStrartActivity;
import com.dradevio.app.main.avtivity.GuideUI;
import com.dradevio.app.main.avtivity.LoginInActivity;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.PrefUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Start: the launcher routes a first run to the guide, then to login while no user is stored. */
public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        AppStrartActivity start = start(AppStrartActivity.class, null);
        idleFor(1000);
        Intent guide = next(start);
        assertEquals(GuideUI.class.getName(), guide.getComponent().getClassName());

        PrefUtils.putBoolean(start, "is_app_first_open" + Apps.getInstance().getVersionCode(), false);
        AppStrartActivity again = start(AppStrartActivity.class, null);
        idleFor(1000);
        assertEquals(LoginInActivity.class.getName(), next(again).getComponent().getClassName());
    }
}
