/*
 * Accepts audio connections on TCP port 6667 on its own thread and gives each one a new
 * AudioSender, stopping the previous sender first so only the newest connection is fed. sendData
 * drops buffers while no sender exists. stopRunning closes the server socket, which makes the
 * blocked accept throw and ends the loop through the catch.
 */
package com.dradevio.app.main.call.send;

import java.net.ServerSocket;
import java.net.Socket;

public class AudioSendServer extends Thread {

	private ServerSocket mServerSocket;
	private AudioSender mAudioSender;
	private boolean isRunning;

	/**
	 * If binding fails, mServerSocket stays null and isRunning false, so run skips the loop.
	 */
	public AudioSendServer() {
		try {
			mServerSocket = new ServerSocket(6667);
			isRunning = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		try {
			while (isRunning) {
				Socket socket = mServerSocket.accept();
				if (mAudioSender != null) {
					mAudioSender.stopSendingData();
				}
				mAudioSender = new AudioSender(socket);
				mAudioSender.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopRunning() {
		if (mAudioSender != null) {
			mAudioSender.stopSendingData();
			mAudioSender = null;
		}
		isRunning = false;
		if (mServerSocket != null) {
			try {
				mServerSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void sendData(byte[] data) {
		if (mAudioSender != null) {
			mAudioSender.sendData(data);
		}
	}
}
