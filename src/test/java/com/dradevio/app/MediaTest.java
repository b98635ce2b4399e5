package com.dradevio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.view.KeyEvent;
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

import com.dradevio.app.main.avtivity.resourcemanager.AddGamesActivity;
import com.dradevio.app.main.avtivity.resourcemanager.FindGamesActivity;

import com.dradevio.app.main.avtivity.resourcemanager.AddCatoonActivity;
import com.dradevio.app.main.avtivity.resourcemanager.FindCatoonActivity;
import com.dradevio.app.main.avtivity.resourcemanager.PartDownLoadCatoons;

import android.support.v4.view.ViewPager;

import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.child.ChildInteractionAcitivity;
import com.dradevio.app.main.avtivity.resourcemanager.FindAudioActivity;

import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The robot's media: the resource manager. */
public class MediaTest extends AppTest {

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

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Types a search and presses Enter, as the search screens read it. */
    static void search(Activity a, String text) {
        TextView input = a.findViewById(R.id.findresource_input);
        input.setText(text);
        Shadows.shadowOf(a).setCurrentFocus(input);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The row of a list or grid whose text view id shows the text. */
    static int find(AbsListView l, int id, String text) {
        for (int i = 0; i < l.getCount(); i++) {
            TextView t = row(l, i).findViewById(id);
            if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(text)) return i;
        }
        return -1;
    }

