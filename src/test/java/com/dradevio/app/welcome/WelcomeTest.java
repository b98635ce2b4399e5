package com.dradevio.app.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.AppTest;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.DaBaiMoreActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.adaper.Mp3Adapter;
import com.dradevio.app.main.avtivity.InteractionFace;
import com.dradevio.app.main.avtivity.welcomeguests.AddMoreGuestNeeds;
import com.dradevio.app.main.avtivity.welcomeguests.EditFaceActivity;
import com.dradevio.app.main.avtivity.welcomeguests.EditPhotosActivity;
import com.dradevio.app.main.avtivity.welcomeguests.HorizontalListView;
import com.dradevio.app.main.avtivity.welcomeguests.RegistereGuestActivity;
import com.dradevio.app.main.avtivity.welcomeguests.ScanMp3FileActivity;
import com.dradevio.app.main.avtivity.welcomeguests.UpLoadingActivity;
import com.dradevio.app.main.avtivity.welcomeguests.UpLoadingImp;
import com.dradevio.app.main.avtivity.welcomeguests.WelcomeGuestsActivity;
import com.dradevio.app.main.bean.WelcomeBean;
import com.dradevio.app.main.bean.welcomeguest.WelcomeGuest;
import com.dradevio.app.main.dao.WelcomeBeanDao;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.util.FileSizeUtil;
import com.dradevio.app.overall.util.MD5;
import com.dradevio.app.selectmedia.ui.PhotoPreviewActivity;
import com.dradevio.app.selectmedia.ui.PhotoSelectorActivity;
import com.dradevio.app.share.MediaStoreRows;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Welcome guests. Native graphics for the whole class (the QR check reads real pixels): one JVM mixing it with legacy graphics can abort. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeTest extends AppTest {

    static final String BASE = "http://service.companyapp.example/robotV1_6/";
    /** Guest names are kept per robot for the stand-ins' whole run: each run of the tests names its own. */
    static final String RUN = String.valueOf(System.currentTimeMillis() % 1000);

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
            if (name.equals(((WelcomeGuest) list.getAdapter().getItem(i)).welcomeName)) return i;
        return -1;
    }

    /** The list shows the robot's guests and the free space the cloud reports. */
    @Test
    public void guestListAndSpace() throws Exception {
        guest("前台迎宾" + RUN);
        WelcomeGuestsActivity guests = guests("13800000201", "211");
        ListView list = guests.findViewById(R.id.welcomeGuests_guestlist);
        int i = row(guests, "前台迎宾" + RUN);
        assertTrue(i >= 0);
        assertEquals("前台迎宾" + RUN, ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.projectName)).getText().toString());
        double free = JSON.parseObject(http("GET", BASE + "welcome/getSize?equipGuid=guid-" + ROBOT, null)).getDoubleValue("size");
        assertEquals("总容量1.0GB，可用容量" + FileSizeUtil.FormetFileSize(free),
                ((TextView) guests.findViewById(R.id.leveSpaceMessage)).getText().toString());
    }

    /** Tapping a guest orders the robot to play it (XMPP order, module welcome). */
    @Test
    public void tapPlaysTheGuest() throws Exception {
        String guid = guest("会议室迎宾" + RUN);
        WelcomeGuestsActivity guests = guests("13800000202", "111");
        waitFor(() -> XmppNewsManager.getInstance().isAppIsLogin());
        ListView list = guests.findViewById(R.id.welcomeGuests_guestlist);
        int i = row(guests, "会议室迎宾" + RUN);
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
        String guid = guest("临时迎宾" + RUN);
        WelcomeGuestsActivity guests = guests("13800000203", "111");
        ListView list = guests.findViewById(R.id.welcomeGuests_guestlist);
        int i = row(guests, "临时迎宾" + RUN);
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
        ShadowDialog.getLatestDialog().findViewById(R.id.welcomeguest_delet).performClick();
        waitFor(() -> row(guests, "临时迎宾" + RUN) < 0);
        assertFalse(cloud().getJSONObject("welcome").containsKey(guid));
    }

    /** A real small file on the phone's storage. */
    static String file(String path, String text) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    /** Named on the cloud, the guest's content goes up in stages (words and head action, then each file with its md5); the list then shows it done. */
    @Test
    public void stagedUpload() throws Exception {
        String guid = guest("大堂迎宾" + RUN);
        home("13800000205", "111");
        WelcomeBean bean = new WelcomeBean();
        UpLoadingImp.getInstanace().setWelcomeBean(bean);
        AddMoreGuestNeeds add = start(AddMoreGuestNeeds.class, null);
        // as EditPhotosActivity's 下一步 and the QR code pick leave the guest
        bean.setImage(file("DCIM/guest.jpg", "a guest's photo"));
        bean.setImageAudioString("欢迎光临");
        bean.setImageHead("2");
        bean.setRqCode(file("DCIM/qr.png", "a QR code image"));
        click(add, R.id.addguest_finish);
        Intent named = new Intent().putExtra("title", "大堂迎宾" + RUN).putExtra("guid", guid);
        Shadows.shadowOf(add).receiveResult(Shadows.shadowOf(add).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, named);
        assertEquals(guid, WelcomeBeanDao.getInstance().getList(guid).getWelcomeGuid());
        UpLoadingActivity up = start(UpLoadingActivity.class, next(add));
        waitFor(up::isFinishing);
        JSONObject g = cloud().getJSONObject("welcome").getJSONObject(guid);
        assertEquals("欢迎光临", g.getString("welcomeWord"));
        assertEquals("2", g.getString("welcomeHeadAction"));
        assertEquals(MD5.md5sum(bean.getImage()), g.getJSONObject("files").getJSONObject("0").getString("md5"));
        assertEquals(MD5.md5sum(bean.getRqCode()), g.getJSONObject("files").getJSONObject("3").getString("md5"));
        assertEquals(2, g.getJSONObject("files").size());
        assertEquals(null, WelcomeBeanDao.getInstance().getList(guid));
    }

    /** A 200x200 PNG: white, or the QR code of text. */
    static byte[] png(String text) throws Exception {
        BitMatrix m = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** 二维码: the picker over the media store refuses a photo that is no QR code, in the grid and in the preview; the QR photo picked in the preview becomes the guest's code. */
    @Test
    public void qrCodePicker() throws Exception {
        MediaStoreRows.install();
        home("13800000206", "111");
        UpLoadingImp.getInstanace().setWelcomeBean(new WelcomeBean());
        AddMoreGuestNeeds add = start(AddMoreGuestNeeds.class, null);
        MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/plain.png", png(null));
        File qr = MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/qr.png", png("迎宾 DB0001"));
        click(add, R.id.code_state_layout);
        Intent toPicker = next(add);
        PhotoSelectorActivity picker = start(PhotoSelectorActivity.class, toPicker);
        ViewGroup grid = picker.findViewById(R.id.gv_photos_ar);
        waitFor(() -> grid.getChildCount() > 2);
        CheckBox plain = grid.getChildAt(2).findViewById(R.id.cb_photo_lpsi);
        plain.setChecked(true);
        assertEquals("请选二维码图片", toast());
        assertFalse(plain.isChecked());

        grid.getChildAt(2).performClick();
        Intent toPreview = next(picker);
        PhotoPreviewActivity preview = start(PhotoPreviewActivity.class, toPreview);
        TextView percent = preview.findViewById(R.id.tv_percent_app);
        waitFor(() -> "2/2".equals(percent.getText().toString()));
        click(preview, R.id.btn_select);
        assertEquals("请选二维码图片", toast());
        ((ViewPager) preview.findViewById(R.id.vp_base_app)).setCurrentItem(0);
        assertEquals("1/2", percent.getText().toString());
        ShadowToast.reset();
        click(preview, R.id.btn_select);
        assertEquals(null, toast());
        click(preview, R.id.btn_right_lh);
        Shadows.shadowOf(picker).receiveResult(toPreview,
                Shadows.shadowOf(preview).getResultCode(), Shadows.shadowOf(preview).getResultIntent());
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(add).receiveResult(toPicker, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        assertEquals(qr.getPath(), UpLoadingImp.getInstanace().getWelcomeBean().getRqCode());
    }

    /** A new guest: the photo editor takes a typed greeting and a head action; 完成 names the guest (on mobile data after a confirm; a name the robot already has is refused), saved locally and handed to the upload. */
    @Test
    public void nameTheNewGuest() throws Exception {
        guest("重名迎宾");
        home("13800000207", "111");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        UpLoadingImp.getInstanace().setWelcomeBean(new WelcomeBean());
        AddMoreGuestNeeds add = start(AddMoreGuestNeeds.class, null);
        // the photo editor as AddMoreGuestNeeds opens it for a picked photo: a typed greeting and a head action
        EditPhotosActivity edit = start(EditPhotosActivity.class, new Intent().putExtra("photoPath", file("DCIM/new.jpg", "new guest photo")));
        greetAndAct(edit, "欢迎光临 ", 1);
        WelcomeBean bean = UpLoadingImp.getInstanace().getWelcomeBean();
        assertEquals("欢迎光临", bean.getImageAudioString());
        assertEquals("2", bean.getImageHead());
        add = start(AddMoreGuestNeeds.class, null);
        assertEquals("已填", ((TextView) add.findViewById(R.id.image_state)).getText().toString());
        click(add, R.id.addguest_finish);
        Intent toName = next(add);
        RegistereGuestActivity name = start(RegistereGuestActivity.class, toName);
        String fresh = "新迎宾" + System.currentTimeMillis() % 100000;
        for (String n : new String[]{"重名迎宾", fresh}) {
            ShadowToast.reset();
            type(name, R.id.welcomeGue_inputName, n);
            click(name, R.id.welcomeGue_nextStep);
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
            waitFor(() -> name.isFinishing() || "迎宾名称已存在".equals(toast()));
        }
        assertTrue(name.isFinishing());
        String guid = Shadows.shadowOf(name).getResultIntent().getStringExtra("guid");
        assertEquals(fresh, cloud().getJSONObject("welcome").getJSONObject(guid).getString("welcomeName"));
        Shadows.shadowOf(add).receiveResult(toName, Activity.RESULT_OK, Shadows.shadowOf(name).getResultIntent());
        WelcomeBean saved = WelcomeBeanDao.getInstance().getList(guid);
        assertEquals(fresh, saved.getTitle());
        assertEquals(bean.getImage(), saved.getImage());
        Intent upload = next(add);
        assertEquals(UpLoadingActivity.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getBooleanExtra("type", false));
        assertTrue(add.isFinishing());
    }

    /** In a guest editor (photo or face): types the greeting, picks the head action at the given row, and goes on. */
    static void greetAndAct(Activity edit, String greeting, int head) {
        click(edit, R.id.text_input);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input_contexts)).setText(greeting);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_OK).performClick();
        click(edit, R.id.input_editHead);
        ((HorizontalListView) edit.findViewById(R.id.addheadaction)).performItemClick(null, head, head);
        click(edit, R.id.head_finish);
        click(edit, R.id.editphoto_next);
    }

    /** A new guest through the face editor: the face picked in InteractionFace, a typed greeting and a head action; then the guest is named on the cloud. */
    @Test
    public void newGuestWithAFace() throws Exception {
        home("13800000208", "111");
        UpLoadingImp.getInstanace().setWelcomeBean(new WelcomeBean());
        AddMoreGuestNeeds add = start(AddMoreGuestNeeds.class, null);
        click(add, R.id.face_state_layout);
        Intent toFace = next(add);
        InteractionFace faces = start(InteractionFace.class, toFace);
        ListView list = faces.findViewById(R.id.interaction_face_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.interaction_face_image1).performClick();
        assertTrue(faces.isFinishing());
        Shadows.shadowOf(add).receiveResult(toFace, Activity.RESULT_OK, Shadows.shadowOf(faces).getResultIntent());
        Intent toEdit = next(add);
        assertEquals(1, toEdit.getIntExtra("faceType", -1));
        EditFaceActivity edit = start(EditFaceActivity.class, toEdit);
        greetAndAct(edit, "您好", 2);
        Shadows.shadowOf(add).receiveResult(toEdit, Activity.RESULT_OK, null);
        WelcomeBean bean = UpLoadingImp.getInstanace().getWelcomeBean();
        assertEquals("1", bean.getFaceType());
        assertEquals("您好", bean.getFaceAudioString());
        assertEquals("3", bean.getFaceHead());
        click(add, R.id.addguest_finish);
        RegistereGuestActivity name = start(RegistereGuestActivity.class, next(add));
        String fresh = "活体迎宾" + RUN;
        type(name, R.id.welcomeGue_inputName, fresh);
        click(name, R.id.welcomeGue_nextStep);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitFor(name::isFinishing);
        String guid = Shadows.shadowOf(name).getResultIntent().getStringExtra("guid");
        assertEquals(fresh, cloud().getJSONObject("welcome").getJSONObject(guid).getString("welcomeName"));
    }

    /** 语音: a too short press keeps the typed greeting; holding the record button records the guest's voice greeting (2 s shown); the bubble plays it; 下一步 keeps the file on the guest, over an MP3 picked before. */
    @Test
    public void recordedVoiceGreeting() throws Exception {
        home("13800000209", "111");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UpLoadingImp.getInstanace().setWelcomeBean(new WelcomeBean());
        EditPhotosActivity edit = start(EditPhotosActivity.class, new Intent().putExtra("photoPath", file("DCIM/voice.jpg", "photo")));
        click(edit, R.id.text_input);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input_contexts)).setText("你好");
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_OK).performClick();
        click(edit, R.id.input_voice);
        View speak = edit.findViewById(R.id.yunyinluzi);
        // a press too short to keep leaves the typed greeting shown
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("录音时间过短", toast());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.text_input).getVisibility());
        click(edit, R.id.inputmp3);
        Shadows.shadowOf(edit).receiveResult(next(edit), Activity.RESULT_OK,
                new Intent().putExtra("mp3", file("Music/before.mp3", "a song")).putExtra("name", "before.mp3"));
        click(edit, R.id.input_voice);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        String f = ReflectionHelpers.getField(edit, "mFileName");
        Files.write(Paths.get(f), "a voice".getBytes());
        idleFor(2200);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("2", ((TextView) edit.findViewById(R.id.voice_time)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.voice_input).getVisibility());
        click(edit, R.id.voice_input);
        assertTrue(((AnimationDrawable) ((ImageView) edit.findViewById(R.id.sound)).getDrawable()).isRunning());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(edit, "mediaPlayer")).isPlaying());
        click(edit, R.id.editphoto_next);
        assertEquals(f, UpLoadingImp.getInstanace().getWelcomeBean().getImageAudioFile());
    }

    /** 音乐: the editor's picker lists the phone's .mp3/.wav files and plays one on its button; the one tapped becomes the guest's greeting, and reopened it is marked, so 返回 keeps it. */
    @Test
    public void mp3Greeting() throws Exception {
        MediaStoreRows.install();
        home("13800000210", "111");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        File song = MediaStoreRows.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/welcome.mp3", "a song".getBytes());
        MediaStoreRows.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/ring.ogg", "a ring".getBytes());
        UpLoadingImp.getInstanace().setWelcomeBean(new WelcomeBean());
        EditPhotosActivity edit = start(EditPhotosActivity.class, new Intent().putExtra("photoPath", file("DCIM/mp3.jpg", "photo")));
        click(edit, R.id.inputmp3);
        Intent toPicker = next(edit);
        ScanMp3FileActivity picker = start(ScanMp3FileActivity.class, toPicker);
        ListView list = picker.findViewById(R.id.scanmp3list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.play_or_stop).performClick();
        assertTrue(((Mp3Adapter) list.getAdapter()).getMediaPlayer().isPlaying());
        row.findViewById(R.id.tryListen).performClick();
        waitFor(picker::isFinishing);
        Shadows.shadowOf(edit).receiveResult(toPicker, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        assertEquals("welcome.mp3", text(edit, R.id.mp3_filename));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.mp3_input).getVisibility());

        click(edit, R.id.mp3_input);
        Intent again = next(edit);
        ScanMp3FileActivity reopened = start(ScanMp3FileActivity.class, again);
        ListView list2 = reopened.findViewById(R.id.scanmp3list);
        waitFor(() -> list2.getAdapter() != null);
        ((ViewGroup) list2.getParent()).getChildAt(0).performClick();
        assertTrue(reopened.isFinishing());
        assertEquals(song.getPath(), Shadows.shadowOf(reopened).getResultIntent().getStringExtra("mp3"));
        click(edit, R.id.editphoto_next);
        assertEquals(song.getPath(), UpLoadingImp.getInstanace().getWelcomeBean().getImageAudioFile());
    }
}
