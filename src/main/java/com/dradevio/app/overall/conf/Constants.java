/*
 * Holds app-wide constants as static fields: platform codes, result flags, folders on external
 * storage, integer result and message codes, keys for stored settings, upgrade and download
 * states, upload and message types, and the create statement for the local user table. Each
 * storage path is built once, when the class is first initialized, from the external storage root
 * at that moment. Most fields are final. isLine, DEVICE_ONLY_KEY, SLAM_MARK_COUNT and tag are
 * plain statics that any code can reassign, so their values are shared global state.
 */
package com.dradevio.app.overall.conf;

import android.os.Environment;

public class Constants {

	/**
	 * Platform codes are strings, not ints, so they must be compared with equals.
	 */
	public static final String Android = "3";// 手机平台
	public static final String IOS = "1"; // IOS
	public static final String Robot = "2"; // 机器人

	/**
	 * FAIL and SUCCESS reuse 0 and 1, the same values as NOT_EXISTENCE/EXISTENCE and
	 * LOGOUT_STATE/LOGIN_STATE, so a bare int does not show which pair it came from.
	 */
	public static final int FAIL = 0;
	public static final int SUCCESS = 1;

	public static final int NOT_EXISTENCE = 0; //// 不存在
	public static final int EXISTENCE = 1;// 存在

	public static final int LOGOUT_STATE = 0;
	public static final int LOGIN_STATE = 1;

	/**
	 * Not final and starts false, so its value at any point depends on which code last assigned
	 * it.
	 */
	public static boolean isLine = false;
	/**
	 * These two keys are not final. Reassigning one would make later reads and writes use a
	 * different storage key than earlier ones.
	 */
	public static String DEVICE_ONLY_KEY = "device_only_key";//唯一编号的存储的key
	public static String SLAM_MARK_COUNT = "slam_mark_count";//地图定点的数量
	/**
	 * 文件存储路径
	 */
	public static final String APP_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.dradevio.app/image";

	public static final String APP_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.dradevio.app/download";


	public static final String APP_AUDIO_PATH = Environment.getExternalStorageDirectory()
			+ "/Android/data/com.dradevio.app/audio";// 录音录制后存入路径

	/**
	 * Crash logs and screenshots go under a dradevioApp folder at the storage root, not under the
	 * Android/data/com.dradevio.app folder that the paths above use.
	 */
	public static final String APP_CRASH_PATH = Environment.getExternalStorageDirectory() + "/dradevioApp/crash";
	public static final String MOVE_SCSCREENSHOTS = Environment.getExternalStorageDirectory() + "/dradevioApp/screenshots";// 截屏图片存储目录

	public static final String KNOWME_CAMER_IMAGE = Environment.getExternalStorageDirectory() + "/dradevioApp/knowmeImage";
	/**
	 * Only the two chat paths end with a slash, so a file name can be appended to them directly;
	 * the other folder paths need a separator first.
	 */
	public static final String CHAT_AUDIO_PATH = Environment.getExternalStorageDirectory() + "/dradevioApp/chatAudio/";// 聊天语音回放路径
	public static final String CHAT_IMage_PATH = Environment.getExternalStorageDirectory() + "/dradevioApp/chatImage/";// 聊天图片路径

	/**
	 * sdcard剩余容量
	 */
	public static final int SDCARD_OVARAGE_SIZE = 10240000;

	/**
	 * apk存放地址
	 */
	public static final String APK_FILE = Environment.getExternalStorageDirectory() + "/Android/data/com.dradevio.app/dradevio.apk";

	/**
	 * Parent of the image, download and audio folders and of the APK file, which are all built
	 * from the same prefix plus their own name.
	 */
	public static final String FILEDirectory = Environment.getExternalStorageDirectory() + "/Android/data/com.dradevio.app";


	/**
	 * 常用变量
	 */
	public static final int NO_DATA = 203;

	public static final int SLEEP_SECONDS = 500;

