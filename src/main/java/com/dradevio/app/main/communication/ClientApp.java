/*
 * Ports the socket classes use; image 6666 and audio 6667 equal those the send servers bind.
 */
package com.dradevio.app.main.communication;

/**
 * 常量类。存在端口号
 *
 */
public class ClientApp {
	public static final int SERVER_REGIST_PORT = 6668;

	public static final int SERVER_IMAGE_PORT = 6666;
	public static final int SERVER_AUDIO_PORT = 6667;
}
