/*
 * Application subclass that sets up the SDKs, the local database and the signed-in user, and
 * routes incoming chat messages. onCreate initialises the NIM client in every process. The xUtils
 * database config, the user loaded from it, the crash handler, the preferences helper and the XMPP
 * listener are set up only in the process named "com.dradevio.app", so getInstance, getDaoConfig
 * and getUser_2 return null in any other process. The XMPP listener passes "chat" messages to
 * dealChatMessage. That method updates or creates the conversation-list row, stores the message
 * and notifies both listener lists. The login, logout and exit methods start or stop the XMPP
 * service and rewrite the single stored User row.
 */
package com.dradevio.app.overall.conf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dradevio.add.main.ccp.CCPHelper;
import com.dradevio.add.main.ccp.CallInActivity;
import com.dradevio.app.main.avtivity.base.AppManager;
import com.dradevio.app.main.avtivity.shareresource.ShareResourceUpload;
import com.dradevio.app.main.avtivity.shareresource.ShareUploadBack;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.WelcomeBean;
import com.dradevio.app.main.bean.chat.ChatListMessage;
import com.dradevio.app.main.bean.chat.ChatMessage;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.dao.ChatListMessageDao;
import com.dradevio.app.main.dao.ChatMessageDao;
import com.dradevio.app.main.dao.ShareResourceDao;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.main.im.XmppService;
import com.dradevio.app.overall.helper.NetWorkHelper;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.AudioUtils;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.NotificationUtil;
import com.dradevio.app.overall.util.Utils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class Apps extends Application {
    /**
     * Cached version code string. It stays empty until getVersionCodeString first looks it up
     * successfully.
     */
    private static String versionCoideString = "";
    //事件通知监听列表
    private List<ChatMessageNotify> mChatMessageNotifyList = new ArrayList<>();

    /**
     * Receives conversation-list updates from dealChatMessage. The ArrayList allows duplicates, so
     * a listener added twice is called twice, and remove drops only one occurrence.
     */
    public List<ChatListMessageNotify> mChatListMessageNotifyList = new ArrayList<>();

    /**
     * Set once in onCreate in the main process. Every x.getDb call in this class passes it, so the
     * database methods rely on that setup having run.
     */
    private static DbManager.DaoConfig daoConfig;
    private static Apps instance;
    /**
     * The signed-in user. After main-process onCreate it is never null, because getLoginInfo falls
     * back to an empty User. updateUserInfo and removeLoginInfo replace it.
     */
    private User mUser;

    public Apps() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    private SPHelper mSpHelper;

    public static DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /**
     * instance is assigned only in onCreate when the process name is "com.dradevio.app". In any
     * other process it stays null.
     */
    public static Apps getInstance() {
        return instance;
    }

    public interface ChatMessageNotify {
        public void onNewMessage(ChatMessage chatMessage);
    }

    public interface ChatListMessageNotify {
        public void onNewMessage(ChatListMessage chatMessage);
    }

    public void setChatMessageNotify(ChatMessageNotify chatMessage) {
        this.mChatMessageNotifyList.add(chatMessage);
    }

    public void removeChatMessageNotify(ChatMessageNotify chatMessage) {
        this.mChatMessageNotifyList.remove(chatMessage);
    }

    public void setChatListMessageNotify(ChatListMessageNotify chatMessage) {
        this.mChatListMessageNotifyList.add(chatMessage);
    }

    public void removeChatListMessageNotify(ChatListMessageNotify chatMessage) {
        this.mChatListMessageNotifyList.remove(chatMessage);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the process check, so the NIM client is initialised in every process of the
        // app.
        NIMClient.init(this, null, getOptions());


        if (inMainProcess()) {
            registerAVChatIncomingCallObserver(true);
        }

        //初始化
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // processName stays "" when no running process matches this pid, and the main-process
        // setup below is then skipped.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
            }
        }
        if (processName.equals("com.dradevio.app")) {
            UMShareAPI.get(this);
            instance = this;
            x.Ext.init(this);                        // 初始化xUtils
            x.Ext.setDebug(false);                  // 关闭debug日志
            // Database "dradevio" at version 5. Write-ahead logging is switched on each time the
            // database opens.
            daoConfig = new DbManager.DaoConfig().setDbName("dradevio")
                    .setDbVersion(5)
                    .setDbOpenListener(new DbManager.DbOpenListener() {       // 数据库切换为允许多线程操作
                        @Override
                        public void onDbOpened(DbManager db) {
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    })
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {   // 数据库升级触发该方法
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            // These ifs have no else, so the migrations cascade. An old version of
                            // 2 runs all three steps, 3 runs the last two, and 4 runs only
                            // dataUpdate4To5. Each step catches its own DbException, so a failed
                            // step does not stop the later ones.
                            if (oldVersion <= 2) {
                                dataUpdate2To3(db);
                            }
                            if (oldVersion <= 3) {
                                dataUpdate3To4(db);
                            }
                            if (oldVersion <= 4) {
                                dataUpdate4To5(db);
                            }
                        }
                    });


            // Must come after daoConfig is assigned, because getLoginInfo reads it.
            mUser = getLoginInfo();

            // 初始化异常捕获
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(this);
            // Must exist before registXmppNotify, since dealChatMessage reads this helper as soon
            // as messages arrive.
            mSpHelper = new SPHelper(this, "robotAppChat");

            registXmppNotify();
            getScreenSize();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public int mScreenHeight;
    public int mScreenWidth;

    /**
     * Fills the public width and height fields with the default display's pixel size at the moment
     * of the call.
     */
    public void getScreenSize() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        //通过WindowManager获取
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    /**
     * 注册XMPP事务监听
     */
    private void registXmppNotify() {
        //注册xmpp事件通知
        XmppManager.getInstance(this);
        XmppManager.registeredListenner(new OnXmppMessageListenner() {

            @Override
            public void onServiceMessage(BuinessMessage buinessMessage) {
                // Only the "chat" module is acted on, and the "chatimage" branch does nothing.
                if (buinessMessage != null && buinessMessage.getModule() != null) {
                    if (buinessMessage.getModule().equals("chat")) {
                        dealChatMessage(buinessMessage);
                    } else if (buinessMessage.getModule().equals("chatimage")) {
                    }
                }
            }

            @Override
            public void onClientMessage(Msg msg) {
                // Acts only on a system_network/connect event. It then also requires Wi-Fi and a
                // non-empty queue of uploadable resources.
                if (msg != null && msg.getModule() != null && msg.getAction() != null && msg.getModule().equals("system_network")
                        && msg.getAction().equals("connect")) {
                    LogUtil.e("Apps", "system_network cccc");
                    //网络连接后在wifi下续传资料
                    if (NetWorkHelper.isWifi(Apps.this)) {
                        //上传资料
                        if (ShareResourceDao.getInstance().getCanUploadList().size() > 0) {
                            // Calls setFTPClientNull on the shared uploader before a new
                            // ShareUploadBack starts uploading.
                            ShareResourceUpload.getInstanace("").setFTPClientNull();
                            ShareUploadBack upload = new ShareUploadBack();
                            upload.startUpload();
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronized on the Apps instance, so incoming chat messages are handled one at a time.
     */
    private synchronized void dealChatMessage(BuinessMessage buinessMessage) {
        ChatMessage chatMessage = JSON.parseObject(buinessMessage.getParameters(), ChatMessage.class);
        // Messages sent from the signed-in user's own phone are ignored.
        if (chatMessage != null && !chatMessage.getFrom().equals(Apps.getInstance().getUserPhone())) {
            // Per-user flag, read before any change. The broadcast below is sent only while it is
            // false, and the flag is then set to true.
            boolean isnew = mSpHelper.getBoolean("chat_have_new_message" + Apps.getInstance().getUserPhone(), false);
            chatMessage.setUid(Apps.getInstance().getUserPhone());
            chatMessage.setUserPhone(chatMessage.getFrom());
            // 通过当条聊天内容更新 设置列表需要的内容
            ChatListMessage chatListMessage = ChatListMessageDao.getInstance().getChatListMessage(chatMessage.getUserPhone());

            if (chatListMessage != null) {
                chatListMessage.setType(chatMessage.getType());
                // Type 0 copies the text and type 1 shows a voice placeholder. Any other type
                // keeps the row's previous content.
                if (chatMessage.getType() == 0) {
                    chatListMessage.setContent(chatMessage.getContent());
                } else if (chatMessage.getType() == 1) {
                    chatListMessage.setContent("[语音]");
                }
                chatListMessage.setSendTime(chatMessage.getSendTime());
                chatListMessage.setUserPhone(chatMessage.getUserPhone());
                // When the sender matches the phone set through setmChatUserPhoto, the unread
                // count stays unchanged. Otherwise it goes up by one, for example from 2 to 3.
                if (mChatUserPhoto.equals(chatListMessage.getUserPhone())) {

                } else {
                    chatListMessage.setUnReadCount(chatListMessage.getUnReadCount() + 1);
                }
                ChatListMessageDao.getInstance().update(chatListMessage);
            } else {
                chatListMessage = new ChatListMessage();
                chatListMessage.setUid(Apps.getInstance().getUserPhone());
                chatListMessage.setFrom(chatMessage.getFrom());
                chatListMessage.setSendTime(chatMessage.getSendTime());
                chatListMessage.setUserUrl(chatMessage.getUserUrl());

                if (chatMessage.getType() == 0) {
                    chatListMessage.setContent(chatMessage.getContent());
                } else if (chatMessage.getType() == 1) {
                    chatListMessage.setContent("[语音]");
                }
                // A new row always starts at one unread message, without the mChatUserPhoto check
                // used for existing rows.
                chatListMessage.setUnReadCount(1);
                chatListMessage.setMessageAccount(buinessMessage.getFrom());
                chatListMessage.setTo(chatMessage.getTo());
                chatListMessage.setUserPhone(chatMessage.getUserPhone());

                // Gives the row a fixed nickname when the sender is the signed-in user's bound
                // equipment.
                if (chatMessage.getUserPhone().equals(getUser_2().getEquipGuid())) {
                    chatListMessage.setFromNickName("大白");
                }

                ChatListMessageDao.getInstance().save(chatListMessage);
            }

            //通知列表更新
            for (ChatListMessageNotify listenner : mChatListMessageNotifyList) {
                listenner.onNewMessage(chatListMessage);
            }

            if (!isnew) {
                mSpHelper.putBoolean("chat_have_new_message" + Apps.getInstance().getUserPhone(), true);
                sendBroadcast(new Intent("chat_new_message_broadcast"));
            }
            // The notification is shown only when the app is not in the foreground.
            if (!Utils.isAppOnForeground()) {
                NotificationUtil.showChatNotification(getApplicationContext(), "您有新留言啦");
            }

            //解析base64字符串为语音
            if (chatMessage.getType() == 1) {
                String name = null;
                try {
                    // For "/a/b/voice_12.amr" the name is "voice_12". If there is no "." after the
                    // last "/", substring throws, the catch leaves name null, and a timestamp name
                    // is used.
                    if (chatMessage.getAudioPath() != null && chatMessage.getAudioPath().contains("/")) {
                        name = chatMessage.getAudioPath().substring(chatMessage.getAudioPath().lastIndexOf("/") + 1, chatMessage.getAudioPath().lastIndexOf("."));
                    }
                } catch (Exception e) {

                }
                if (name == null) {
                    name = "audioFile_" + System.currentTimeMillis();
                }
                // Writes the base64 content to an audio file. The content is cleared only when a
                // non-empty path comes back, so a failed conversion keeps the base64 text.
                chatMessage.setAudioPath(AudioUtils.base64StringToAudio(chatMessage.getContent(), name));
                if (!TextUtils.isEmpty(chatMessage.getAudioPath())) {
                    chatMessage.setContent("");
                }
            }
            // Saved after the conversation row is updated and the list listeners are called.
            // Message listeners then receive the saved object.
            ChatMessageDao.getInstance().save(chatMessage);

            if (!mChatMessageNotifyList.isEmpty()) {
                for (ChatMessageNotify listenner : mChatMessageNotifyList) {
                    listenner.onNewMessage(chatMessage);
                }
            }

        }
    }

    private synchronized void dealChatImageMessage(BuinessMessage buinessMessage) {
        ChatMessage chatMessage = JSON.parseObject(buinessMessage.getParameters(), ChatMessage.class);
        if (chatMessage != null) {
            AudioUtils.base64StringToImage(chatMessage.getContent(), "testimage");
        }
    }

    /**
     * 注册/注销网络通话来电监听：通话中时回复忙，否则打开来电界面
     *
     * @param register 注册/注销
     */
    private void registerAVChatIncomingCallObserver(boolean register) {
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {

                // A non-zero current chat id means a call is already in progress, so the new
                // caller gets control command 9 instead of an incoming-call screen.
                if (AVChatManager.getInstance().getCurrentChatId() != 0) {
                    // 9：忙线指令
                    AVChatManager.getInstance().
                            sendControlCommand(data.getChatId(), (byte) 9, null);
                } else {
                    CallInActivity.launch(getApplicationContext(), data,0);
                }
            }
        }, register);
    }

    /**
     * 是否在主进程中
     */
    public boolean inMainProcess() {
        // True when the process name equals the package name. It gates the incoming-call observer
        // in onCreate.
        String packageName = getPackageName();
        String processName = Utils.getProcessName(this);
        return packageName.equals(processName);
    }


    /**
     * 配置 SDK 的 SDKOptions
     */
    private SDKOptions getOptions() {
        SDKOptions options = new SDKOptions();
        // 配置保存图片，文件，log 等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        options.sdkStorageRootPath = sdkPath;

        // 配置数据库加密秘钥
        options.databaseEncryptKey = "NETEASE";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        options.messageNotifierCustomization = messageNotifierCustomization;
        options.sessionReadAck = true;
        return options;
    }

    /**
     * 配置通知栏提示文案
     */
    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用 SDK 默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用 SDK 默认文案
        }
    };

    /**
     * 更新数据库
     */
    public void updateUserInfo(User user) {
        // mUser changes before the database write, so memory holds the new user even if the write
        // fails. Deleting every row before saving keeps the table at a single row.
        try {
            mUser = user;
            // 更新UserInfo表
            x.getDb(daoConfig).delete(User.class);
            x.getDb(daoConfig).save(user);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private User getLoginInfo() {
        User user = null;
        try {
            // Reads the first stored User row, which is the single row that updateUserInfo and
            // removeLoginInfo keep.
            user = x.getDb(daoConfig).selector(User.class).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Never returns null. A missing row or a database error gives an empty User.
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public User getUser_2() {
        return mUser;
    }


    /**
     * 判断是否绑定了大白管理员
     */
    public boolean isBindDaBai() {
        // Needs relation status to be true and a non-empty equipment guid. TextUtils.isEmpty also
        // covers null.
        boolean isBind = false;

        /**
         * 新角色绑定设备检测
         */
        if (mUser.isRelationStatus() && mUser.getEquipGuid() != null && !TextUtils.isEmpty(mUser.getEquipGuid())) {
            isBind = true;
        }
        return isBind;
    }

    /**
     * 是否绑定设备
     */
    public boolean isBoundDevice() {
        /**
         * 新角色绑定设备检测
         */
        boolean isBind = false;
        // An empty, null or "000" role counts as unbound, and any other role counts as bound.
        if (TextUtils.isEmpty(mUser.getUserRole()) || mUser.getUserRole().equals("000")) {
            isBind = false;
        } else {
            isBind = true;
        }
        return isBind;
    }

    public String getLoginGuid() {
        // The only getter here that checks mUser for null.
        return mUser == null ? null : mUser.getUserGuid();
    }

    /**
     * 退出移除登陆信息
     */
    public void removeLoginInfo() {
        // The phone and admin phone are read before mUser is replaced, so the new stored row keeps
        // them for the next sign-in.
        String phone = mUser.getUserPhone();
        String adminPhone = mUser.getAdminPhone();
        try {
            mUser = new User();
            mUser.setUserPhone(phone);
            if (!TextUtils.isEmpty(adminPhone)) {
                mUser.setAdminPhone(adminPhone);
            }
            x.getDb(daoConfig).delete(User.class);
            x.getDb(daoConfig).save(mUser);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前登陆账号
     */
    public String getUserPhone() {
        return mUser.getUserPhone();
    }

    /**
     * 获取设备信息
     */
    public String getDevice() {
        return Build.MODEL;
    }

    /**
     * 获取设备品牌
     */
    public String getVendor() {
        return Build.BRAND;
    }

    public int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取版本号
     */
    public String getVersion() {
        // Returns "0.0.0" if the package lookup fails.
        String version = "0.0.0";
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public int getVersionCode() {
        // Returns 1 if the package lookup fails.
        int versionCode = 1;
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public String getVersionCodeString() {
        // After a failed lookup the cache stays empty and the lookup is tried again on the next
        // call.
        if (TextUtils.isEmpty(versionCoideString)) {
            PackageInfo packageInfo;
            try {
                packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                versionCoideString = String.valueOf(packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCoideString;
    }


    public void setAudioMode(int type) {

        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(type);
        }
    }

    /**
     * 打电话
     */
    public void startCalling(String phoneNum) {
        try {
            // ACTION_CALL dials directly, and NEW_TASK is needed because the activity starts from
            // the application context. Any exception, such as a refused permission, is only
            // printed.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登陆成功后
     */
    public void loginSuccess(Context context) {
        // Starts the XMPP service, registers with CCPHelper and marks the news manager as logged
        // in.
        this.startService(new Intent(context, XmppService.class));
        CCPHelper.getInstance().registerCCP();
        XmppNewsManager.getInstance().setAppIsLogin(true);

    }

    /**
     * app 退出登陆
     */
    public void appExitLogin() {
        // The stored login is cleared first, keeping only the phone numbers. The XMPP connection,
        // service and call device are shut down after that.
        removeLoginInfo();
        XmppManager.getInstance(this).closeConnection();
        this.stopService(new Intent(this, XmppService.class));
        CCPHelper.getInstance().ECDeviceExit();
        XmppManager.getInstance(this).clearMap();
        XmppNewsManager.getInstance().setAppIsLogin(false);

    }

    /**
     * app 正常退出
     */
    public void appNomalExit() {
        // Unlike appExitLogin, this keeps the stored login. It finishes the activities through
        // AppManager and then ends the process with System.exit.
        XmppManager.getInstance(this).closeConnection();
        this.stopService(new Intent(this, XmppService.class));
        CCPHelper.getInstance().ECDeviceExit();
        AppManager.getAppManager().AppExit();
        System.exit(0);
    }

    private void dataUpdate2To3(DbManager db) {
        try {
            db.addColumn(User.class, "equipType");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void dataUpdate3To4(DbManager db) {
        try {
            // All three columns share one try block, so a failure on the first skips the other
            // two.
            db.addColumn(User.class, "equipWyId");
            db.addColumn(User.class, "userWyId");
            db.addColumn(User.class, "userWyToken");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void dataUpdate4To5(DbManager db) {
        try {
            // All four columns share one try block, so a failure on an earlier column skips the
            // ones after it.
            db.addColumn(WelcomeBean.class, "faceHead");
            db.addColumn(WelcomeBean.class, "faceAudioString");
            db.addColumn(WelcomeBean.class, "faceType");
            db.addColumn(WelcomeBean.class, "faceAudioFile");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compared in dealChatMessage with an existing conversation's phone to decide whether to raise
     * its unread count. It starts empty, so every existing conversation counts until it is set.
     */
    private String mChatUserPhoto = "";

    public String getmChatUserPhoto() {
        return mChatUserPhoto;
    }

    public void setmChatUserPhoto(String photo) {
        this.mChatUserPhoto = photo;
    }

    //文件保存上传云空间数据
    public static String mShareResourceIp;
    public static String mShareResourceSpace;
}
