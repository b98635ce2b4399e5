/*
 * Receives camera preview frames and recorded audio through the two listener callbacks and hands
 * them to an image and an audio send server. The constructor already binds both ports, but no peer
 * is accepted until startListeningConnction starts the server threads from a helper thread.
 * stopConnection stops and nulls both servers, so data arriving afterwards is dropped.
 */
package com.dradevio.app.main.call.send;

import android.os.Handler;
import android.util.Log;

import com.dradevio.app.main.call.helper.AudioHelper;
import com.dradevio.app.main.call.helper.CameraHelper;

public class SendCommunication implements CameraHelper.OnPreviewDataListener,
		AudioHelper.OnRecordDataListener {

	private static SendCommunication mCommunication;
	private boolean isStartConnect = false;

	private ImageSendServer mImageSendServer;
	private AudioSendServer mAudioSendServer;
	private Handler mHandler;

	private static final String TAG = "Communication";

	public SendCommunication() {
		mImageSendServer = new ImageSendServer();
		mAudioSendServer = new AudioSendServer();
	}

	public void startListeningConnction() {
		Thread listeningThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// A stopped server cannot start again, so each listen after a stop binds new ones.
				if (mImageSendServer == null) {
					mImageSendServer = new ImageSendServer();
					mAudioSendServer = new AudioSendServer();
				}
				mImageSendServer.start();
				mAudioSendServer.start();

				isStartConnect = true;
			}
		});
		// isStartConnect is set only after both servers start, so later calls are ignored until
		// stopConnection clears it.
		if (!isStartConnect) {
			listeningThread.start();

		}
	}

	public void stopConnection() {
		if (mImageSendServer != null) {
			mImageSendServer.stopRunning();
			mImageSendServer = null;
		}
		if (mAudioSendServer != null) {
			mAudioSendServer.stopRunning();
			mAudioSendServer = null;
		}
		isStartConnect = false;
	}

	@Override
	public void sendImageData(byte[] imgdata) {
		// isSet never changes, so while mHandler is set every frame passes it on, reaching a
		// sender that connected after setHandler.
		boolean isSet = false;
		if (mImageSendServer != null) {
			mImageSendServer.sendData(imgdata);
			if (!isSet && mHandler != null) {
				mImageSendServer.setHandler(mHandler);
			}

		}
	}

	@Override
	public void sendAudioData(byte[] data) {
		if (mAudioSendServer != null) {
			Log.i("VIDEOCALLS", "mAudioSendServer != null");
			mAudioSendServer.sendData(data);
		}
	}

	public void setHandler(Handler myHandler) {
		this.mHandler = myHandler;
	}


}
