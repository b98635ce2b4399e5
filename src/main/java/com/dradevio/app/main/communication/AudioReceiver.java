/*
 * Reads audio buffers on its own thread from a socket, either one it opens to the audio port or
 * one handed in, and passes each to the listener. The object stream accepts only byte arrays: any
 * other class or a proxy makes readObject throw InvalidClassException, an IOException, which ends
 * the loop before that object is built. stopReceiving only clears a volatile flag, so the thread
 * exits after the next object arrives or the read fails. finally closes the socket on every path
 * past the null check.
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

public class AudioReceiver extends Thread {
	private final String TAG = "AudioReceiver";

	private Socket mSocket;
	private volatile boolean mDataReceive = true;
	private CommunicationListeners.AudioReceiveListener mAudioReceiveListener;

	public AudioReceiver(String ip) {
		try {
			mSocket = new Socket(ip, ClientApp.SERVER_AUDIO_PORT);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public AudioReceiver(Socket mSocket) {
		this.mSocket = mSocket;
	}

	public void stopReceiving() {
		this.mDataReceive = false;
	}

	public void setAudioReceiveListener(CommunicationListeners.AudioReceiveListener mReceiveListener) {
		this.mAudioReceiveListener = mReceiveListener;
	}

	@Override
	public void run() {
		// A failed connect leaves mSocket null; the thread then ends at once without reading.
		if (mSocket == null) {
			return;
		}
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(
					mSocket.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Called for each class descriptor in the stream; only the byte array type is
					// resolved.
					if (!byte[].class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Proxy classes are not accepted");
				}
			};
			while (mDataReceive) {
				// readObject blocks until a whole object arrives, so the flag is tested only
				// between objects.
				byte[] readedInputData = (byte[]) objectInputStream
						.readObject();

				Log.i(TAG, "received");
				// Without a listener each buffer is still read, then discarded.
				if (mAudioReceiveListener != null) {
					mAudioReceiveListener.onAudioReceive(readedInputData);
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
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public CommunicationListeners.AudioReceiveListener getAudioReceiveListener() {
		return this.mAudioReceiveListener;
	}
}
