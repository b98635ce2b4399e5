package com.dradevio.app.main.call;

/**
 * 视频通信架构：采用客户端--服务器方式
 */
public class ClientApp {

    // 服务器端口号
    public static final int SERVER_IMAGE_PORT = 6666;

    /**
     * Audio and registration use the two ports after the image port; the server must listen on the
     * same numbers.
     */
    public static final int SERVER_AUDIO_PORT = 6667;

    public static final int SERVER_REGIST_PORT = 6668;

}