	/**
	 * Codes 70 to 73 form one consecutive group, separate from the result codes further down.
	 */
	public static final int TO_REFRESH_SIGNAL = 70;

	public static final int TO_ANTO_MORE = 71; //手动绑定机器人

	public static final int TO_BIND_OK = 72; //绑定完成后，显示结果

	public static final int COME_GET_MSG = 73; //得到请设置WIFI消息

	public final static int NETWORK_OFFLINE = 404;
	/**
	 * 聊天聊天保持有新消息
	 */
	public static final String CHAT_HAVE_NEW_MESSAGE = "chat_have_new_message";
	/**
	 * 手机本地单机提醒保存名
	 */
	public final static String CHAT_HAVE_NEW_MESSAGE_NAME = "robotAppChat";

	/**
	 * 本地存储的设置项key
	 */
	public static final String CONTROL_VIEW_ISOPEN = "control_view_isopen";
	/**
	 * Keys for locally stored settings. Changing a key string leaves any value saved under the old
	 * key unreachable.
	 */
	public static final String IS_APP_FIRST_OPEN = "is_app_first_open";
	public static final String SETTING_LIGHT_VALUE = "setting_light_value";
	public static final String SETTING_VOLUME_VALUE = "setting_volume_value";
	public static final String SETTING_WIFI_ISOPEN = "setting_wifi_isopen";

	/**
	 * 注册意图
	 */
	public static final int REGISTER_INTENT = 1;
	/**
	 * 重置密码意图
	 */
	public static final int FORGET_PASSWORD_INTENT = 3;

	/**
	 * 用于标识activity需要自动登陆
	 */
	public static final int AUTO_LOGIN = 1;
	/**
	 * 个人注册
	 */
	public static final int REGISTER_TYPE_PERSONAL = 1;
	/**
	 * 企业注册
	 */
	public static final int REGISTER_TYPE_COMPANY = 2;

	public static String tag = "activityname"; //当前的actiity名称
	public static final String MIAN_POINT_TAG = "main_point_tag";
	/**
	 * 接收消息
	 */
	public static final int SIGNAL_PROGRESS = 20;
	public static final int SIGNAL_DELETE = 21;
	/**
	 * 提交按钮点击结果
	 */
	public static final int SUBMIT_SUCCESS = 20;
	/**
	 * SUBMIT_SUCCESS and SUBMIT_FAILED share 20 and 21 with SIGNAL_PROGRESS and SIGNAL_DELETE, so
	 * code that receives both sets cannot tell them apart by value alone.
	 */
	public static final int SUBMIT_FAILED = 21;
	/**
	 * 网络设置搜索结构
	 */
	public static final int SEARCH_SUCCESS = 22;
	public static final int SEARCH_FAILED = 23;

	/**
	 * 地图主页网络加载结果
	 */
	public static final int INIT_SUCCESS = 50;
	/**
	 * Load results take 50 to 52, with SD_INIT_FAILED as a third outcome beside success and
	 * failure.
	 */
	public static final int INIT_FAILED = 51;
	public static final int SD_INIT_FAILED = 52;


	/**
	 * 地图主页网络刷新结果
	 */
	public static final int REFRESH_SUCCESS = 40;
	public static final int REFRESH_FAILED = 41;
	/**
	 * 地图主页网络播放结果
	 */
	public static final int PLAY_SUCCESS = 80;
	public static final int PLAY_FAILED = 81;

	/**
	 * 地图主页网络删除结果
	 */
	public static final int DEL_SUCCESS = 31;
	/**
	 * Here success is 31 and failure is 30, the reverse of the other pairs, where the success code
	 * is the lower one.
	 */
	public static final int DEL_FAILED = 30;

	/**
	 * 地图主页网络清除结果
	 */
	public static final int CLEAR_SUCCESS = 60;
	public static final int CLEAR_FAILED = 61;

	/**
	 * 添加地理位置结果
	 */
	public static final int ADD_SUCCESS = 10;
	public static final int ADD_FAILED = 11;

