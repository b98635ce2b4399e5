/*
 * Sends outgoing chat messages one at a time, through a bounded queue and a single background
 * thread, over XMPP. Callers pass a Msg to putMsg. The one Task drains the shared MsgQueue, gets a
 * Chat for the message's sender from XmppManager, wraps the Msg as a JSON body plus a "type"
 * property extension, and sends it. There is one instance for the whole process. Its worker starts
 * in the constructor when a context is given, or otherwise on the first putMsg.
 */
package com.dradevio.app.main.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.selectmedia.model.SendMessageListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgLooper {

    public static final String TAG = "MsgLooper";

    /**
     * Double-checked singleton. It is volatile so that a thread reading it outside the lock sees a
     * fully built instance.
     */
    private static volatile MsgLooper sMsgLooper;
    private Context mContext;
    /**
     * With one worker thread, messages go out one at a time in queue order. putMsg casts this to
     * ThreadPoolExecutor, which is what newFixedThreadPool returns.
     */
    private ExecutorService mSingleThreadExecutor;
    private MsgQueue mMsgQueue;
    private Task mTask;

    private MsgLooper(Context context) {
        mContext = context;
        mMsgQueue = new MsgQueue();
        mSingleThreadExecutor = Executors.newFixedThreadPool(1);

        // With no context the worker is not started here. The first putMsg starts it instead,
        // because the pool's active count is still zero.
        if (mContext != null)
            loop();
    }

    /**
     * Only the first call uses its context, to build the instance. Later calls get the same
     * instance whatever context they pass.
     */
    public static MsgLooper getInstance(Context context) {
        if (sMsgLooper == null) {
            synchronized (MsgLooper.class) {
                if (sMsgLooper == null) {
                    sMsgLooper = new MsgLooper(context);
                }
            }
        }
        return sMsgLooper;
    }

    public Chat getChat(String username) {
        Log.i(TAG, "get Chat username = " + username);
        return XmppManager.getInstance(mContext).getChat(username);
    }
    /**
     * Used when a send listener is attached. The key is the stanza id of the message about to be
     * sent, handed to XmppManager together with the listener.
     */
    public Chat getChat(String username,String key,SendMessageListener sendMessageListener) {
        Log.i(TAG, "get Chat username = " + username);
        return XmppManager.getInstance(mContext).getChat(username, key, sendMessageListener);
    }

    /**
     * 消息的类型
     *
     * @param pro
     * @return
     */
    private ExtensionElement getProXml(final String pro) {
        // The extension's XML is a properties block holding one string property named "type" whose
        // value is pro. Only toXML carries content; the element name and namespace are null.
        return new ExtensionElement() {
            @Override
            public CharSequence toXML() {
                String xml = "<properties xmlns=\"http://www.jivesoftware.com/xmlns/" + "xmpp/properties\"><" + "property><" + "name>type</" +
                        "name><" + "value type=\"string\">" + pro + "</value></property></properties>";
                return xml;
            }

            @Override
            public String getElementName() {
                return null;
            }

            @Override
            public String getNamespace() {
                return null;
            }
        };
    }

    @SuppressLint("SimpleDateFormat")
    public String msgToJosns(Msg msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module", msg.getModule());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String tim = sdf.format(date);
            jsonObject.put("action", msg.getAction());
            if (!TextUtils.isEmpty(msg.getFeatures()))
                jsonObject.put("features", msg.getFeatures());
            jsonObject.put("timestamp", tim);
            if(null != msg.getParameter()){
                jsonObject.put("parameter", msg.getParameter());
            } ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void loop() {
        // The pool has a single thread, so any Task submitted while another is running waits
        // behind it.
        mTask = new Task();
        mSingleThreadExecutor.submit(mTask);
    }

    public void putMsg(Msg msg) {
        try {
            // put blocks while the queue already holds 1000 messages.
            mMsgQueue.put(msg);
            // The worker is restarted only when no pool thread is active, as when the constructor
            // had no context. Normally the first Task never returns, so the count stays at 1.
            if (((ThreadPoolExecutor) mSingleThreadExecutor).getActiveCount() < 1)
                loop();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * An endless consumer that checks the queue every 10 ms and takes one message when it is not
     * empty. Only one Task runs at a time, so take after a non-empty check returns without
     * waiting.
     */
    class Task implements Runnable {
        public void run() {
            while (true) {
                if (!mMsgQueue.isEmpty()) {
                    Msg msg = null;
                    try {
                        msg = mMsgQueue.take();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (msg == null) {
                            Log.i(TAG, "-----发送消息失败");
                        } else {
                            String from = msg.getSender();
                            // The Message is created before the Chat lookup so that its stanza id
                            // can serve as the key linking the listener to this message.
                            final Message message = new Message();
                            Chat chat;
                            if(msg.getSengMessageListener() != null){
                                chat =  MsgLooper.this.getChat(from, message.getStanzaId(), msg.getSengMessageListener());
                            }else{
                                chat = MsgLooper.this.getChat(from);
                            }
                            message.setType(Message.Type.chat);
                            message.addExtension(getProXml(msg.getProperty()));
                            message.setBody(msgToJosns(msg));
                            // When there is no Chat for the sender, the message is dropped and the
                            // listener is not called.
                            if (chat != null) {
                                Log.e("XmppManager", "-----------message = " + message.toXML().toString());
                                chat.sendMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while building or sending is passed to the message's
                        // listener through onError, if the message has one.
                        e.printStackTrace();
                        if(msg != null && msg.getSengMessageListener() != null){
                            msg.getSengMessageListener().onError("发送异常");
                        }
                    }
                }
                // The pause between polls keeps the loop from spinning on an empty queue.
                SystemClock.sleep(10);
            }
        }
    }
}
