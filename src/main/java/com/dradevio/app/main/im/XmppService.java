/*
 * Android service that owns the XMPP login lifecycle and lets bound clients send messages
 * directly. On creation it registers a connectivity receiver. Each start command and each regained
 * connection runs a background login from stored credentials. On destruction it unregisters the
 * receiver and closes the connection. Sending, login and closing are queued as ThreadHelper tasks,
 * so the public methods return before any network work runs. Several helpers turn a Msg into JSON
 * bodies, and the receiver also stops or restarts uploads depending on whether the link is Wi-Fi.
 */
package com.dradevio.app.main.im;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.dradevio.app.main.avtivity.shareresource.ShareResourceUpload;
import com.dradevio.app.main.avtivity.shareresource.ShareUploadBack;
import com.dradevio.app.main.avtivity.welcomeguests.UpLoadingImp;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.dao.ShareResourceDao;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.helper.NetWorkHelper;
import com.dradevio.app.overall.helper.ThreadHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class XmppService extends Service {
    private static final String TAG = "XmppService";

    public static final String XMPP_SENDMESSAGE_TAG = "xmpp_sendmessage_tag";

    public MyBinder mBinder = new MyBinder();
    private BroadcastReceiver mReceiver;
    private String username = null;

    public int timeLater = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() executed");
        // The receiver listens for connectivity changes for as long as the service lives;
        // onDestroy unregisters it.
        mReceiver = new NetCheckReceiver();
        IntentFilter mmFilter = new IntentFilter();
        mmFilter.addAction(NetCheckReceiver.netACTION);
        registerReceiver(mReceiver, mmFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand() executed");
        // Login is retried on every start request. isLogin only queues the work, so this returns
        // at once.
        isLogin();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() executed");
        unregisterReceiver(mReceiver);
        // Closing the connection is queued to ThreadHelper, so it can run after the service has
        // finished onDestroy.
        finishXmpp();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind() executed");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind() executed");
        username = null;
        super.onUnbind(intent);
        // Returning true makes the system call onRebind rather than onBind when clients bind again
        // after all of them have unbound.
        return true;
    }

    public Chat getChat(String username) {
        Log.i(TAG, "get Chat username = " + username);
        return XmppManager.getInstance(this).getChat(username);
    }

    /**
     * Always returns true. The send is only queued, so the result says nothing about delivery, and
     * a failure is only logged. Unlike MsgLooper, no shared queue or listener is involved; each
     * call is a separate task.
     */
    public boolean sendMessage(final Msg msg) {
        ThreadHelper.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String from = msg.getSender();
                // The Chat is looked up on the worker thread. When none exists for the sender, the
                // message is skipped with no error.
                Chat chat = getChat(from);
                try {
                    Message message = new Message();
                    message.setType(Message.Type.chat);
                    message.addExtension(getProXml(msg.getProperty()));
                    message.setBody(msgToJosns(msg));
                    if (chat != null) {
                        Log.e("XmppManager", "-----------type = " + msg.getProperty() + "Sender = " + from + " ,body =" + message.getBody());
                        chat.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    public void finishXmpp() {
        ThreadHelper.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                XmppManager.getInstance(getApplicationContext()).closeConnection();
            }
        });
    }

    /**
     * The JID and password are read when the task runs, not when it is queued. Login is skipped
     * when either one is empty.
     */
    public void isLogin() {
        ThreadHelper.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String name = Apps.getInstance().getUser_2().getUserOpfJid();
                String psd = Apps.getInstance().getUser_2().getUserOpfPasswd();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(psd)){
                    XmppManager.getInstance(getApplicationContext()).initAndlogin(name, psd);
                }
            }
        });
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

    @SuppressLint("SimpleDateFormat")
    public String msgToJosnFourLu(Msg msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageType", "business");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String tim = sdf.format(date);
            jsonObject.put("action", "downloadsilu");
            jsonObject.put("timestamp", tim);
            jsonObject.put("parameter", msg.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * A flat body of sender name, receiver name, both time fields and content, copied from the
     * Msg. No timestamp is generated here.
     */
    public String msgToJosn(Msg msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("senderName", msg.getSenderName());
            jsonObject.put("receverName", msg.getReceverName());
            jsonObject.put("time", msg.getTime());
            jsonObject.put("sendTime", msg.getSendTime());
            jsonObject.put("content", msg.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Asks for up to five running tasks and returns the top activity class name of the first one.
     * Returns "" when the list is null or empty.
     */
    public String getTopActivity() {
        ActivityManager manager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(5);
        String className = "";
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
            className = runningTaskInfo.topActivity.getClassName();
        }
        return className;
    }

    /**
     * 消息的类型
     *
     * @param pro
     * @return
     */
    private ExtensionElement getProXml(final String pro) {
        // Builds the "type" property extension placed on each outgoing message, the same as in
        // MsgLooper. Only toXML carries content.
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

    /**
     * Returns this service instance, so clients in the same process can call its methods directly.
     */
    public class MyBinder extends Binder {
        public XmppService getService() {
            return XmppService.this;
        }
    }

    /**
     * An inner class, so it can reach the service's application context and isLogin.
     */
    public class NetCheckReceiver extends BroadcastReceiver {
        public static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the network is connected. It logs in again, and then handles uploads
            // by link type: off Wi-Fi it stops the UpLoadingImp upload; on Wi-Fi with pending
            // share resources it clears the share FTP client and then starts a new ShareUploadBack
            // upload.
            if (intent.getAction().equals(netACTION)) {
                // isBreak is true when the network is connected.
                boolean isBreak = NetWorkHelper.isConnected(getApplicationContext());
                Log.i(TAG, "NetCheckReceiver network = " + isBreak);
                if (isBreak) {
                    isLogin();
                    if (!NetWorkHelper.isWifi(context)) {
                        UpLoadingImp.getInstanace().stopUploadTask();//停止上传
                    } else {
                        if (ShareResourceDao.getInstance().getCanUploadList().size() > 0) {
                            ShareResourceUpload.getInstanace("").setFTPClientNull();
                            new ShareUploadBack().startUpload();
                        }
                    }
                }
            }
        }
    }
}
