package com.dradevio.app.overall.conf;

/**
 * 提供控制大白动作指令
 */

public class Actions {
    /**
     * Integer codes for robot motion commands, each value distinct from 0 to 5.
     */
    public static final int STOP = 0;// 停止
    public static final int BACKWARD = 1;// 后退
    public static final int FORWARD = 2;// 前进
    public static final int TOLEFT = 3;// 左转
    public static final int TORIGHT = 4;// 右转
    public static final int TOCENTRE = 5;// 回正
}
