package com.dradevio.app.overall.conf;

/**
 * 邀请分享的文字：text1 + "(大白编号)" + text2
 */
public class Defaultcontent {
    public static String text1 = "我邀请你加入我的雷大白家庭，大白编号";
    public static String text2 = "，点击链接即可加入：";
}
