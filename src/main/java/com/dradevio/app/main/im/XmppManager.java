/*
 * Keeps one process-wide XMPP session over Smack TCP for the app: it logs in, reconnects, routes
 * incoming messages to registered listeners, turns map data carried in message subjects into
 * bitmaps, tracks outgoing messages that await a send confirmation, and sends files. initAndlogin
 * builds the connection and attaches the stanza listeners, delivery receipts and the ping timer.
 * ReconnectionListener, the ping timer and retryInitAndLogin all call back into it after failures.
 * Incoming Message stanzas pass through toNotify and then dealMapData, which update the shared
 * mAutoMapData and mAutoPositionData and push results to both listener lists. getChat stores a
 * SendMessageListener under a key; the sending filter reports success when a stanza with that id
 * goes out, and a 2-second check timer reports an error once 30 seconds pass.
 */
package com.dradevio.app.main.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dradevio.add.main.ccp.CCPHelper;
import com.dradevio.app.main.bean.AutoMapData;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.SlamMapData;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.helper.MapBitmapHelper;
import com.dradevio.app.overall.helper.NetWorkHelper;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.helper.XmppHelper;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.NotificationUtil;
import com.dradevio.app.selectmedia.model.MessageState;
import com.dradevio.app.selectmedia.model.SendMessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

/**
 * Singleton reached through getInstance(Context); the private constructor starts the send-timeout
 * checker, so that checker runs for the life of the instance.
 */
public class XmppManager {

	private static final String TAG = "XmppManager";
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile XmppManager xmppManager = null;

	private String SERVER_NAME = "jidisec";
	/**
	 * 5222 is the standard XMPP client port; both values feed the builder in initAndlogin.
	 */
	private int SERVER_PORT = 5222;

	/**
	 * Stored without any "@" suffix and reused by every reconnect path that reads these fields;
	 * only initAndlogin sets it, and only with non-empty input.
	 */
	private String username = null;
	private String password = null;
	private Context context = null;
	private XMPPTCPConnection connection = null;
	/**
	 * The same instance is added on login and removed in closeConnection, so removal matches by
	 * identity.
	 */
	private ReconnectionListener rlistener = new ReconnectionListener();
	private XmppHelper xmppHelper = new XmppHelper();

	/**
	 * 消息回调监听列表
	 */
	private static List<OnXmppMessageListenner> messageListenner = new java.util.concurrent.CopyOnWriteArrayList<OnXmppMessageListenner>();
	
	/**
	 * Reacts to connection events. A normal close logs in again at once on the calling thread. An
	 * error close schedules Task after logintime unless the error text mentions "conflict".
	 */
	public class ReconnectionListener implements ConnectionListener {

		private Timer timer;
		/**
		 * Delay in milliseconds before each Task retry.
		 */
		private int logintime = 5000;
		
		/**
		 * closeConnection removes this listener before it disconnects, so closes made by this
		 * class do not land here. A login is retried only with network, a username and a password.
		 */
		@Override
		public void connectionClosed() {
			Log.i(TAG, "连接关闭");
			// 连接关闭可以在这里清除相关资源
			if (NetWorkHelper.isConnected(context) && !TextUtils.isEmpty(username)
					&& !TextUtils.isEmpty(password)) {
				Log.i(TAG, "11111尝试登录");
				if (connection != null) {
					closeConnection();
				}
				// If this fails, initAndlogin has already scheduled retryInitAndLogin for 20
				// seconds later.
				boolean isSuccess = initAndlogin(username, password);
				if (isSuccess) {
					Log.i(TAG, "11111登录成功");
				} else {
					Log.i(TAG, "11111重新登录");
				}
			}
		}

		@Override
		public void connectionClosedOnError(Exception arg0) {
			// A null message counts as a non-conflict error and leads to a retry. A message
			// containing "conflict" is treated as the account being logged in elsewhere.
			Log.i(TAG, "连接关闭异常" + arg0.getMessage());

			if (arg0.getMessage() == null || !arg0.getMessage().contains("conflict")) {
				// 失败的话重连
				if (NetWorkHelper.isConnected(context)) {
					this.timer = new Timer();
					this.timer.schedule(new Task(), this.logintime);
				}
			}else{// 被挤下线了
				// Listeners receive a Msg whose action and content are both "logout"; no reconnect
				// is attempted in this case.
				Msg msg = new Msg();
				msg.setAction("logout");
				msg.setContent("logout");
				for (OnXmppMessageListenner l : messageListenner) {
					l.onClientMessage(msg);
				}
			}
		}

