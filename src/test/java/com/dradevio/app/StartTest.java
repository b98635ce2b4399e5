package com.dradevio.app;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradevio.app.main.avtivity.AppStrartActivity;
import com.dradevio.app.main.avtivity.GuideUI;
import com.dradevio.app.main.avtivity.LoginInActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.chat.ChatListActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Start: the launcher routes a first run to the guide, then to login while no user is stored, else home. */
public class StartTest extends AppTest {

    /** xUtils keeps its open database across tests: start each from no stored user. */
    @Before
    public void noUser() {
        Apps.getInstance().updateUserInfo(new User());
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        AppStrartActivity start = start(AppStrartActivity.class, null);
        idleFor(1000);
        GuideUI guide = start(GuideUI.class, next(start));
        ViewPager pages = guide.findViewById(R.id.vp_guide_bg);
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(View.GONE, guide.findViewById(R.id.bt_guide_start).getVisibility());
        pages.setCurrentItem(4);
        click(guide, R.id.bt_guide_start);
        assertEquals(LoginInActivity.class.getName(), next(guide).getComponent().getClassName());

        AppStrartActivity again = start(AppStrartActivity.class, null);
        idleFor(1000);
        assertEquals(LoginInActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void aChatNotificationOpensHomeThenTheChats() throws Exception {
        Apps.getInstance().updateUserInfo(account("13100000100", "pass1234", "211"));
        PrefUtils.putBoolean(Apps.getInstance(), "is_app_first_open" + Apps.getInstance().getVersionCode(), false);
        AppStrartActivity start = start(AppStrartActivity.class, null);
        idleFor(1000);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next(start)).setup();
        AppStrartActivity fromChat = start(AppStrartActivity.class, new Intent().putExtra("type", "fromChat"));
        idleFor(1000);
        Intent main = next(fromChat);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        home.newIntent(main);
        assertEquals(ChatListActivity.class.getName(), next(home.get()).getComponent().getClassName());
    }
}
