/*
 * Searches the local network by broadcasting one UDP datagram to port 12000, then collects replies
 * on port 12001 for three seconds. The calling thread stays in a receive loop while a Timer fires
 * after 3000 ms. The timer clears start, closes the receive socket to end the loop, and posts the
 * result to the Handler: arg1 23 when nothing arrived, or arg1 22 with a copy of the reply strings
 * in obj. mSearchResult is shared by both threads and guarded by synchronizing on it.
 */
package com.dradevio.app.main.avtivity.runnable;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SendUdpBroadCast implements Runnable {
	public static final int SEND_PORT = 12000; // 自定义的发送者端口
	public static final int Receive_PORT = 12001; // 自定义的接收方端口
	private DatagramSocket udpSocketGet = null;
	/**
	 * Cleared by the timer task; the receive loop runs only while it is true.
	 */
	public boolean start = true;
	private Timer mTimer;
	private byte[] buffer = new byte[40]; // 发送广播用的缓冲区
	/**
	 * Set by the receive loop on any reply and read by the timer task to choose which result
	 * message to post.
	 */
	private boolean find = false;
	private List<String> mSearchResult = new ArrayList<String>();
	private Handler handler;
	private static final int MAX_DATA_PACKET_LENGTH = 40;
	
	public SendUdpBroadCast(Handler h) {
		handler = h; 
	}
	@Override
	public void run() {
		DatagramPacket dataPacket = null;
		DatagramSocket udpSocket = null;
		try {
			udpSocket = new DatagramSocket(SEND_PORT);
			dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);
			// The payload is encoded with the platform default charset.
			byte[] data = "搜索附近机器人".getBytes();
			dataPacket.setData(data); // 设置数据
			dataPacket.setLength(data.length);
			dataPacket.setPort(SEND_PORT);
			InetAddress broadcastAddr;
			// The "udp.broadcast" system property can override the limited broadcast address.
			broadcastAddr = InetAddress.getByName(System.getProperty("udp.broadcast", "255.255.255.255"));//广播地址
			dataPacket.setAddress(broadcastAddr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		DatagramPacket udpPacket = null;
		
		byte[] data = new byte[256]; // 用来存储接收到的UDP报文
		try {
			udpSocketGet = new DatagramSocket(Receive_PORT);
			udpPacket = new DatagramPacket(data, data.length);
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		// 接收端口打开后再发广播，以免机器人的回复先到而丢失
		try {
			udpSocket.send(dataPacket);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (udpSocket != null) {
				udpSocket.close();
			}
		}
		
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				start = false;
				if (!find) {
	                Message msg = handler.obtainMessage();
				    msg.arg1 = 23;
				    handler.sendMessage(msg);
			    } else {
                    Message msg = handler.obtainMessage();
				    msg.arg1 = 22;
				    synchronized (mSearchResult) {
				        // A copy is posted so the handler's list does not change if another reply
				        // is added after the timer fires.
				        msg.obj = new ArrayList<String>(mSearchResult);
				    }
				    handler.sendMessage(msg);
			    }
				try{ 
					if(null != udpSocketGet && !udpSocketGet.isClosed()){
						udpSocketGet.disconnect();
						// Closing the socket makes a blocked receive throw; the loop catches that
						// and then sees start is false.
						udpSocketGet.close();
					}
				}catch(Exception e){
					
				}
				//取消定时器和关闭广播接收
				mTimer.cancel();
			}
		}, 3000);
		while (start) {
			try {
				if(udpSocketGet != null && !udpSocketGet.isClosed()){
					udpSocketGet.receive(udpPacket);
				}
				if(udpPacket.getAddress() != null){
					String quest_ip = udpPacket.getAddress().toString();
					// Only the received length is decoded, since data is reused for every reply.
					String codeString = new String(data, 0, udpPacket.getLength());
					if(!TextUtils.isEmpty(codeString)){
						synchronized (mSearchResult) {
							mSearchResult.add(codeString);
						}
					}
					Log.i("1111111", quest_ip.substring(1) + "------" + codeString + "\n");
					find = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
	}
	
}
