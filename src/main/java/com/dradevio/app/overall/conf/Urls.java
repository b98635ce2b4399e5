/*
 * Builds the server endpoint strings used by the app. isTestUrl picks open_url or test_url as the
 * base, CLOUD_IPADDR adds URL_VERSION to it, and each endpoint appends its own path to either the
 * versioned or the unversioned base. All of this runs once in the static initializer, in
 * declaration order. The bases must therefore stay declared above the endpoints that use them, and
 * later changes to isTestUrl or URL_VERSION do not change any URL already built.
 */
package com.dradevio.app.overall.conf;

/**
 * 访问url
 *
 */
public class Urls {
    /**
     * Host name only, with no scheme, and not derived from open_url or test_url, so switching
     * isTestUrl does not change it.
     */
    public static final String SERVER_HOST = "im.companyapp.example";

    public static final int READ_TIMEOUT = 10000; //获取超时
    public static final int CONNECT_TIMEOUT = 10000; //连接超时

    public static final String open_url = "http://service.companyapp.example"; //正式使用
    public static final String test_url = "http://test.companyapp.example";// 测试使用

    /**
     * Not final, but it is read only while the class initializes. Assigning it later leaves
     * CLOUD_IPADDR and every endpoint unchanged.
     */
    public static boolean isTestUrl = false; //是否使用测试服务器

    /**
     * Example: with isTestUrl false, CLOUD_IPADDR is open_url followed by /robotV1_6/, and
     * URL_LOGIN_IN is that string plus login.
     */
    public static String URL_VERSION = "/robotV1_6/"; //接口版本路径

    public static final String CLOUD_IPADDR = isTestUrl ? test_url + URL_VERSION : open_url + URL_VERSION;
    /**
     * This base has no version path and no trailing slash, so every path appended to it starts
     * with its own slash.
     */
    public static final String CLOUD_IPADDR_GETVERSION = isTestUrl ? test_url : open_url;

    public static final String URL_LOGIN_IN = CLOUD_IPADDR + "login";//// 登录

    /**
     * Two separate login paths serve the password-recovery flow: secret_login here and
     * newSecret_login below.
     */
    public static final String URL_LOGIN_IN_BACK = CLOUD_IPADDR + "login/secret_login";//// 忘记密码的时候用

    public static final String URL_LOGIN_IN_BACK_NEW = CLOUD_IPADDR + "login/newSecret_login";

    public static final String URL_GET_CODE = CLOUD_IPADDR + "sms";////获取验证码

    public static final String URL_UPLOAD_CODE = CLOUD_IPADDR + "login/confirm";//// 上传验证码

    public static final String URL_REFIST_PASSWORD = CLOUD_IPADDR + "login/regist";//// 注册

    public static final String URL_FORGET_PASSWORD = CLOUD_IPADDR + "login/forget";//// 重置密码

    public static final String URL_ADD_ROBOT = CLOUD_IPADDR + "equipment";

    /**
     * 知道你是谁
     */
    public static final String KNOWME_UPLOAD_IMAGE = CLOUD_IPADDR + "faceRec/upload";// 上传人脸图片

    public static final String KNOWME_UPDATE_IMAGE = CLOUD_IPADDR + "faceRec/updateInfo";// 更新人脸头像或者称呼

    public static final String KNOWME_DETELE_IMAGE = CLOUD_IPADDR + "faceRec/delete";// 删除人脸头像

    public static final String KNOWME_GET_IMAGE = CLOUD_IPADDR + "faceRec/isExist";// 获取人脸头像

    /**
     * Built on the unversioned base. URL_RequestPhoneVersionID below appends the same Publishing
     * path to the versioned base, so the two strings differ.
     */
    public static final String URL_SETTING_GET_VERSION = CLOUD_IPADDR_GETVERSION + "/Publishing/service/version/android";// 版本更新

    /**
     * Same string as URL_RobotRelation, and GET_DEVICE_FAMILY_DATA equals EXIT_FAMILY. The URL
     * alone does not tell these operations apart, so the request itself has to.
     */
    public static final String RELATION_DEVICE = CLOUD_IPADDR + "relation";// 绑定机器人

    public static final String GET_DEVICE_FAMILY_DATA = CLOUD_IPADDR + "user/family";// 获取机器人管理成员

