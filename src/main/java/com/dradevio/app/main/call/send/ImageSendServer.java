/*
 * Accepts image connections on TCP port 6666 and serves them one ImageSender at a time, stopping
 * the previous sender when a new peer connects. The close listener is kept and set on every new
 * sender, so it carries over to each new connection. The handler, by contrast, reaches only the
 * sender present when setHandler runs; a sender accepted later gets it on the next setHandler
 * call.
 */
package com.dradevio.app.main.call.send;

import android.os.Handler;

import java.net.ServerSocket;
import java.net.Socket;

public class ImageSendServer extends Thread {

	private ServerSocket mServerSocket;
	private ImageSender mImageSender;
	private boolean isRunning;
	private Handler mHandler;
	private ImageSender.SocketCloseListener mCloseListener;

	public ImageSendServer() {
		try {
			mServerSocket = new ServerSocket(6666);
			isRunning = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendData(byte[] imgdata) {
		if (mImageSender != null) {
			mImageSender.sendData(imgdata);
		}
	}

	@Override
	public void run() {
		try {
			while (isRunning) {
				Socket socket = mServerSocket.accept();
				if (mImageSender != null) {
					mImageSender.stopSendingData();
				}
				mImageSender = new ImageSender(socket);
				mImageSender.start();
				mImageSender.setOnSocketCloseListener(mCloseListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopRunning() {
		if (mImageSender != null) {
			mImageSender.stopSendingData();
			mImageSender = null;
		}
		isRunning = false;
		try {
			if (mServerSocket != null) {
				mServerSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a sender existed to take the handler; with no connection yet it
	 * returns false and the handler is just stored.
	 */
	public boolean setHandler(Handler myHandler) {
		boolean isSetted = false;
		this.mHandler = myHandler;

		if (mImageSender != null) {
			mImageSender.setHandler(mHandler);
			isSetted = true;
		}

		return isSetted;
	}

	public void setOnSocketCloseListener(ImageSender.SocketCloseListener closeListener) {
		this.mCloseListener = closeListener;

		if (mImageSender != null) {
			mImageSender.setOnSocketCloseListener(mCloseListener);
		}
	}

}
