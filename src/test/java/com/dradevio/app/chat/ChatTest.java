package com.dradevio.app.chat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.AppTest;
import com.dradevio.app.R;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dradevio.app.main.avtivity.AppStrartActivity;
import com.dradevio.app.main.avtivity.DaBaiMoreActivity;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.avtivity.chat.ChatActivity;
import com.dradevio.app.main.avtivity.chat.ChatListActivity;
import com.dradevio.app.main.avtivity.chat.ChatUserInfoActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.chat.ChatListMessage;
import com.dradevio.app.main.bean.chat.ChatMessage;
import com.dradevio.app.main.dao.ChatListMessageDao;
import com.dradevio.app.main.dao.ChatMessageDao;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.helper.SPHelper;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** Chat over XMPP: the app against prosody, with a family member (plain Smack) or the robot stand-in on the other end. */
public class ChatTest extends AppTest {

    static final byte[] AMR = "#!AMR\n voice bytes".getBytes();
    Peer peer;

    /** The JVM keeps XmppManager's statics from earlier tests: start from this test's Application. */
    @After
    public void bye() {
        if (peer != null) peer.xmpp.disconnect();
    }

    /** A family member on another phone, logged in with plain Smack; what it receives queues up. */
    static class Peer {
        final User user;
        final XMPPTCPConnection xmpp;
        final LinkedBlockingQueue<JSONObject> got = new LinkedBlockingQueue<>();

        Peer(String phone) throws Exception {
            user = account(phone, "pass1234", "211");
            xmpp = login(user.getUserOpfJid(), user.getUserOpfPasswd());
            xmpp.addAsyncStanzaListener(s -> got.add(JSON.parseObject(JSON.parseObject(((Message) s).getBody()).getString("parameter"))),
                    s -> s instanceof Message && ((Message) s).getBody() != null);
        }

        /** Sends chat as its app does: a business message {module chat, parameter: ChatMessage JSON}. */
        void say(String content, int type, long time) throws Exception {
            JSONObject c = new JSONObject();
            c.put("from", user.getUserPhone());
            c.put("to", Apps.getInstance().getUserPhone());
            c.put("content", content);
            c.put("type", type);
            c.put("audioTime", 2);
            c.put("audioPath", "/sdcard/dradevioApp/chatAudio/audioFile_" + time + ".amr");
            c.put("sendTime", time);
            c.put("userUrl", "");
            JSONObject body = new JSONObject();
            body.put("module", "chat");
            body.put("action", "message");
            body.put("parameter", c.toJSONString());
            Message m = new Message(Apps.getInstance().getUser_2().getUserOpfJid(), Message.Type.chat);
            m.setBody(body.toJSONString());
            JivePropertiesManager.addProperty(m, "type", "business");
            xmpp.sendStanza(m);
        }

        JSONObject next() throws Exception {
            JSONObject o = got.poll(15, TimeUnit.SECONDS);
            assertNotNull(o);
            return o;
        }
    }