    static int count(String s, String part) {
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void managerShowsTheRobotsFreeSpaceAndTwoTabs() throws Exception {
        home("13700000001", "111");
        DaBaiMoreActivity more = start(DaBaiMoreActivity.class, new Intent());
        click(more, R.id.resource_manager);
        ResourceManage hub = start(ResourceManage.class, next(more));
        waitFor(() -> text(hub, R.id.free_space).matches("剩余[0-9.]+[GM]B"));
        assertTrue(robotLog().contains("\"module\":\"system_memory\""));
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
        String first = text(games.getChildAt(0), R.id.text_list_item);
        games.getChildAt(0).findViewById(R.id.bt_linear_unload).performClick();
        confirm();
        waitFor(() -> text(hub, R.id.rl_resource_gamenum).equals("(" + (n - 1) + ")"));
        assertTrue(!text(games.getChildAt(0), R.id.text_list_item).equals(first));
        assertEquals(n - 1, onRobot("g"));
        games.getChildAt(4).findViewById(R.id.img_listitem_addmore).performClick();
        MoreGamesActivity all = start(MoreGamesActivity.class, next(hub));
        assertEquals("本地APP", text(all, R.id.GamesTitle));
        assertEquals(n - 1, list(all, R.id.add_games).getCount());

        assertTrue(robotLog().contains("\"action\":\"delete\""));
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
        assertEquals("听音乐", text(songs, R.id.audio_name));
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

    @Test
    public void gameCatalogueByAgeInstallAndSearch() throws Exception {
        home("13700000005", "111");
        ResourceManage hub = start(ResourceManage.class, new Intent());
        waitFor(() -> hub.findViewById(R.id.add_game) != null);
        click(hub, R.id.add_game);
        AddGamesActivity games = start(AddGamesActivity.class, next(hub));
        AbsListView grid = list(games, R.id.add_games);
        waitFor(() -> grid.getAdapter() != null && grid.getCount() == 9 + 2);
        assertEquals("热门推荐", text(row(grid, 0), R.id.gameType));

        click(games, R.id.GamesSelecteditem);
        Shadows.shadowOf(games.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.resource_selector_xiaoma).performClick();
        waitFor(() -> text(games, R.id.GamesTitle).equals("2-4岁"));
        int i = find(grid, R.id.addgame_name, "小小画家");
        assertEquals(4, grid.getCount());
        assertEquals("安装", text(row(grid, i), R.id.addgame_state));
        row(grid, i).findViewById(R.id.addgame_state).performClick();
        confirm();
        waitFor(() -> text(row(grid, i), R.id.addgame_state).equals("已安装"));
        assertEquals("200", store().getString("g8"));

        click(games, R.id.find);
        FindGamesActivity find = start(FindGamesActivity.class, next(games));
        search(find, "画家");
        AbsListView found = list(find, R.id.gamesList);
        waitFor(() -> found.getAdapter() != null && found.getCount() == 1);
        assertEquals("已安装", text(row(found, 0), R.id.addgame_state));
        search(find, "没有这个");
        waitFor(() -> find.findViewById(R.id.games_noresource).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cartoonCatalogueOneEpisodeAllEpisodesAndSearch() throws Exception {
        home("13700000006", "111");
        ResourceManage hub = start(ResourceManage.class, new Intent());
        waitFor(() -> hub.findViewById(R.id.add_catoon) != null);
        click(hub, R.id.add_catoon);
        AddCatoonActivity cat = start(AddCatoonActivity.class, next(hub));
        AbsListView rows = list(cat, R.id.add_cartoons);
        waitFor(() -> rows.getAdapter() != null && rows.getCount() == 6);
        int c2 = find(rows, R.id.catoon_name, "森林音乐会");
        ViewGroup strip = row(rows, c2).findViewById(R.id.son_catoon_litem_bt);
        assertEquals(5, strip.getChildCount());
        assertEquals("5", text(strip.getChildAt(4), R.id.catoon_first));
        assertEquals(View.VISIBLE, strip.getChildAt(4).findViewById(R.id.undownload_icon).getVisibility());
        strip.getChildAt(4).performClick();
        waitFor(() -> ((ViewGroup) row(rows, c2).findViewById(R.id.son_catoon_litem_bt)).getChildAt(4)
                .findViewById(R.id.icon_downloaded).getVisibility() == View.VISIBLE);
        assertEquals("200", store().getString("c2-5"));

        int c6 = find(rows, R.id.catoon_name, "恐龙王国");
        View all = row(rows, c6);
        all.findViewById(R.id.all_undownload_bt).performClick();
        waitFor(() -> text(all, R.id.catoon_downloadstate).equals("等待下载"));
        waitFor(() -> onRobot("c6-") == 3);

        ViewGroup longStrip = row(rows, find(rows, R.id.catoon_name, "小熊过河")).findViewById(R.id.son_catoon_litem_bt);
        assertEquals("...", text(longStrip.getChildAt(3), R.id.catoon_first));
        assertEquals("8", text(longStrip.getChildAt(5), R.id.catoon_first));
        longStrip.getChildAt(3).performClick();
        PartDownLoadCatoons part = start(PartDownLoadCatoons.class, next(cat));
        assertEquals("小熊过河", text(part, R.id.catoonsName));
        AbsListView grid = list(part, R.id.catoonsList);
        waitFor(() -> grid.getAdapter() != null && grid.getCount() == 8);
        row(grid, 6).performClick();
        waitFor(() -> row(grid, 6).findViewById(R.id.icon_downloaded).getVisibility() == View.VISIBLE);
        assertEquals("200", store().getString("c1-7"));

        click(cat, R.id.find);
        FindCatoonActivity find = start(FindCatoonActivity.class, next(cat));
        search(find, "佩奇");
        AbsListView found = list(find, R.id.catoons_List);
        waitFor(() -> found.getAdapter() != null && found.getCount() == 1);
        assertEquals("小猪佩奇", text(row(found, 0), R.id.catoon_name));
    }

    @Test
    public void audioSearchByName() throws Exception {
        home("13700000007", "111");
        MusicDetailItem songs = start(MusicDetailItem.class, new Intent().putExtra("adGuid", "a1").putExtra("audioName", "听音乐"));
        waitFor(() -> list(songs, R.id.audios_lists).getAdapter() != null);
        click(songs, R.id.find);
        FindAudioActivity find = start(FindAudioActivity.class, next(songs));
        assertEquals("请输入音乐名字", ((TextView) find.findViewById(R.id.findresource_input)).getHint().toString());
        AbsListView found = list(find, R.id.music_list);
        search(find, "小");
        waitFor(() -> found.getAdapter() != null && found.getCount() == 3);
        search(find, "两只 老虎".replace(" ", ""));
        waitFor(() -> found.getCount() == 1);
        assertEquals("两只老虎", text(row(found, 0), R.id.Music_Name));
        search(find, "没有这首");
        waitFor(() -> find.findViewById(R.id.games_noresource).getVisibility() == View.VISIBLE);
        // offline, a search shows the no-network notice
        Shadows.shadowOf((ConnectivityManager) find.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search(find, "小");
        ArrayList<View> notice = new ArrayList<>();
        find.getWindow().getDecorView().findViewsWithText(notice, "网络连接失败", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(notice.size() == 1 && notice.get(0).isShown());
    }

    @Test
    public void robotsDownloadQueueRetryAllDeleteOneAndAll() throws Exception {
        home("13700000008", "111");
        String add = "equipGuid=guid-" + ROBOT + "&gameGuid=g7", g7 = "\"fileGuid\":\"g7\"";
        String base = "http://service.companyapp.example/robotV1_6/game/addGame";
        http("POST", base, add);
        http("POST", base, add.replace("g7", "g9"));
        waitFor(() -> "100".equals(store().getString("g7")) && "100".equals(store().getString("g9")));
        ResourceManage hub = start(ResourceManage.class, new Intent());
        click(hub, R.id.robot_downloadmanager);
        waitFor(() -> hub.findViewById(R.id.downloadmanager) != null && list(hub, R.id.downloadmanager).getAdapter() != null);
        AbsListView rows = list(hub, R.id.downloadmanager);
        waitFor(() -> find(rows, R.id.resource_name, "海底探险") >= 0);
        assertEquals("下载失败", text(row(rows, find(rows, R.id.resource_name, "海底探险")), R.id.resource_state));

        int n = count(robotLog(), g7);
        row(rows, find(rows, R.id.resource_name, "海底探险")).performClick();
        waitFor(() -> count(robotLog(), g7) == n + 1);
        waitFor(() -> text(row(rows, find(rows, R.id.resource_name, "海底探险")), R.id.resource_state).equals("下载失败"));
        click(hub, R.id.downloadManager_alldownloading);
        waitFor(() -> count(robotLog(), g7) == n + 2 && "100".equals(store().getString("g7")) && "100".equals(store().getString("g9")));

        shown(rows, find(rows, R.id.resource_name, "海底探险")).performLongClick();
        confirm();
        waitFor(() -> find(rows, R.id.resource_name, "海底探险") < 0);
        assertTrue(!cloud().getJSONObject("media").getJSONObject("guid-" + ROBOT).getJSONArray("queue").contains("g7"));

        assertTrue(find(rows, R.id.resource_name, "太空旅行") >= 0);
        click(hub, R.id.downloadManager_alldelete);
        confirm();
        waitFor(() -> rows.getCount() == 0);
        assertEquals(0, cloud().getJSONObject("media").getJSONObject("guid-" + ROBOT).getJSONArray("queue").size());
    }

    @Test
    public void childInteractionPlaysAudioAndCartoonsOnTheRobot() throws Exception {
        MainActivity home = home("13700000009", "111");
        click(home, R.id.main_interact_layout);
        ChildInteractionAcitivity child = start(ChildInteractionAcitivity.class, next(home));
        ViewGroup tabs = child.findViewById(R.id.main_radiogroup);
        waitFor(() -> tabs.getChildCount() == 2 && child.findViewById(R.id.viewpager) != null);
        assertEquals("听音乐", text(tabs.getChildAt(0), R.id.child_audio_radiobt));
        ViewPager pager = child.findViewById(R.id.viewpager);
        View decor = child.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View song = ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertEquals("小星星", text(song, R.id.name));
        song.performClick();
        waitFor(() -> robotLog().contains("\"module\":\"song\"") && robotLog().contains("\"action\":\"a1-1\""));

        ViewGroup cartoons = child.findViewById(R.id.horizon_listview_catoon);
        assertEquals(5, cartoons.getChildCount());
        cartoons.getChildAt(4).findViewById(R.id.img_catoonlist_item_addmore).performClick();
        com.dradevio.app.main.avtivity.child.MoreCatoonsActivity more = start(com.dradevio.app.main.avtivity.child.MoreCatoonsActivity.class, next(child));
        AbsListView grid = list(more, R.id.add_games);
        int c2 = find(grid, R.id.text_catoonlist_item, "森林音乐会");
        row(grid, c2).findViewById(R.id.img_catoonlist_item).performClick();
        com.dradevio.app.main.avtivity.child.ListCatoonsView episodes = start(com.dradevio.app.main.avtivity.child.ListCatoonsView.class, next(more));
        AbsListView rows = list(episodes, R.id.list_games);
        waitFor(() -> rows.getAdapter() != null && rows.getCount() > 0);
        assertEquals(View.GONE, episodes.findViewById(R.id.edit).getVisibility());
        assertEquals("森林音乐会 第1集", text(row(rows, 0), R.id.listview_games_namedetail));
        row(rows, 0).performClick();
        waitFor(() -> robotLog().contains("\"module\":\"video\"") && robotLog().contains("\"action\":\"c2-1\""));
    }

    @Test
    public void onlyABoundAdminManagesTheRobotsMedia() throws Exception {
        home("13700000010", "211");
        assertEquals(View.INVISIBLE, start(DaBaiMoreActivity.class, new Intent()).findViewById(R.id.resource_manager).getVisibility());
        ChildInteractionAcitivity child = start(ChildInteractionAcitivity.class, new Intent());
        assertEquals(View.GONE, child.findViewById(R.id.resourcemanager).getVisibility());

        home("13700000011", null);
        ResourceManage hub = start(ResourceManage.class, new Intent());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.noInternet).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.resource_mainlayout).getVisibility());
        assertTrue(!robotLog().contains("u13700000011@jidisec"));
    }
}
