/*
 * sendData queues frames on the caller's thread and run writes each as a byte[] object on its own
 * thread until stopSendingData ends the loop. Unlike the audio sender it reports ending to an
 * optional Handler: when one is set, finally sends an empty message with what 0 on every exit, and
 * the IOException catch sends one more first.
 */
package com.dradevio.app.main.call.send;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Writes queued image frames to a socket as serialized objects.
 */
public class ImageSender extends Thread {

	/**
	 * Up to three frames wait; a fourth arriving while three are queued is dropped by sendData.
	 */
	private static final int BLOCKING_QUEUE_CAPACITY = 3;

	private Socket mSocket;
	private OutputStream mOutputStream;
	private BlockingQueue<byte[]> mBlockingQueue;
	private volatile boolean isDataTransfering;
	private ObjectOutputStream mObjectOutputStream;
	private Handler mHandler;
	private SocketCloseListener mCloseListener;

	public ImageSender(String ipString) {
		try {
			mSocket = new Socket(ipString, 6666);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mBlockingQueue = new ArrayBlockingQueue<byte[]>(BLOCKING_QUEUE_CAPACITY);
		isDataTransfering = true;
	}

	public ImageSender(Socket mSocket) {
		this.mSocket = mSocket;
		mBlockingQueue = new ArrayBlockingQueue<byte[]>(BLOCKING_QUEUE_CAPACITY);
		isDataTransfering = true;
	}

	public void sendData(byte[] data) {
		// Checking size first keeps put from blocking the caller; a full queue discards the new
		// frame, and exceptions from put are swallowed.
		if (mBlockingQueue.size() < BLOCKING_QUEUE_CAPACITY) {
			try {
				mBlockingQueue.put(data);
			} catch (Exception e) {

			}

		}
	}

	public void stopSendingData() {
		this.isDataTransfering = false;
		// Wakes the thread if it waits in take() for data that no longer comes.
		interrupt();
	}

	@Override
	public void run() {
		try {
			mOutputStream = mSocket.getOutputStream();
			mObjectOutputStream = new ObjectOutputStream(mOutputStream);
			while (isDataTransfering) {
				byte[] imgdata = mBlockingQueue.take();
				// Reads the first byte of each frame, so an empty array throws here; the generic
				// catch ends the thread and finally still closes and notifies.
				System.out.println("ImageSender send :" + imgdata[0]);
				mObjectOutputStream.writeObject(imgdata);
				// The stream keeps every written array until it is reset.
				mObjectOutputStream.reset();
			}
			mObjectOutputStream.close();
			mOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Together with finally, one write failure yields two what-0 messages.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (mSocket != null) {
					mSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("ImageSender", e.getMessage());
			}
			// Sent on every exit, including a normal stop and a failed connect, where mSocket is
			// null.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
		}

	}

	public void setHandler(Handler myHandler) {
		this.mHandler = myHandler;
	}

	public void setOnSocketCloseListener(SocketCloseListener closeListener) {
		this.mCloseListener = closeListener;
	}

	public interface SocketCloseListener {
		public void onSocketClosed();
	}
}