    static XMPPTCPConnection login(String jid, String password) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("jidisec").setHost("im.chat-server.example").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setUsernameAndPassword(jid.split("@")[0], password).setResource("Smack").build());
        c.connect().login();
        return c;
    }

    /** The app's XMPP connection as it stands (getConnection() would log in by itself). */
    static XMPPTCPConnection appXmpp() {
        return ReflectionHelpers.getField(XmppManager.getInstance(), "connection");
    }

    /** Home for a new admin of the robot with a new family member beside; the app logged in to XMPP. */
    MainActivity homeWithPeer(String me, String member) throws Exception {
        peer = new Peer(member);
        MainActivity home = home(me, "111");
        waitFor(() -> appXmpp() != null && appXmpp().isAuthenticated());
        return home;
    }

    static ChatListActivity list(Activity from, int id) throws Exception {
        click(from, id);
        ChatListActivity list = start(ChatListActivity.class, next(from));
        waitFor(() -> ChatListMessageDao.getInstance().getChatListMessage(Apps.getInstance().getUser_2().getEquipGuid()) != null);
        idleFor(100);
        return list;
    }

    /** The list row showing this name, as its adapter makes it. */
    static View row(ListView l, String name) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            if (text(v, R.id.group_item_name).equals(name)) return v;
        }
        return null;
    }

    static ChatActivity open(ChatListActivity list, String name) {
        ListView l = list.findViewById(R.id.chat_list_listview);
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (text(l.getAdapter().getView(i, null, l), R.id.group_item_name).equals(name)) l.performItemClick(null, i, i);
        return start(ChatActivity.class, next(list));
    }

    static void send(ChatActivity chat, String text) {
        type(chat, R.id.chat_input_view, text);
        click(chat, R.id.chat_send_button);
    }

    static void touch(View v, int action, int dy) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f + dy, 0));
    }

    /** Push-to-talk: press, the recorder's file gets the voice (Robolectric's MediaRecorder writes none), release. */
    static void talk(ChatActivity chat, long holdMs, int dy) throws Exception {
        View button = chat.findViewById(R.id.chat_audio_click_view);
        touch(button, MotionEvent.ACTION_DOWN, 0);
        Files.write(new File((String) ReflectionHelpers.getField(chat, "mFileName")).toPath(), AMR);
        Thread.sleep(holdMs);
        touch(button, MotionEvent.ACTION_UP, dy);
    }

    static List<ChatMessage> stored(String phone) {
        return ChatMessageDao.getInstance().getList(phone);
    }

    @Test
    public void xmppLoginReconnectAndLoggedInElsewhere() throws Exception {
        home("13200000001", "111");
        waitFor(() -> appXmpp() != null && appXmpp().isAuthenticated());
        XMPPTCPConnection first = appXmpp();
        assertEquals("u13200000001@jidisec/Smack", first.getUser());
        // the network drops: the app logs in again by itself
        ((Socket) ReflectionHelpers.getField(first, "socket")).close();
        waitFor(() -> appXmpp() != first && appXmpp() != null && appXmpp().isAuthenticated());
        // the same account logs in on another phone: this session ends
        User u = Apps.getInstance().getUser_2();
        XMPPTCPConnection other = login(u.getUserOpfJid(), u.getUserOpfPasswd());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().endsWith("在另一台设备上登录"));
        assertNull(Apps.getInstance().getUser_2().getUserGuid());
        assertFalse(appXmpp().isConnected());
        assertFalse(XmppNewsManager.getInstance().isAppIsLogin());
        other.disconnect();
    }

    @Test
    public void conversationListShowsFamilyAndRobot() throws Exception {
        homeWithPeer("13200000011", "13200000012");
        DaBaiMoreActivity more = start(DaBaiMoreActivity.class, null);
        ChatListActivity list = list(more, R.id.chat_message);
        ListView l = list.findViewById(R.id.chat_list_listview);
        assertNotNull(row(l, "大白"));
        assertNull(row(l, "13200000011"));
        View member = row(l, "13200000012");
        assertEquals(View.GONE, member.findViewById(R.id.group_item_unread_num).getVisibility());
        // a member's messages move the conversation to the top with its unread count
        peer.say("在吗", 0, System.currentTimeMillis());
        peer.say("回个话", 0, System.currentTimeMillis() + 1);
        waitFor(() -> stored("13200000012").size() == 2);
        idleFor(100);
        View top = l.getAdapter().getView(0, null, l);
        assertEquals("13200000012", text(top, R.id.group_item_name));
        assertEquals("回个话", text(top, R.id.group_item_message));
        assertEquals("2", text(top, R.id.group_item_unread_num));
        // opening it reads them
        ChatActivity chat = open(list, "13200000012");
        assertEquals(peer.user.getUserOpfJid(), chat.getIntent().getStringExtra("chatUserXmpp"));
        assertEquals(0, ChatListMessageDao.getInstance().getChatListMessage("13200000012").getUnReadCount());
        assertEquals(2, ((ListView) chat.findViewById(R.id.chat_listview)).getAdapter().getCount() - 1);
        // the robot is a conversation too: it hears the message and answers
        ChatActivity robot = open(list, "大白");
        send(robot, "大白你好");
        waitFor(() -> stored(Apps.getInstance().getUser_2().getEquipGuid()).size() == 2);
        String orders = robotLog();
        assertTrue(orders.contains("大白你好"));
        ChatMessage answer = stored(Apps.getInstance().getUser_2().getEquipGuid()).get(1);
        assertEquals(Apps.getInstance().getUser_2().getEquipGuid(), answer.getFrom());
        assertEquals(0, ChatListMessageDao.getInstance().getChatListMessage(answer.getFrom()).getUnReadCount());
    }

    @Test
    public void chatTextVoiceHistoryAndDelete() throws Exception {
        MainActivity home = homeWithPeer("13200000021", "13200000022");
        long t = System.currentTimeMillis() - 100000;
        for (int i = 0; i < 35; i++) peer.say("第" + i + "条", 0, t + i);
        waitFor(() -> stored("13200000022").size() == 35);
        ChatActivity chat = open(list(home, R.id.main_newchat_layout), "13200000022");
        ListView l = chat.findViewById(R.id.chat_listview);
        assertEquals(30, l.getAdapter().getCount() - 1);
        // pull down at the top: the 5 older ones
        l.scrollListBy(-100000);
        touch(l, MotionEvent.ACTION_DOWN, -200);
        touch(l, MotionEvent.ACTION_MOVE, 100);
        touch(l, MotionEvent.ACTION_UP, 100);
        assertEquals(35, l.getAdapter().getCount() - 1);
        assertEquals("第0条", ((ChatMessage) l.getAdapter().getItem(1)).getContent());
        // text
        send(chat, "收到了");
        JSONObject got = peer.next();
        assertEquals("收到了", got.getString("content"));
        assertEquals("13200000021", got.getString("from"));
        waitFor(() -> stored("13200000022").size() == 36);
        // push-to-talk voice
        click(chat, R.id.chat_type_view);
        talk(chat, 700, 0);
        got = peer.next();
        assertEquals(1, got.getIntValue("type"));
        assertArrayEquals(AMR, Base64.decode(got.getString("content"), Base64.DEFAULT));
        waitFor(() -> stored("13200000022").size() == 37);
        assertEquals("[语音]", text(row((ListView) list(home, R.id.main_newchat_layout).findViewById(R.id.chat_list_listview), "13200000022"), R.id.group_item_message));
        // long-press the voice bubble, delete: the conversation falls back to the text before
        ChatMessage voice = (ChatMessage) l.getAdapter().getItem(l.getAdapter().getCount() - 1);
        View bubble = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
        bubble.findViewById(R.id.chat_text_content_right).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(36, stored("13200000022").size());
        assertFalse(new File(voice.getAudioPath()).exists());
        assertEquals("收到了", ChatListMessageDao.getInstance().getChatListMessage("13200000022").getContent());
    }

    @Test
    public void receivingWhileElsewhere() throws Exception {
        MainActivity home = homeWithPeer("13200000031", "13200000032");
        // the app goes to the background
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(home.getPackageName(), 1, null);
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        Shadows.shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        long t = System.currentTimeMillis();
        peer.say("回家吃饭", 0, t);
        peer.say(Base64.encodeToString(AMR, Base64.DEFAULT), 1, t + 1);
        waitFor(() -> stored("13200000032").size() == 2);
        idleFor(100);
        ChatMessage voice = stored("13200000032").get(1);
        assertEquals("", voice.getContent());
        assertArrayEquals(AMR, Files.readAllBytes(new File(voice.getAudioPath()).toPath()));
        assertTrue(voice.getAudioPath().endsWith("audioFile_" + (t + 1) + ".amr"));
        ChatListMessage row = ChatListMessageDao.getInstance().getChatListMessage("13200000032");
        assertEquals(2, row.getUnReadCount());
        assertEquals("[语音]", row.getContent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_newchat_layout).getVisibility());
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您有新留言啦", n.extras.getString(Notification.EXTRA_TEXT));
        // tapping the notification leads through the launcher and home to the list
        AppStrartActivity launcher = start(AppStrartActivity.class, Shadows.shadowOf(n.contentIntent).getSavedIntent());
        idleFor(1000);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, next(launcher));
        ChatListActivity list = start(ChatListActivity.class, next(home));
        waitFor(() -> ChatListMessageDao.getInstance().getChatListMessage(Apps.getInstance().getUser_2().getEquipGuid()) != null);
        // once read, the home bar's flag goes
        open(list, "13200000032");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertFalse(new SPHelper(home, "robotAppChat").getBoolean("chat_have_new_message13200000031", true));
    }

    /** Messages that come while the chat is open show in it, also when the list is laid out before the screen has taken them. */
    @Test
    public void messagesArriveInAnOpenChat() throws Exception {
        MainActivity home = homeWithPeer("13200000061", "13200000062");
        ChatActivity chat = open(list(home, R.id.main_newchat_layout), "13200000062");
        ListView l = chat.findViewById(R.id.chat_listview);
        peer.say("一", 0, System.currentTimeMillis());
        peer.say("二", 0, System.currentTimeMillis() + 1);
        for (long end = System.currentTimeMillis() + 15000; stored("13200000062").size() < 2 && System.currentTimeMillis() < end; )
            Thread.sleep(20); // the main thread runs nothing meanwhile
        Thread.sleep(200);
        l.layout(l.getLeft(), l.getTop(), l.getRight(), l.getBottom() - 100); // the keyboard comes up
        waitFor(() -> l.getAdapter().getCount() - 1 == 2);
        assertEquals("二", ((ChatMessage) l.getAdapter().getItem(2)).getContent());
    }

    @Test
    public void partnerDetailsAndClearHistory() throws Exception {
        MainActivity home = homeWithPeer("13200000041", "13200000042");
        peer.say(Base64.encodeToString(AMR, Base64.DEFAULT), 1, System.currentTimeMillis());
        peer.say("周末见", 0, System.currentTimeMillis() + 1);
        waitFor(() -> stored("13200000042").size() == 2);
        ChatActivity chat = open(list(home, R.id.main_newchat_layout), "13200000042");
        click(chat, R.id.chat_to_userinfo_view);
        ChatUserInfoActivity info = start(ChatUserInfoActivity.class, next(chat));
        assertEquals("13200000042", text(info.getWindow().getDecorView(), R.id.chat_userinfo_phone));
        assertEquals(View.VISIBLE, info.findViewById(R.id.chat_userinfo_phone_layout).getVisibility());
        String audio = stored("13200000042").get(0).getAudioPath();
        click(info, R.id.chat_userinfo_clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertEquals("删除成功", toast());
        assertTrue(stored("13200000042").isEmpty());
        assertFalse(new File(audio).exists());
        assertEquals("", ChatListMessageDao.getInstance().getChatListMessage("13200000042").getContent());
        Intent back = next(info);
        assertEquals(ChatListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("fromClear", back.getStringExtra("type"));
    }

    @Test
    public void refusedSends() throws Exception {
        MainActivity home = homeWithPeer("13200000051", "13200000052");
        peer.say("hi", 0, System.currentTimeMillis());
        waitFor(() -> stored("13200000052").size() == 1);
        ChatActivity chat = open(list(home, R.id.main_newchat_layout), "13200000052");
        // a second message while the first is still on its way (the sender waits for XmppManager's lock)
        synchronized (XmppManager.getInstance()) {
            send(chat, "一");
            send(chat, "二");
        }
        assertEquals("有正在发送的消息，请稍后重试", toast());
        assertEquals("一", peer.next().getString("content"));
        waitFor(() -> stored("13200000052").size() == 2);
        // too short a press, and a press slid away, send nothing
        click(chat, R.id.chat_type_view);
        talk(chat, 0, 0);
        assertEquals("录音时间太短!", toast());
        talk(chat, 700, -300);
        assertFalse(new File((String) ReflectionHelpers.getField(chat, "mFileName")).exists());
        Thread.sleep(500);
        assertTrue(peer.got.isEmpty());
        assertEquals(2, stored("13200000052").size());
    }
}
