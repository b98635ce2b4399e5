/*
 * Connects to the image port at the given address and writes frames queued by sendData as byte[]
 * objects from run, until stopSendingData clears the flag and interrupts. It keeps only one
 * pending frame, where the call package's sender keeps three, and notifies no handler on exit.
 */
package com.dradevio.app.main.communication;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ImageSender extends Thread {

	/**
	 * A frame offered while one waits is dropped.
	 */
	private static final int BLOCKING_QUEUE_CAPACITY = 1;

	private Socket mSocket;
	private OutputStream mOutputStream;
	private BlockingQueue<byte[]> mBlockingQueue;
	private volatile boolean isDataTransfering;
	private ObjectOutputStream mObjectOutputStream;

	public ImageSender(String ip) {
		try {
			mSocket = new Socket(ip, ClientApp.SERVER_IMAGE_PORT);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mBlockingQueue = new ArrayBlockingQueue<byte[]>(BLOCKING_QUEUE_CAPACITY);
		isDataTransfering = true;
	}

	public void sendData(byte[] data) {
		// Checking size first keeps put from blocking the caller; exceptions from put are
		// swallowed.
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
			// The stream header goes out here, before any frame; the reader's ObjectInputStream
			// constructor waits for it.
			mObjectOutputStream = new ObjectOutputStream(mOutputStream);
			while (isDataTransfering) {
				byte[] imgdata = mBlockingQueue.take();
				// An empty frame throws here; the generic catch ends the thread and finally closes
				// the socket.
				System.out.println("ImageSender send :" + imgdata[0]);
				mObjectOutputStream.writeObject(imgdata);
				// The stream keeps every written array until it is reset.
				mObjectOutputStream.reset();
			}
			mObjectOutputStream.close();
			mOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Skipped when the connect failed, since mSocket is then null.
			try {
				if (mSocket != null) {
					mSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