    public static final String EXIT_FAMILY = CLOUD_IPADDR + "user/family";// 退出家庭

    public static final String URL_RobotRelation = CLOUD_IPADDR + "relation";// 重新绑定机器人

    public static final String CHANNGE_FAMILY_CONTROL = CLOUD_IPADDR + "relation/admin";// 更改管理人员

    /**
     * Holds only the unversioned base with no trailing slash, so anything appended to it needs its
     * own leading slash.
     */
    public static final String User_Photo = CLOUD_IPADDR_GETVERSION;

    public static final String QUERY_NOTIFY_DATA = CLOUD_IPADDR + "event/queryDetail";// 获取通知信息

    public static final String QUERY_NOTIFY_ALL_DATA = CLOUD_IPADDR + "event/query";

    public static final String DEAL_NOTIFY_DATA = CLOUD_IPADDR + "event";// 处理通知

    public static final String URL_UpdateAvatar = CLOUD_IPADDR + "user/avatar";// 更新人物头像,修改人物昵称

    public static final String URL_UpdateRealName = CLOUD_IPADDR + "user/userRealName";// 更新人物真实姓名

    public static final String URL_UpdateCallName = CLOUD_IPADDR + "user/dabai_Name";// 更新机器人昵称

    public static final String URL_CallBackSuggest = CLOUD_IPADDR + "advice";// 提交意见和反馈

    public static final String URL_RequestPhoneVersionID = CLOUD_IPADDR + "Publishing/service/version/android";// 检测软件版本更新

    public static final String CHANGE_NICEUSE = CLOUD_IPADDR + "user/nick_name";// 修改家庭成员昵称成员昵称

    public static final String URL_CHECKPASSWORD = CLOUD_IPADDR + "user/checkPassWord";// 检查密码

    public static final String URL_ChangePassWord = CLOUD_IPADDR + "user/changePassWord";// 更新密码

    public static final String URL_CommonQuestions = CLOUD_IPADDR + "question";// 常见问题

    public static final String URL_SETTING = CLOUD_IPADDR + "setting";// 机器人系统设置

    public static final String URL_QueryFamilyPhone = CLOUD_IPADDR + "relation/queryFamilyPhone";// 获取家庭成员手机号码

    public static final String URL_start_video_call = CLOUD_IPADDR + "relation/notice";// 影像对讲中用来通知其他手机用户

    /**
     * Ends with equipSerial=, so the caller appends the serial as the value of that query
     * parameter.
     */
    public static final String URL_INVITE_PEOPLE = CLOUD_IPADDR_GETVERSION + "/robot/pages/download.jsp?equipSerial=";// 邀请成员

    /**
     * 得到资源管理首页ListView所有类型
     */
    public static final String ResourceManagerHomePage = CLOUD_IPADDR + "resources/query";//1,2,3

    /**
     * 得到资源管理游戏
     */
    public static final String InquireGames = CLOUD_IPADDR + "resources/queryGame";

    /**
     * 得到资源管理动画第一层
     */
    public static final String InquireCatoons = CLOUD_IPADDR + "resources/queryCartoon";//儿歌/动画第一层

    /**
     * 得到资源管理动画第二层
     */
    public static final String InquireDetailedCatoons = CLOUD_IPADDR + "resources/queryEpisode";//儿歌/动画第二层

    /**
     * 得到一级列表下的点击更多的听儿歌，听儿童等
     */
    public static final String InquireMusic = CLOUD_IPADDR + "resources/queryAudio";

    public static final String FINDCARTOON =   CLOUD_IPADDR+"cartoon/findCartoon";//找更多名称，比如找儿歌

    //添加资源
    public static final String ADDGAME = CLOUD_IPADDR+"game/addGame";//添加游戏的ListView
    public static final String ADDCARTOON = CLOUD_IPADDR+"cartoon/addCartoon";//添加儿歌,儿童的ListView----第一层
    public static final String ADDAUDIO = CLOUD_IPADDR+"audio/addAudio";//添加儿歌,儿童的详情信息ListView---第二层

    //删除操作
    public static final String GameDEL = CLOUD_IPADDR+"game/del";//删除游戏的列表数据
    public static final String CARTOONDEL = CLOUD_IPADDR+"cartoon/del";//删除卡通第一层数据
    public static final String AUDIODEL = CLOUD_IPADDR+"audio/del";//删除儿歌,儿童的详情信息ListView----第二层

