package com.dradevio.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dradevio.app.main.avtivity.DaBaiMoreActivity;
import com.dradevio.app.main.avtivity.resourcemanager.ResourceManage;
import com.dradevio.app.main.fragment.DaBaiDownLoadFragment;

import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.main.avtivity.resourcemanager.ListCatoonsView;
import com.dradevio.app.main.avtivity.resourcemanager.MoreCatoonsActivity;
import com.dradevio.app.main.avtivity.resourcemanager.MoreGamesActivity;
import com.dradevio.app.main.avtivity.resourcemanager.MusicDetailItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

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

    /** The cloud's status of each file on the robot (absent: not downloaded). */
    static JSONObject store() throws Exception {
        return cloud().getJSONObject("media").getJSONObject("guid-" + ROBOT).getJSONObject("status");
    }

    static int onRobot(String prefix) throws Exception {
        int n = 0;
        for (String k : store().keySet()) if (k.startsWith(prefix) && "200".equals(store().getString(k))) n++;
        return n;
    }

    /** Row i of a list or grid as its adapter binds it. */
    static View row(AbsListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    /** Row i as the list shows it (laid out on a phone-sized screen). */
    static View shown(AbsListView l, int i) {
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1080, 1920);
        return l.getChildAt(i - l.getFirstVisiblePosition());
    }

    static AbsListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : (AbsListView) v;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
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

    @Test
    public void robotsGamesAllOfThemAndUninstall() throws Exception {
        home("13700000002", "111");
        ResourceManage hub = start(ResourceManage.class, new Intent());
        ViewGroup games = hub.findViewById(R.id.horizon_listview_game);
        int n = onRobot("g");
        waitFor(() -> text(hub, R.id.rl_resource_gamenum).equals("(" + n + ")"));
        assertEquals(5, games.getChildCount());
        games.getChildAt(4).findViewById(R.id.img_listitem_addmore).performClick();
        MoreGamesActivity all = start(MoreGamesActivity.class, next(hub));
        assertEquals("本地APP", text(all, R.id.GamesTitle));
        assertEquals(n, list(all, R.id.add_games).getCount());

        String first = text(games.getChildAt(0), R.id.text_list_item);
        games.getChildAt(0).findViewById(R.id.bt_linear_unload).performClick();
        confirm();
        waitFor(() -> text(hub, R.id.rl_resource_gamenum).equals("(" + (n - 1) + ")"));
        assertTrue(!text(games.getChildAt(0), R.id.text_list_item).equals(first));
        assertEquals(n - 1, onRobot("g"));
        assertTrue(orders().contains("\"action\":\"delete\""));
    }

    @Test
    public void robotsCartoonsEpisodesMultiDelete() throws Exception {
        home("13700000003", "111");
        ResourceManage hub = start(ResourceManage.class, new Intent());
        ViewGroup cartoons = hub.findViewById(R.id.horizon_listview_catoon);
        waitFor(() -> cartoons.getChildCount() == 5);
        cartoons.getChildAt(4).findViewById(R.id.img_catoonlist_item_addmore).performClick();
        MoreCatoonsActivity grid = start(MoreCatoonsActivity.class, next(hub));
        assertEquals("本地视频", text(grid, R.id.GamesTitle));
        View c1 = row(list(grid, R.id.add_games), 0);
        assertEquals("小熊过河", text(c1, R.id.text_catoonlist_item));
        c1.findViewById(R.id.img_catoonlist_item).performClick();
        ListCatoonsView episodes = start(ListCatoonsView.class, next(grid));
        AbsListView rows = list(episodes, R.id.list_games);
        int n = onRobot("c1-");
        waitFor(() -> rows.getAdapter() != null && rows.getCount() == n);
        assertEquals("小熊过河", text(episodes, R.id.list_item_of_catoons));

        click(episodes, R.id.edit);
        assertEquals(View.VISIBLE, episodes.findViewById(R.id.edit_foot_selector).getVisibility());
        String gone = text(row(rows, 0), R.id.listview_games_namedetail);
        row(rows, 0).performClick();
        click(episodes, R.id.delete);
        waitFor(() -> rows.getCount() == n - 1);
        assertEquals(n - 1, onRobot("c1-"));
        assertTrue(!text(row(rows, 0), R.id.listview_games_namedetail).equals(gone));
    }

    @Test
    public void audioCategoryDownloadAndDelete() throws Exception {
        home("13700000004", "111");
        ResourceManage hub = start(ResourceManage.class, new Intent());
        ViewGroup audio = hub.findViewById(R.id.horizon_listview_music);
        waitFor(() -> audio.getChildCount() == 2);
        audio.getChildAt(0).findViewById(R.id.img_musiclist_item).performClick();
        MusicDetailItem songs = start(MusicDetailItem.class, next(hub));
        assertEquals("儿歌", text(songs, R.id.audio_name));
        AbsListView rows = list(songs, R.id.audios_lists);
        waitFor(() -> rows.getAdapter() != null && rows.getCount() == 10);
        int free = -1, on = -1;
        for (int i = 0; i < 10; i++) {
            boolean downloaded = text(row(rows, i), R.id.downing).equals("已下载");
            if (downloaded) on = i; else if (free < 0) free = i;
        }
        int f = free, o = on;
        row(rows, f).findViewById(R.id.audio_undownload).performClick();
        waitFor(() -> text(row(rows, f), R.id.downing).equals("已下载"));

        shown(rows, o).performLongClick();
        confirm();
        waitFor(() -> row(rows, o).findViewById(R.id.audio_undownload).getVisibility() == View.VISIBLE);
        JSONObject st = store();
        assertEquals("200", st.getString("a1-" + (f + 1)));
        assertEquals(null, st.getString("a1-" + (o + 1)));
    }
}