	/**
	 * 录像
	 */
	public static final int RECORD_SUCCESS = 90;
	public static final int RECORD_FAILED = 91;

	/**
	 * 地图主页ERROR
	 */
	public static final int ERROR_URL = 10;
	/**
	 * ERROR_URL and ERROR_NAME equal ADD_SUCCESS and ADD_FAILED (10 and 11), so these codes must
	 * not reach code that reads add results.
	 */
	public static final int ERROR_NAME = 11;
	public static final int ERROR_PATH = 12;
	public static final int ERROR_THREAD = 13;
	public static final int ERROR_FILE = 14;
	public static final int ERROR_NET = 15;

	/**
	 * 版本升级状态
	 */
	public static final int UPGRADE_FINISH = 0;
	/**
	 * Upgrade states run 0 to 11 with no gaps. UPGRADE_FINISH is 0, the same value as FAIL, and
	 * UPGRADE_DOWN_FINISH and UPGRADE_MUST equal ERROR_URL and ERROR_NAME.
	 */
	public static final int UPGRADE_ERROR_LOCAL = 1;
	public static final int UPGRADE_ERROR_REMOTE = 2;
	public static final int UPGRADE_LATEST = 3;
	public static final int UPGRADE_DOWN = 4;
	public static final int UPGRADE_LOADING = 5;
	public static final int UPGRADE_OVER = 6;
	public static final int UPGRADE_EXIT = 7;
	public static final int UPGRADE_HAVE_UPDATE = 8;
	public static final int UPGRADE_NO_UPDATE = 9;
	public static final int UPGRADE_DOWN_FINISH = 10;
	public static final int UPGRADE_MUST = 11;

	/**
	 * 上传内容类型
	 */
	public static final int UPLOAD_TYPE_TEXT = 0;
	/**
	 * Upload types 0 to 3 stand for text, image, audio and video, in that order.
	 */
	public static final int UPLOAD_TYPE_IMAGE = 1;
	public static final int UPLOAD_TYPE_AUDIO = 2;
	public static final int UPLOAD_TYPE_VEDIO = 3;

	/**
	 * 用户表
	 */
	public static final String USER_TABLE = "TBL_USER";
	/**
	 * 用户表创建
	 */
	public static final String USER_TABLE_CREATE = "CREATE TABLE TBL_USER(USER_GUID varchar(32) PRIMARY KEY,USER_NAME vaxrchar(20),USER_ROBOT varchar(255),USER_PHONE varchar(30),USER_PHOTO varchar(255),USER_ROBOTPWD varchar(255),USER_XMPPPWD varchar(255),USER_XMPP varchar(255),USER_ROLE integer(255),USER_ISDEl integer); ";

	/**
	 * Buffer size worked out as 1024 * 8 = 8192.
	 */
	public static final int BUFF_LENGTH = 1024 * 8;
	public static final int SPLITTER_NUM = 5; // 下载线程数量

	// 下载状态

	public static final int STATE_INIT = 1; // 空闲
	/**
	 * The numbers do not follow the order of the download flow. STATE_START is 0 while STATE_INIT
	 * is 1, so states should be compared by name and not by numeric order.
	 */
	public static final int STATE_FINISH = 4;// 完成
	public static final int STATE_START = 0; // 等待
	public static final int STATE_PAUSE = 2;// 暂停
	public static final int STATE_COMPLETE = 5;// 下载完成
	public static final int STATE_RESUME = 3; // 恢复下载

	//新老消息的数据库的表区分
	public static final int MESSAGE_TYPE_SYSTEM = 0; //系统消息
	/**
	 * Message types run 0 to 4 with no gaps; adding one means taking 5 so existing values keep
	 * their meaning.
	 */
	public static final int MESSAGE_TYPE_CHAT = 1; //聊天消息
	public static final int MESSAGE_TYPE_PUBLISH = 2; //发布消息
	public static final int MESSAGE_TYPE_APPLY = 3; //申请重要消息
	public static final int MESSAGE_TYPE_GET = 4; //接收发布消息


}
