package com.dradevio.app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.AppTest;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.DaBaiMoreActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.shareresource.ShareMp3FileActivity;
import com.dradevio.app.main.avtivity.shareresource.ShareResourceMain;
import com.dradevio.app.main.avtivity.shareresource.ShareResourceManager;
import com.dradevio.app.main.avtivity.shareresource.ShareResourceUpload;
import com.dradevio.app.main.bean.ShareResource;
import com.dradevio.app.main.avtivity.shareresource.ShareSearchRobotActivity;
import com.dradevio.app.main.dao.ShareResourceDao;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.selectmedia.ui.SharePhotoSelectorActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sharing photos, videos and music with the robot. Native graphics: the pickers decode real files. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppTest {

    static final File FTP = new File("target/stubs/ftp/dradevio/shared");

    @Before
    public void mediaStore() {
        MediaStoreRows.install();
    }

    /** The share screen as the search opens it: the robot's address and free space. */
    static ShareResourceMain share(String phone) throws Exception {
        home(phone, "111");
        String net = System.getProperty("udp.broadcast");
        Intent i = new Intent().putExtra("ftpid", net.substring(0, net.lastIndexOf('.')) + ".2").putExtra("space", "1048576");
        return start(ShareResourceMain.class, i);
    }

    /** Picks the grid's items at the given positions in the picker the share screen opened, and sends them back. */
    static Intent pick(Intent toPicker, int... positions) throws Exception {
        SharePhotoSelectorActivity picker = start(SharePhotoSelectorActivity.class, toPicker);
        ViewGroup grid = picker.findViewById(R.id.gv_photos_ar);
        waitFor(() -> grid.getChildCount() > positions[positions.length - 1]);
        for (int p : positions) ((CheckBox) grid.getChildAt(p).findViewById(R.id.cb_photo_lpsi)).setChecked(true);
        click(picker, R.id.btn_right_lh);
        assertTrue(picker.isFinishing());
        return Shadows.shadowOf(picker).getResultIntent();
    }

    /** The shared file the robot's FTP server holds under the name the app gave it ("<base>@@<uuid>.<ext>"). */
    static File onRobot(String dir, String base) {
        File[] f = new File(FTP, dir).listFiles((d, n) -> n.startsWith(base + "@@"));
        return f == null || f.length == 0 ? null : f[0];
    }

    /** 照片: two photos picked from the media store go to the robot's FTP folder and are recorded on the cloud. */
    @Test
    public void sharePhotos() throws Exception {
        ShareResourceMain main = share("13800000102");
        assertEquals("大白剩余空间为：1.00MB", ((TextView) main.findViewById(R.id.share_res_space)).getText().toString());
        File a = MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/p102a.jpg", "photo A".getBytes());
        File b = MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/p102b.jpg", "photo B, longer".getBytes());
        click(main, R.id.share_res_image_layout);
        Intent toPicker = next(main);
        Shadows.shadowOf(main).receiveResult(toPicker, Activity.RESULT_OK, pick(toPicker, 1, 2));
        start(ShareResourceManager.class, next(main));
        waitFor(() -> onRobot("SharedPhoto", "p102a") != null && onRobot("SharedPhoto", "p102b") != null
                && cloud().getJSONObject("sharelib").size() >= 2 && cloud().toJSONString().contains("p102b@@"));
        assertEquals("photo A", new String(Files.readAllBytes(onRobot("SharedPhoto", "p102a").toPath())));
        assertTrue(a.exists() && b.exists()); // the picker showed them, though it could not decode them
        for (Object o : cloud().getJSONObject("sharelib").values()) {
            JSONObject s = (JSONObject) o;
            if (s.getString("shareLibName").startsWith("p102b@@")) {
                assertEquals(onRobot("SharedPhoto", "p102b").getName(), s.getString("shareLibName"));
                assertEquals("3", s.getString("shareLibType"));
                assertEquals(String.valueOf(b.length()), s.getString("shareLibSize"));
            }
        }
        // 视频: the video picker has no camera tile
        MediaStoreRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/v102.mp4", "a video".getBytes(), MediaStore.Video.Media.RESOLUTION, "640x480");
        click(main, R.id.share_res_video_layout);
        toPicker = next(main);
        Shadows.shadowOf(main).receiveResult(toPicker, Activity.RESULT_OK, pick(toPicker, 0));
        start(ShareResourceManager.class, next(main));
        waitFor(() -> onRobot("SharedVideo", "v102") != null && cloud().toJSONString().contains("v102@@"));
        assertTrue(cloud().getJSONObject("sharelib").toJSONString().contains("\"shareLibType\":\"2\""));
    }

    /** Home -> more -> 资源分享: the UDP search finds the robot; its address and free space open the share screen. */
    @Test
    public void searchFindsTheRobot() throws Exception {
        MainActivity home = home("13800000101", "111");
        click(home, R.id.main_notify_layout);
        DaBaiMoreActivity more = start(DaBaiMoreActivity.class, next(home));
        click(more, R.id.more_share_resource);
        ShareSearchRobotActivity search = start(ShareSearchRobotActivity.class, next(more));
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = next(search)) != null);
        assertEquals(ShareResourceMain.class.getName(), found[0].getComponent().getClassName());
        String net = System.getProperty("udp.broadcast");
        assertEquals(net.substring(0, net.lastIndexOf('.')) + ".2", found[0].getStringExtra("ftpid"));
        assertTrue(Long.parseLong(found[0].getStringExtra("space")) > 0);
        assertEquals(found[0].getStringExtra("ftpid"), Apps.mShareResourceIp);
        assertTrue(search.isFinishing());
    }

    /** 已上传: the cloud's list of shared files in upload order, names without their @@uuid; several chosen in edit mode are deleted on the cloud. */
    @Test
    public void uploadedTabDeletes() throws Exception {
        String[] names = {"u104a@@1.jpg", "u104b@@2.mp4", "u104c@@3.mp3"};
        for (String n : names)
            http("POST", "http://service.companyapp.example/robotV1_6/sharelib", "shareLibEqGuid=guid-" + ROBOT + "&shareLibName=" + n + "&shareLibSize=2048&shareLibType=3");
        ShareResourceMain main = share("13800000104");
        click(main, R.id.share_resource_manager);
        ShareResourceManager manager = start(ShareResourceManager.class, next(main));
        click(manager, R.id.share_resource_manager_uped);
        ListView list = manager.findViewById(R.id.share_resource_manager_uped_listview);
        waitFor(() -> list.getAdapter() != null && shown(list).contains("u104c.mp3"));
        assertEquals(Arrays.asList("u104a.jpg", "u104b.mp4", "u104c.mp3"), shown(list).stream().filter(n -> n.startsWith("u104")).collect(Collectors.toList()));
        click(manager, R.id.share_resource_manager_edit_layout);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (!shown(list).get(i).equals("u104c.mp3") && shown(list).get(i).startsWith("u104"))
                list.performItemClick(null, i, i);
        assertEquals("删除(2)", ((TextView) manager.findViewById(R.id.share_resource_manager_edit_view)).getText().toString());
        click(manager, R.id.share_resource_manager_edit_layout);
        waitFor(() -> !shown(list).contains("u104a.jpg"));
        assertEquals(Arrays.asList("u104c.mp3"), shown(list).stream().filter(n -> n.startsWith("u104")).collect(Collectors.toList()));
        String lib = cloud().getJSONObject("sharelib").toJSONString();
        assertTrue(!lib.contains("u104a@@") && !lib.contains("u104b@@") && lib.contains("u104c@@"));
    }

    /** The names a share list shows. */
    static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.share_resource_manager_name)).getText().toString());
        return names;
    }

    /** Music picked while the robot can't be reached stays queued; when the phone is back on Wi-Fi the robot is searched again and the upload resumes.
     *  A picked song gone from the phone by then is marked failed, and the rest still go. */
    @Test
    public void uploadResumesOnWifi() throws Exception {
        home("13800000105", "111");
        ShareResourceMain main = start(ShareResourceMain.class, new Intent().putExtra("ftpid", "127.0.0.1").putExtra("space", "1048576"));
        MediaStoreRows.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/s105.mp3", "a song".getBytes());
        File gone = MediaStoreRows.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/g105.mp3", "a lost song".getBytes());
        click(main, R.id.share_res_voice_layout);
        ShareMp3FileActivity mp3 = start(ShareMp3FileActivity.class, next(main));
        ListView list = mp3.findViewById(R.id.scanmp3list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        click(mp3, R.id.share_mp3_choice_count);
        Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, Shadows.shadowOf(mp3).getResultIntent());
        ShareResourceManager manager = start(ShareResourceManager.class, next(main));
        waitFor(() -> "连接断开,请检查手机或者大白是否断开wifi".equals(toast()));
        assertEquals(null, onRobot("SharedMusic", "s105"));

        assertTrue(gone.delete());
        wifiBack(main);
        waitFor(() -> onRobot("SharedMusic", "s105") != null && cloud().getJSONObject("sharelib").toJSONString().contains("s105@@"));
        assertEquals("a song", new String(Files.readAllBytes(onRobot("SharedMusic", "s105").toPath())));
        assertTrue(cloud().getJSONObject("sharelib").toJSONString().contains("\"shareLibType\":\"1\""));
        ListView rows = manager.findViewById(R.id.share_resource_manager_uping_listview);
        waitFor(() -> shown(rows).size() == 1 && shown(rows).get(0).startsWith("g105") && "上传失败".equals(state(rows, 0)));
    }

    /** 正在上传 while the robot is away: a tap moves a waiting file first, a second tap pauses it, a long press deletes one;
     *  back on Wi-Fi only the file still waiting reaches the robot. */
    @Test
    public void uploadingTabPausesAndDeletes() throws Exception {
        home("13800000103", "111");
        ShareResourceMain main = start(ShareResourceMain.class, new Intent().putExtra("ftpid", "127.0.0.1").putExtra("space", "1048576"));
        for (String n : new String[]{"m103a", "m103b", "m103c"})
            MediaStoreRows.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/" + n + ".mp3", ("song " + n).getBytes());
        click(main, R.id.share_res_voice_layout);
        Intent toMp3 = next(main);
        ShareMp3FileActivity mp3 = start(ShareMp3FileActivity.class, toMp3);
        ListView songs = mp3.findViewById(R.id.scanmp3list);
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) songs.performItemClick(null, i, i);
        assertEquals("上传(3/10)", ((TextView) mp3.findViewById(R.id.share_mp3_choice_count)).getText().toString());
        click(mp3, R.id.share_mp3_choice_count);
        Shadows.shadowOf(main).receiveResult(toMp3, Activity.RESULT_OK, Shadows.shadowOf(mp3).getResultIntent());
        ShareResourceManager manager = start(ShareResourceManager.class, next(main));
        waitFor(() -> "连接断开,请检查手机或者大白是否断开wifi".equals(toast()));
        ListView list = manager.findViewById(R.id.share_resource_manager_uping_listview);
        Map<String, Integer> row = new HashMap<>();
        for (int i = 0; i < 3; i++) row.put(shown(list).get(i).substring(0, 5), i);
        assertEquals("等待上传", state(list, row.get("m103b")));
        list.performItemClick(null, row.get("m103b"), row.get("m103b"));
        assertEquals("正在上传", state(list, row.get("m103b")));
        // the uploader takes the tap on its own thread before a person's second tap
        waitFor(() -> ShareResourceUpload.getInstanace("127.0.0.1").getDataList().stream().anyMatch(s -> s.getName().startsWith("m103b") && s.getState() == 1));
        list.performItemClick(null, row.get("m103b"), row.get("m103b"));
        assertEquals("已暂停", state(list, row.get("m103b")));
        list.getOnItemLongClickListener().onItemLongClick(list, null, row.get("m103a"), row.get("m103a"));
        ShadowDialog.getLatestDialog().findViewById(R.id.main_sure).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, ShareResourceDao.getInstance().getList().size());

        wifiBack(main);
        waitFor(() -> ShareResourceDao.getInstance().getList().size() == 1);
        assertTrue(cloud().getJSONObject("sharelib").toJSONString().contains(onRobot("SharedMusic", "m103c").getName()));
        assertEquals("song m103c", new String(Files.readAllBytes(onRobot("SharedMusic", "m103c").toPath())));
        assertEquals(null, onRobot("SharedMusic", "m103a"));
        assertEquals(null, onRobot("SharedMusic", "m103b"));
    }

    static String state(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.share_resource_manager_state)).getText().toString();
    }

    /** The phone is on Wi-Fi again: Android tells the app's receivers. */
    static void wifiBack(Context c) {
        Shadows.shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        c.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A queued song whose upload had started and stopped (its first bytes on the robot), deleted by a long press while the FTP connection is idle: gone from the robot's folder and from the list. */
    @Test
    public void deletesAPartlySentFile() throws Exception {
        ShareResourceMain main = share("13800000106");
        String ip = main.getIntent().getStringExtra("ftpid");
        File song = MediaStoreRows.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/d106.mp3", "song d106, sent in part".getBytes());
        // as ShareResourceMain queues a pick; the upload had sent 4 bytes when it was paused
        ShareResource sr = new ShareResource();
        sr.setName("d106@@" + java.util.UUID.randomUUID() + ".mp3");
        sr.setUid("13800000106");
        sr.setResourcePath(song.getPath());
        sr.setSize(song.length());
        sr.setType(3);
        sr.setState(2);
        sr.setUpedSize(4);
        ShareResourceDao.getInstance().save(sr);
        ShareResourceUpload.getInstanace(ip).addData(sr);
        File part = new File(FTP, "SharedMusic/" + sr.getName());
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), "song".getBytes());
        ShareResourceUpload up = ShareResourceUpload.getInstanace(ip);
        Object before = ReflectionHelpers.getField(up, "mFTPClient");
        click(main, R.id.share_resource_manager);
        ShareResourceManager manager = start(ShareResourceManager.class, next(main));
        // the manager's start connects, finds nothing to send (the song is paused) and lets the connection go
        waitFor(() -> {
            Object c = ReflectionHelpers.getField(up, "mFTPClient");
            return c != before && !(boolean) ReflectionHelpers.callInstanceMethod(c, "isConnected");
        });
        ListView list = manager.findViewById(R.id.share_resource_manager_uping_listview);
        int row = 0;
        while (!shown(list).get(row).startsWith("d106")) row++;
        assertEquals("已暂停", state(list, row));
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.main_sure).performClick();
        waitFor(() -> !part.exists() && ShareResourceDao.getInstance().getList().isEmpty());
        waitFor(() -> shown(list).stream().noneMatch(n -> n.startsWith("d106")));
    }
}
