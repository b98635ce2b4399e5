/*
 * Defines status codes for resource management entries: int codes for download and delete
 * outcomes, String codes for an item's download state, and String flags that name query types,
 * resource types and page-navigation purposes. The class holds only constants, so it carries no
 * state and needs no call order.
 */
package com.dradevio.app.overall.conf;

/**
 * 资源管理条目的状态
 *
 */
public class ResourcesManagerState {

    /**
     * The int outcome codes run 4080 to 4092 without gaps, clear of the small codes in Constants.
     */
    public final static int download = 4080;//下载完成

    public final static int deleteComplete = 4081;//删除完成

    public final static int deleteOn = 4082;//当前可删除

    public final static int deleteBatch = 4083;//批量删除

    public final static int UndeleteBatch = 4084;//不允许批量删除

    public final static int askdeletescuessful = 4085;//删除一个后返回，更改对应位置按钮状态，同时向服务器返回刚删除的ID

    public final static int askalldeletescuessful = 4086;//批量删除完成，去刷新界面

    public final static int robotMemerySize = 4087;//向服务器发reocrdID资源空间已经占满超90%，("download/reDownload")

    public final static int Failuredownload = 4088;//连接资源服务器失败

    public final static int FailureOfMemorydownload = 4089;//内存不足,不能下载

    public final static int FailureDelete = 4090;//删除失败

    public final static int CantDelete = 4091;//不能删

    public final static int CantDeleting = 4092;//删除异常


    /**
     * Download states are strings, so they must be compared with equals. "200" marks a finished
     * download; no "104" is defined here.
     */
    public final static String DownLoaded = "200";//当前是下载完成状态

    public final static String FailureDownloaded = "100";//下载失败

    public final static String UnDownLoaded="101";//状态：不可下载

    public final static String WaitDownLoaded ="102";//状态：原来不不可下载，现在可以下载

    public final static String DownLoading ="103";//状态：下载中

    public final static String Deleting ="105";//状态：删除中

    /**
     * 0xFFF0 is 65520, well above the 4080 to 4092 range, so it cannot collide with those codes.
     */
    public final static int Exception = 0xFFF0;//一般异常

    // 请求"/resources/query"得到列表选项对应的  //第一列表项table的对应的列数据
    public final static String askDatatype1 = "twoandfour";//Android机器人_儿童：twoandfour

    public final static String askDatatype2 = "fourandsix" ;//Android机器人_成人：fourandsix

    public final static String askDatatype3 = "allresource";//Android_全部资源：allresource

    //Android机器人_儿童： ResourceAudio,ResourceCatoons,ResourceGame

    //Android机器人_成人：ResourceAudio,ResourceGame

    //Android_全部资源：ResourceAudio,ResourceCatoons,ResourceGame

    public  final static String findmore="findmore";//点击听儿歌，动画更多跳到另个页面的标志
    //点击资源管理页面的更多按钮指定的标志
    public  final static String addmore="addmore";//添加资源跳到另个页面的标志

    /**
     * These type names match the type lists in the comments above; the query flags select which of
     * them a request returns.
     */
    public final static String ResourceAudioType="ResourceAudio";

    public final static String ResourceCatoonsType = "ResourceCatoons";//儿歌儿童

    public final static String ResourceGameType = "ResourceGame";

    public final static String addSelecInquiry="addSelecInquiry";

    public final static String addInquiry="addInquiry";
}