		@Override
		public void reconnectingIn(int arg0) {
			Log.i(TAG, "arg0 = " + arg0);
		}

		@Override
		public void reconnectionFailed(Exception arg0) {
			Log.i(TAG, "arg0 = " + arg0.toString());
		}

		@Override
		public void reconnectionSuccessful() {
			Log.i(TAG, "reconnectionSuccessful");
		}

		@Override
		public void authenticated(XMPPConnection arg0, boolean arg1) {
			Log.i(TAG, "authenticated  = " + arg1);
		}

		@Override
		public void connected(XMPPConnection arg0) {
			Log.i(TAG, "connected");
		}

		/**
		 * Each failed run schedules a fresh Task on a new Timer while the network is up, so
		 * retries repeat every 5 seconds until a login succeeds or the network drops.
		 */
		class Task extends TimerTask {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(username)
						&& !TextUtils.isEmpty(password)) {
					if (connection != null) {
						closeConnection();
					}

					boolean isSuccess = initAndlogin(username, password);
					if (isSuccess) {
						Log.d(TAG, "登录成功");
						if (null != timer) {
							timer.cancel();
						}
					} else {
						Log.d(TAG, "重新登录");
						if (NetWorkHelper.isConnected(context)) {
							timer = new Timer();
							timer.schedule(new Task(), logintime);
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps the application context, so the static instance does not hold an Activity alive.
	 */
	public static XmppManager getInstance(Context context) {

		if (xmppManager == null) {
			synchronized (XmppManager.class) {
				if (xmppManager == null) {
					xmppManager = new XmppManager(context.getApplicationContext());
				}
			}
		}

		return xmppManager;

	}
	
	/**
	 * Returns null until getInstance(Context) has run at least once.
	 */
	public static synchronized XmppManager getInstance() {
		return xmppManager;
	}

	/**
	 * Tries to reconnect lazily. It can still return null with empty credentials, or a connection
	 * that is not connected when connect throws.
	 */
	public XMPPTCPConnection getConnection() {
		if (this.connection == null || !this.connection.isConnected()) {
			initAndlogin(username, password);
		}

		return this.connection;
	}


	/**
	 * The unavailable presence is sent only when the connection is connected, and the field is
	 * cleared only in that case. Cancelling mXmppPingTimer also cancels a pending
	 * retryInitAndLogin, because both use that field.
	 */
	public void closeConnection() {
		Log.i(TAG, "close connection");
		if (null != connection) {
			connection.removeConnectionListener(rlistener);
			if (connection.isConnected()) {
				try {
					connection.disconnect(new Presence(Presence.Type.unavailable));
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
				connection = null;
			}
		}
		if (null != mXmppPingTimer) {
			mXmppPingTimer.cancel();
			mXmppPingTimer = null;
		}
	}

	/**
	 * 登录帐号
	 * 
	 * @param username
	 *            可带@后缀，登录时会去掉
	 * @param password
	 * @return 是否登录成功
	 */
	public synchronized boolean initAndlogin(String username, String password) {
		// Synchronized on the manager, the same monitor that guards mSengMessageListenerMap, so a
		// login and a pending-message scan never overlap.
		LogUtil.i("login username = " + username);

		// 参数条件
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return false;
		}

		// For example, "robot@jidisec" becomes "robot".
		if (username.contains("@")) {
			this.username = username.substring(0, username.indexOf("@"));
		} else {
			this.username = username;
		}

		this.password = password;

		// An early return when already authenticated keeps repeated calls from getChat and
		// getConnection cheap.
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			return true;
		}

		// Drops any old connection and ping timer before a new one is built.
		closeConnection();

		try {

			// TLS is required and presence is sent. The resource is fixed to "Smack", and
			// SendFileTask relies on that by appending "/Smack" to the recipient.
			XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
			builder.setDebuggerEnabled(false);
			builder.setServiceName(SERVER_NAME).setHost("im.chat-server.example").setPort(SERVER_PORT)
					.setSecurityMode(ConnectionConfiguration.SecurityMode.required).setSendPresence(true);
			builder.setResource("Smack");

			connection = new XMPPTCPConnection(builder.build());
			connection.connect();
			// Attached before login, so a drop during authentication already reaches
			// ReconnectionListener.
			connection.addConnectionListener(rlistener);
			connection.login(this.username, this.password);
			// SendFileTask reads this manager. It stays null until the first login gets this far.
			fileTransferManager = FileTransferManager.getInstanceFor(connection);
			Presence presence = new Presence(Presence.Type.available);
			connection.sendStanza(presence);

			// 只接收Message类型的报文
			// 创建过滤器,所有的报文都会经过此处的过滤，符合条件的将接收
			StanzaFilter filter = new StanzaTypeFilter(Message.class);
			// 注册信息监听，接收所有来自服务器的消息，注册报文监听处理类（同步监听：按到达顺序逐条处理）
			connection.addSyncStanzaListener(new StanzaListener() {
				// Runs for each incoming Message stanza in arrival order. Any exception is caught,
				// so one malformed stanza does not stop later ones.
				@Override
				public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {
					{
						try {

							if (!TextUtils.isEmpty(stanza.getFrom())) {
								Message message = (Message) stanza;
								// toNotify runs before the offline check, so business and notice
								// messages reach listeners even when fifterOfflineMsg rejects the
								// stanza.
								toNotify(message, stanza.toXML().toString());
								// 过滤掉离线信息
								if (!xmppHelper.fifterOfflineMsg(stanza.toXML().toString())) {
									// 离线情况
									LogUtil.i(TAG, "离线消息");
								} else {
									// Only stanzas that pass the offline check have their subject
									// parsed as map JSON.
									String data = message.getSubject();
									if (!TextUtils.isEmpty(data)) {
										dealMapData(data);
									}
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}
			}, filter);

			// 使用该类型的过滤器发送消息监听
			connection.addPacketSendingListener(new StanzaListener() {

				// Intentionally empty; the work happens in the filter below, which returns false,
				// so this listener is never invoked.
				@Override
				public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
				}
			} , new StanzaFilter() {

				// Used as a hook on every outgoing stanza. A keys passed to getChat therefore has
				// to equal the id of the stanza later sent, or success is never reported.
				@Override
				public boolean accept(Stanza stanza) {
					// A ping IQ contains "ping" but no "body", which sets the flag to true and
					// skips the lookup; every other stanza is checked against the map.
					boolean isSuccess = stanza.toString().contains("ping") && !stanza.toString().contains("body");
					// Takes the manager monitor because the map is a plain HashMap that the check
					// timer also edits.
					synchronized (XmppManager.this) {
					if (!isSuccess && null != mSengMessageListenerMap && null != mSengMessageListenerMap.get(stanza.getStanzaId())) {
						mSengMessageListenerMap.get(stanza.getStanzaId()).getSendMessageListener().onSuccess();
						mSengMessageListenerMap.remove(stanza.getStanzaId());
					}
					}
					return false;
				}
			});

			// Requests receipts on outgoing messages and answers incoming receipt requests
			// automatically.
			DeliveryReceiptManager dm = DeliveryReceiptManager.getInstanceFor(connection);
			dm.autoAddDeliveryReceiptRequests();
			DeliveryReceiptManager.getInstanceFor(connection).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
			// The ping timer starts only after every earlier step succeeded.
			startXmppPing();
		} catch (Exception e) {
			// Schedules a retry 20 seconds later and returns false. The connection field may stay
			// non-null but unconnected.
			Log.i(TAG, "创建连接或登录异常");
			// 稍后重试
			e.printStackTrace();
			retryInitAndLogin();
			return false;
		}

		return true;
	}

	private FileTransferManager fileTransferManager;

	/**
	 * Runs on an AsyncTask; the result code is not passed back to the caller.
	 */
	public void initSendFile(String path, String userId) {
		new SendFileTask().execute(path, userId);
	}

	/**
	 * params[0] is the file path and params[1] is the bare recipient id. It returns -1 for missing
	 * arguments, a missing manager or a missing file, and 0 otherwise, even when the transfer
	 * throws.
	 */
	public class SendFileTask extends AsyncTask<String, Integer, Integer> {
		private static final String TAG = "SendFileTask";

		@Override
		protected Integer doInBackground(String... params) {
			if (params.length < 2) {
				LogUtil.e(TAG, "parameter invalide");
				return -1;
			}
			String img_path = params[0];
			// For example, "user@jidisec" becomes "user@jidisec/Smack".
			String toId = params[1] + "/Smack";
			LogUtil.e(TAG, "img_path:" + img_path + "，toId = " + toId);
			if (fileTransferManager == null) {
				LogUtil.e(TAG, "get FileTransferManager failed");
				return -1;
			}
			File filetosend = new File(img_path);
			if (!filetosend.exists()) {
				LogUtil.e(TAG, "file:" + img_path + " is  not exist");
				return -1;
			}
			OutgoingFileTransfer oft = fileTransferManager.createOutgoingFileTransfer(toId);
			try {
				// The name sent is the text after the last "/": "/sdcard/a/b.jpg" gives "b.jpg".
				oft.sendFile(filetosend, img_path.substring(img_path.lastIndexOf("/") + 1, img_path.length()));

				// Polls once a second and blocks the background thread. An error status is only
				// logged, and the loop keeps waiting for isDone.
				while (!oft.isDone()) {
					if (oft.getStatus().equals(FileTransfer.Status.error)) {
						LogUtil.e(TAG, "send failed");
					} else {
						LogUtil.e(TAG, "status:" + oft.getStatus() + "|progress:" + oft.getProgress());
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (SmackException e) {
				e.printStackTrace();
			}
			return 0;
		}

	}

	/**
	 * Set false by the ping-failed callback and reset to true just before each ping, so at the
	 * next tick it shows whether the last ping failed.
	 */
	private volatile boolean mXmppPingSuccess = true;
	/**
	 * Ping timeout in ms.
	 */
	private final int xmppPingTimeout = 5000;
	/**
	 * A ping is sent every 12 seconds.
	 */
	private final int xmppPingPeriod = 12000;
	/**
	 * Delay of the follow-up check scheduled after a failed ping.
	 */
	private final int xmppPingGetPingState = 8*1000;
	/**
	 * Counts follow-up checks that saw another failure; it is reset only when it passes 2.
	 */
	private int xmppPingFailCount = 0;
	private PingManager pingManager;
	private Timer mXmppPingTimer;

	/**
	 * Parses the subject JSON and branches on mType. Types not listed are ignored, and parse or
	 * handler exceptions are swallowed.
	 */
	private void dealMapData(String dataJson) {
		try {
			SlamMapData slamMapData = JSON.parseObject(dataJson, SlamMapData.class);

			// 301 draws incrementally with the current mScal. 303 clears the bitmaps and redraws
			// with isAll, which recomputes mScal.
			if (slamMapData.getmType() == 301) {
				drawMap(slamMapData, false);
			} else {
				if (slamMapData.getmType() == 303) {
					clearMap();
					drawMap(slamMapData, true);
				} else if (slamMapData.getmType() == 304) {
					// 304 lets drawMap run again and reports init_success.
					mSlamIsInit = false;
					Msg msg = new Msg();
					msg.setAction("init_success");
					msg.setModule("explore_map");
					for (OnXmppMessageListenner l : messageListenner) {
						l.onClientMessage(msg);
					}
				} else if (slamMapData.getmType() == 300) {
					// 300 stores only the position. x and y go into mAutoPositionData and the
					// heading, truncated to int, into mAutoMapData, and the next drawMap uses
					// them.
					mAutoPositionData.setX(slamMapData.getxPos());
					mAutoPositionData.setY(slamMapData.getyPos());
					mAutoMapData.setR((int) slamMapData.getmTheta());
					LogUtil.e("xiao", " map posotion x= " + mAutoPositionData.getX() + ",y="
							+ mAutoPositionData.getY() + ",R=" + mAutoMapData.getR());

				} else if (slamMapData.getmType() == 302) {
					// 302 with no path reports ab_error. Otherwise it reports ab_success, stores
					// the path, redraws the path line at mScal and refreshes map listeners.
					if (null == slamMapData.getmPathPoint()) {
						Msg msg = new Msg();
						msg.setAction("ab_error");
						msg.setModule("explore_map");
						for (OnXmppMessageListenner l : messageListenner) {
							l.onClientMessage(msg);
						}
					} else {
						Msg msg = new Msg();
						msg.setAction("ab_success");
						msg.setModule("explore_map");
						for (OnXmppMessageListenner l : messageListenner) {
							l.onClientMessage(msg);
						}

						mAutoMapData.setmPathPoint(slamMapData.getmPathPoint());
						mAutoMapData.setBitmap(bitmapHelper.drawLine(mAutoMapData.getmPathPoint(), mScal));
						bitmapHelper.mIsDrawMoveLine = true;
						for (OnMapFreshListener onMapFreshListener : mOnMapFreshListenerList) {
							onMapFreshListener.onMapRefresh(mAutoMapData);
						}
					}
				} else if (slamMapData.getmType() == 305) {
					// 305 only notifies, choosing the action by whether a path is present.
					Msg msg = new Msg();
					msg.setModule("explore_map");
					if (null == slamMapData.getmPathPoint()) {
						msg.setAction("ab_move_error");
					} else {
						msg.setAction("ab_move_success");
					}
					for (OnXmppMessageListenner l : messageListenner) {
						l.onClientMessage(msg);
					}
				} else if (slamMapData.getmType() == 500) {

					Msg msg = new Msg();
					msg.setAction("start");
					msg.setModule("explore_map");
					for (OnXmppMessageListenner l : messageListenner) {
						l.onClientMessage(msg);
					}

				} else if (slamMapData.getmType() == 600) {
					Msg msg = new Msg();
					msg.setAction("close");
					msg.setModule("explore_map");
					for (OnXmppMessageListenner l : messageListenner) {
						l.onClientMessage(msg);
					}
				} else if (slamMapData.getmType() == 501) {

					// 501 saves "auto_ishave_map" as false before notifying listeners.
					new SPHelper(context).putBoolean("auto_ishave_map", false);
					Msg msg = new Msg();
					msg.setAction("nomap");
					msg.setModule("explore_map");
					for (OnXmppMessageListenner l : messageListenner) {
						l.onClientMessage(msg);
					}
				} else if (slamMapData.getmType() == 700){
					// 700 passes the mapData string to a notification and draws nothing.
					NotificationUtil.showStartAutoMoveNotification(context, slamMapData.getMapData());
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * While true, drawMap ignores every frame; a type-304 message resets it to false.
	 */
	public boolean mSlamIsInit = false;

	private void drawMap(SlamMapData slamMapData, boolean isAll) {

		if (mSlamIsInit) {
			return;
		}
		LogUtil.e(TAG, " map left = " + slamMapData.getmLeft());
		LogUtil.e(TAG, " map right = " + slamMapData.getmRight());
		LogUtil.e(TAG, " map top = " + slamMapData.getmTop());
		LogUtil.e(TAG, " map bottom = " + slamMapData.getmBottom());

		// The decoded bytes hold one byte per map cell, read later by analyzeColor.
		byte[] mapBytes = Base64.decode(slamMapData.getMapData());

		LogUtil.e(TAG, " getMapData size  = " + mapBytes.length);

		// A payload of zero or one byte sends listeners an empty AutoMapData and stops drawing.
		if (null != mapBytes && mapBytes.length <= 1) {
			for (OnMapFreshListener onMapFreshListener : mOnMapFreshListenerList) {
				onMapFreshListener.onMapRefresh(new AutoMapData());
			}
			return;
		}

		// Scale comes from screen area over map area. Screen 1080x1920 gives 2,073,600. A 200x150
		// map gives about 69, so mScal is 3; 800x600 gives 4.32, so 2; 1500x1000 gives 1.38, so 1.
		if (isAll) {
			int mapW = slamMapData.getmRight() - slamMapData.getmLeft();
			int mapH = slamMapData.getmTop() - slamMapData.getmBottom();
			float scalll = ((float) Apps.getInstance().mScreenWidth * Apps.getInstance().mScreenHeight) / mapW / mapH;
			Log.e("xmpptest", "scalll  = " + scalll + ",mapW = " + mapW + ",mapH = " + mapW);
			if (scalll > 10) {
				mScal = 3;
			} else if (scalll > 3) {
				mScal = 2;
			} else {
				mScal = 1;
			}
		}

		 // Top lies above bottom in map coordinates, so height is top minus bottom. The bounds are
		 // inclusive, hence the +1: left 0 and right 99 give 100 columns.
		 android.graphics.Rect rect = new
		 android.graphics.Rect(slamMapData.getmLeft(),
		 slamMapData.getmTop(),
		 slamMapData.getmRight(),
		 slamMapData.getmBottom());

		if (null != mapBytes) {

			try {
				int[] colors = analyzeColor(mapBytes, rect.right - rect.left + 1, rect.top - rect.bottom + 1, mScal);

				Bitmap bitmap = bitmapHelper.drawBitmap(colors, rect, mAutoPositionData.getX(),
						mAutoPositionData.getY(), mAutoMapData.getmPathPoint(), mScal);

				// mAutoMapData is one shared object, updated in place and then handed to every
				// listener.
				mAutoMapData.setBitmap(bitmap);
				mAutoMapData.setX((int) (bitmapHelper.sweep_x * bitmapHelper.scal));
				mAutoMapData.setY((int) (bitmapHelper.sweep_y * bitmapHelper.scal));

				mAutoMapData.setCharingX((int) (bitmapHelper.charing_x * bitmapHelper.scal));
				mAutoMapData.setCharingY((int) (bitmapHelper.charing_y * bitmapHelper.scal));

				for (OnMapFreshListener onMapFreshListener : mOnMapFreshListenerList) {
					onMapFreshListener.onMapRefresh(mAutoMapData);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("XmppManager", "mapdata error" + e.getMessage());
			}

		}
	}

	/**
	 * Only resets the helper's bitmaps; positions and path stored in mAutoMapData are kept.
	 */
	public void clearMap() {
		bitmapHelper.initAllBitmap();

	}

	/**
	 * The first tick runs after 12 seconds and then every 12 seconds. Each tick pings with a
	 * 5-second timeout, and a failed ping flips mXmppPingSuccess through the listener.
	 */
	private void startXmppPing() {

		pingManager = PingManager.getInstanceFor(connection);

		// 注册一个 PingFailedListener
		pingManager.registerPingFailedListener(new PingFailedListener() {
			public void pingFailed() {
				//ping 失败监听
				mXmppPingSuccess = false;
				Log.i(TAG, "pingFailed-------------");
				
			}
		});

		if (null != mXmppPingTimer) {
			mXmppPingTimer.cancel();
		}

		mXmppPingTimer = new Timer();
		// 开始定时Ping
		mXmppPingTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				try {

					Log.i(TAG, "pingManager.pingMyServer---------");

					// The follow-up check runs 8 seconds later and reads the result of the ping
					// sent in this same tick.
					if (!mXmppPingSuccess) {
						mXmppPingTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								// If that newer ping succeeded, the session is torn down and
								// restarted through XmppService, and CCP is registered again.
								if (mXmppPingSuccess) {
									// Restarts use the credentials held by Apps, not the username
									// and password fields.
									String name = Apps.getInstance().getUser_2().getUserOpfJid();
									String psd = Apps.getInstance().getUser_2().getUserOpfPasswd();
									if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(psd)) {
										//XMPP重连
										closeConnection();
										context.startService(new Intent(context, XmppService.class));
									}
									CCPHelper.getInstance().registerCCP();

								} else {
									// If it failed again, the restart happens only on the third
									// such check, after which the count returns to 0.
									xmppPingFailCount++;
									if (xmppPingFailCount > 2) {

										String name = Apps.getInstance().getUser_2().getUserOpfJid();
										String psd = Apps.getInstance().getUser_2().getUserOpfPasswd();
										if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(psd)) {
											closeConnection();
											context.startService(new Intent(context, XmppService.class));
										}
										CCPHelper.getInstance().registerCCP();
										xmppPingFailCount = 0;
									}
								}
							}
						}, xmppPingGetPingState);
					}
					// 重置
					mXmppPingSuccess = true;
					// 主动ping服务器，失败时回调PingFailedListener
					if(null != pingManager){
						pingManager.pingMyServer(true, xmppPingTimeout);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, xmppPingPeriod, xmppPingPeriod);

	}

	private Timer mSendMeesageCheckTimer;
	private final int sendMeesageCheckTime = 2000;

	/**
	 * Started once from the constructor and every 2 seconds afterward. Each scan holds the manager
	 * monitor and drops entries older than 30 seconds after calling onError. An entry made at t=0
	 * is reported at the first scan after t=30 seconds, around 32 seconds.
	 */
	private synchronized void startSendMessageCheck() {
		if (null != mSendMeesageCheckTimer) {
			mSendMeesageCheckTimer.cancel();
		}

		mSendMeesageCheckTimer = new Timer();
		//消息发送监听
		mSendMeesageCheckTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				synchronized (XmppManager.this) {
				if (null != mSengMessageListenerMap) {
					// 首先检查整个map
					long time = System.currentTimeMillis();
					// iterator.remove lets entries be dropped mid-scan without a
					// ConcurrentModificationException.
					Iterator<String> iterator = mSengMessageListenerMap.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						MessageState messageState = mSengMessageListenerMap.get(key);
						if (time - messageState.getSendTime() > 1000 * 30) {
							messageState.getSendMessageListener().onError("连接超时");
							iterator.remove();
						}
					}
				}
				}
			}
		}, sendMeesageCheckTime, sendMeesageCheckTime);
	}

	/***
	 * 初始化，并登录
	 */
	private void retryInitAndLogin() {
		// 延时重新连接并登录

		if (null != mXmppPingTimer) {
			mXmppPingTimer.cancel();
			mXmppPingTimer = null;
		}

		// Takes over the mXmppPingTimer slot, so a pending retry replaces the ping timer and
		// closeConnection cancels it. It runs once after 20 seconds; if that login fails,
		// initAndlogin schedules another.
		mXmppPingTimer = new Timer();
		mXmppPingTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				String name = Apps.getInstance().getUser_2().getUserOpfJid();
				String psd = Apps.getInstance().getUser_2().getUserOpfPasswd();
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(psd)) {
					closeConnection();
					initAndlogin(name, psd);
				}
			}
		}, 20 * 1000);
	}

	/**
	 * getConnection already tries to log in; the checks here retry when the connection is missing,
	 * disconnected or unauthenticated, and then a new Chat is created with ChatManager.
	 */
	public Chat getChat(String username) {
		Log.i(TAG, "get chat");
		if (getConnection() == null || !getConnection().isConnected()) {
			initAndlogin(this.username, password);
		}

		if (null != getConnection() && !getConnection().isAuthenticated()) {
			Log.i(TAG, "回复登录");
			initAndlogin(this.username, password);
		}

		return ChatManager.getInstanceFor(getConnection()).createChat(username);
	}

	/**
	 * The listener is stored before any reconnect so the sending filter can match its key. If a
	 * re-login leaves an existing connection unauthenticated, the error is reported at once and
	 * the entry removed; otherwise the 30-second checker reports a failure.
	 */
	public Chat getChat(String username, String key, SendMessageListener sendMessageListener) {
		if (null != key && null != sendMessageListener) {
			putSendMessageLister(key, sendMessageListener);
		}
		Log.i(TAG, "get chat");
		if (getConnection() == null || !getConnection().isConnected()) {
			initAndlogin(this.username, password);
		}

		if (null != getConnection() && !getConnection().isAuthenticated()) {
			Log.i(TAG, "回复登录");

			initAndlogin(this.username, password);
			// 当登录异常的时候，不会回调mSengMessageListenerMap
			if (null != getConnection() && !getConnection().isAuthenticated() && null != sendMessageListener) {
				sendMessageListener.onError("xmpp登录异常");
				removeSendMessageLister(key);
			}
		}

		return ChatManager.getInstanceFor(getConnection()).createChat(username);
	}

	private List<OnMapFreshListener> mOnMapFreshListenerList = new java.util.concurrent.CopyOnWriteArrayList<OnMapFreshListener>();
	public MapBitmapHelper bitmapHelper = null;
	/**
	 * Public and shared; each map callback receives this same instance, so listeners see later
	 * changes to it.
	 */
	public AutoMapData mAutoMapData = new AutoMapData();
	/**
	 * Only x and y are used, as the robot position that drawMap reads.
	 */
	private AutoMapData mAutoPositionData = new AutoMapData();

	/**
	 * Uses the application context passed by getInstance.
	 */
	private XmppManager(Context context) {
		this.context = context;
		this.bitmapHelper = MapBitmapHelper.getInstance(context);
		startSendMessageCheck();
	}

	/**
	 * A static copy-on-write list, so callbacks may register or unregister while a delivery loop
	 * iterates.
	 */
	public static void registeredListenner(OnXmppMessageListenner listenner) {
		if (listenner != null) {
			messageListenner.add(listenner);
		}

	}

	public static void unRegisteredListenner(OnXmppMessageListenner listenner) {
		if (listenner != null) {
			messageListenner.remove(listenner);
		}

	}

	/**
	 * Each access in this class holds the manager monitor, through synchronized methods or
	 * synchronized (XmppManager.this) blocks.
	 */
	private Map<String, MessageState> mSengMessageListenerMap = new HashMap<String, MessageState>();

	/**
	 * Reusing a key replaces the earlier entry and restarts its 30-second window.
	 */
	private synchronized void putSendMessageLister(String key, SendMessageListener sengMessageListener) {
		MessageState messageState = new MessageState();
		messageState.setSendTime(System.currentTimeMillis());
		messageState.setSendMessageListener(sengMessageListener);

		mSengMessageListenerMap.put(key, messageState);

	}

	private synchronized void removeSendMessageLister(String key) {
		if (null != key && null != mSengMessageListenerMap && null != mSengMessageListenerMap.get(key)) {
			mSengMessageListenerMap.remove(key);
		}

	}

	/**
	 * 有新消息到来.
	 **/
	public void toNotify(Message message, String toXml) {

		Log.i(TAG, "============ xml = " + toXml);

		// The type comes from the stanza XML. A null type is ignored, and types other than order,
		// business and notice are dropped.
		final String body = message.getBody();
		String type = xmppHelper.xmlGetProperty(toXml);
		Log.i(TAG, "============ type = " + type + ",from = " + message.getFrom() + " , body = " + body);

		if (null == type) {
			return;
		}

		// Order messages need a body and must pass the offline check. Business and notice messages
		// go to onServiceMessage with no offline check.
		if ("order".equals(type) && body != null) {

			if (!xmppHelper.fifterOfflineMsg(toXml)) {
				// 离线情况
				Log.i(TAG, "离线消息");
			} else {
				for (OnXmppMessageListenner l : messageListenner) {
					l.onClientMessage(xmppHelper.jsonToOrderMsg(message));
				}
			}
		} else {

			if ("business".equals(type) || "notice".equals(type)) {
				for (OnXmppMessageListenner l : messageListenner) {
					l.onServiceMessage(xmppHelper.jsonToBuinessMsg(message));
				}
			}
		}
	}

	/**
	 * No duplicate check, so a listener added twice is called twice per refresh.
	 */
	public void setRefreshMapData(OnMapFreshListener mapData) {
		if (mapData != null) {
			mOnMapFreshListenerList.add(mapData);
		}
	}

	public void removeRefreshMapData(OnMapFreshListener mapData) {
		if (mapData != null) {
			mOnMapFreshListenerList.remove(mapData);
		}
	}

	/**
	 * Called on the thread that delivers the stanza or runs the timer, not necessarily the Android
	 * main thread.
	 */
	public interface OnMapFreshListener {
		void onMapRefresh(AutoMapData autoMapData);
	}

	/**
	 * Picks the colour used for cells whose value is 9.
	 */
	public boolean isShowPath = false;
	/**
	 * Pixels per map cell, 1 to 3. It keeps this initial value until a type-303 frame recomputes
	 * it.
	 */
	public int mScal = 3;

	/**
	 * Maps each cell byte to a colour, then writes it as a scal-by-scal block into a row-major
	 * buffer width*scal wide. For width 100, scal 2 and i 250, the cell is column 50, row 2, so
	 * the block covers rows 4-5 and columns 100-101. The output length assumes bytes.length equals
	 * width times height.
	 */
	private int[] analyzeColor(byte[] bytes, int width, int height, int scal) {
		int l = bytes.length;
		int[] color = new int[l];
		int[] colorNew = new int[l * scal * scal];

		int newWidth = width * scal;

		for (int i = 0; i < l; i++) {
			// Java bytes are signed, so values above 0x7F become negative and take the default
			// branch.
			int value = bytes[i];
			switch (value) {
			case 0x00:
				color[i] = 0XFFFFFF;
				break;
			case 0x01:
				color[i] = 0XFF156895;
				break;
			case 0x02:
				color[i] = 0XFF156895;
				break;
			case 0x03:
				color[i] = 0XFF156895;
				break;
			case 0x04:
				color[i] = 0XFF04BCE1;
				break;
			case 0x05:
				color[i] = 0XFF00FFFF;
				break;
			case 0x06:
				color[i] = 0XFF555555;
				break;
			case 0x07:
				color[i] = 0XFF777777;
				break;
			case 0x09:

				if (isShowPath) {
					color[i] = 0xffffe932;
				} else {
					color[i] = 0XFF156895;
				}

				break;
			default:
				color[i] = 0X2C5987;
				break;
			}

			int widthIndex = (i % width) * scal;
			int heightIndex = (i / width) * scal;

			for (int j = 0; j < scal; j++) {
				for (int j2 = 0; j2 < scal; j2++) {
					colorNew[(heightIndex + j) * newWidth + (widthIndex + j2)] = color[i];
				}
			}

		}

		return colorNew;

	}

}
