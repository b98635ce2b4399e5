/*
 * Reads image frames as byte arrays from a socket, either connected to the image port or passed
 * in, and hands each to the listener on this thread. The stream accepts only byte arrays and
 * refuses proxies, so any other object ends reading with InvalidClassException instead of being
 * built. stopReceiving clears a volatile flag tested only between reads, so a thread blocked in
 * readObject waits until a frame arrives or the socket fails.
 */
package com.dradevio.app.main.communication;

import android.util.Log;

import com.dradevio.app.main.communication.interfaces.CommunicationListeners;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.net.Socket;
import java.net.UnknownHostException;

public class ImageReceiver extends Thread {
	private static final String TAG = "ImageReceiver";

	private Socket mSocket;
	private volatile boolean mDataReceive = true;
	private CommunicationListeners.ImageReceiveListener mImageReceiveListener;

	public ImageReceiver(String ip) {
		try {
			mSocket = new Socket(ip, ClientApp.SERVER_IMAGE_PORT);
			// Logged only when the connection succeeds; a failure leaves mSocket null.
			Log.i(TAG, "SOCKET socket connect");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public ImageReceiver(Socket socket) {
		this.mSocket = socket;
	}

	public void setImageReceiveListener(CommunicationListeners.ImageReceiveListener mReceiveListener) {
		this.mImageReceiveListener = mReceiveListener;
	}

	public CommunicationListeners.ImageReceiveListener getImageReceiverListener() {
		return this.mImageReceiveListener;
	}

	public void stopReceiving() {
		mDataReceive = false;
	}

	@Override
	public void run() {
		// Without a socket run logs and returns, so the thread ends without reading.
		if (mSocket == null) {
			Log.e(TAG, "socket not connected");
			return;
		}
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(
					mSocket.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Each class descriptor read from the stream is checked; only the byte array
					// type gets resolved.
					if (!byte[].class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					// Proxy descriptors are rejected whatever interfaces they list.
					throw new InvalidClassException("Proxy classes are not accepted");
				}
			};
			while (mDataReceive) {
				byte[] readedInputData = (byte[]) objectInputStream
						.readObject();

				// With no listener set, frames are still read but dropped.
				if (mImageReceiveListener != null) {
					Log.d(TAG, "data received and mImageReceiveListener != null");
					mImageReceiveListener.onImageReceive(readedInputData);
				}
			}
			objectInputStream.close();
			mSocket.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs on every exit past the null check, including a stream rejected by
				// resolveClass.
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