    //查询操作
    public static final String QUERYGAMEBYNAME = CLOUD_IPADDR+"game/queryGameByName";//游戏,列表查询
    public static final String QUERYCARTOONBYNAME = CLOUD_IPADDR+"cartoon/queryCartoonByName";//动画第一层查询
    public static final String QUERYAUDIOBYNAME = CLOUD_IPADDR+"audio/queryAudioByName";//儿童儿歌，第二层


    /**
     * Download-list endpoints sit under download/, while DOWNLOADAllCatoons sits under cartoon/
     * even though it also downloads.
     */
    public static final String DOWNLOADManager = CLOUD_IPADDR+"download/download";//资源管理下载请求

    public static final String DOWNLOADManagerDelOne = CLOUD_IPADDR+"download/del";//下载列表页面中，删除一项

    public static final String DOWNLOADAllCatoons = CLOUD_IPADDR+"cartoon/downloadAll";//动画第二层下载全部

    /**
     * The path given in ResourcesManagerState for robotMemerySize, used when the robot's storage
     * is over 90 percent full.
     */
    public static final String ReDOWNLOAD = CLOUD_IPADDR+"download/reDownload";//机器人内存已经满足90%，要申请重新下载文件

    public static final String DownLoadPagerAllDownload = CLOUD_IPADDR+"download/downloadAll";//下载列表页面中，全部下载

    public static final String DownLoadPagerAllRemove = CLOUD_IPADDR+"download/deleteAll";//下载列表页面中，全部删除

    public static final String GameScreen = CLOUD_IPADDR + "game/screen";;//游戏/儿童/儿歌分类筛选

    public static final String CartoonScreen = CLOUD_IPADDR+"cartoon/screen";//卡通筛选

    public static final String AudioScreen = CLOUD_IPADDR+"audio/screen";//儿歌儿童筛选

    public static final String ChildenAudioInqure = CLOUD_IPADDR+"audio/queryAudioList";//资源管理儿歌儿童第一层

    public static final String ChildenAudioDetailsInqure = CLOUD_IPADDR+"audio/queryDetails";//资源管理儿歌儿童第一层//点击进入的下一层

    public static final String CRASH_UPLOAD = CLOUD_IPADDR + "errorLog"; //crash异常上传

    /**
     * Like the upgrade check, this uses the unversioned base, so it is unaffected by URL_VERSION.
     */
    public static final String GetChangeLog = CLOUD_IPADDR_GETVERSION + "/Publishing/service/getChangeLog";//也传版本号查询更新日志

    public static final String AUTO_MOVE = CLOUD_IPADDR + "cruise";//自动巡航上传数据

    /**
     * Clears all stored routes at once; AUTO_MOVE above uploads them.
     */
    public static final String AUTO_MOVE_DELETEPATH = CLOUD_IPADDR + "cruise/deleteAll";//清空路线

    public static final String WelcomeGuestsGetSize = CLOUD_IPADDR + "welcome/getSize";//查询迎宾条目

    public static final String WelcomeGuestsCreate = CLOUD_IPADDR + "welcome/create";//创建具体条目

    public static final String WelcomeGuestsDel = CLOUD_IPADDR + "welcome/del";//删除具体条目

    public static final String WelcomeGuestsAddActionAndWord = CLOUD_IPADDR + "welcome/addActionAndWord";//更改具体name

    /**
     * The welcome endpoints share the welcome/ prefix on the versioned base and differ only in the
     * final segment.
     */
    public static final String WelcomeGuestsQuery = CLOUD_IPADDR + "welcome/query";

    public static final String WelcomeGuestsUpLoad = CLOUD_IPADDR + "welcome/upload";

    public static final String WelcomeGuestsUpDate = CLOUD_IPADDR + "welcome/update";

    /**
     * The share endpoints use sharelib on the versioned base, and deletion adds /delShare.
     */
    public static final String SHARE_RESOURCE_UPLOAD_SUCCESS = CLOUD_IPADDR + "sharelib";

    public static final String SHARE_RESOURCE_DELETE = CLOUD_IPADDR +"sharelib/delShare";


}
