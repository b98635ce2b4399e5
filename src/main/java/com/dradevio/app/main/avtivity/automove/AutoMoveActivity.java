/*
 * Runs the robot's mapping entry screen: it asks the robot over XMPP whether it can map and
 * resends that request on a 5-second timer until a reply arrives. Replies come through a
 * registered XMPP listener and are handed to the main-thread handler. The first reply in the
 * "explore_map" module sets isReciver, stops the timer and picks the outcome: enable the start
 * button, open the mark list, open charging-position setup, or show a progress text. The listener
 * is registered in onCreate and removed in onDestroy.
 */
package com.dradevio.app.main.avtivity.automove;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AutoMoveActivity extends BaseActivity {

	private TextView content;
	private TextView clickView;
	private Context mContext;
	private OnXmppMessageListenner mOnXmppMessageListenner;
	/**
	 * Set only by the "can_explore_map" reply; until then the start button shows the dialog
	 * instead of opening AutoControlActivity.
	 */
	private boolean isCanMap = false;
	private Handler mHandler = new Handler();
	/**
	 * Becomes true on the first handled reply; from then on later replies are ignored and the
	 * timer no longer resends.
	 */
	private boolean isReciver = false;
	/**
	 * Counts scheduled timer runs; getDabaiMapState stops scheduling once it reaches 3.
	 */
	private int getMapTimes = 0;
	private Runnable mRunnable = new GetMapRunnable();

	/**
	 * Each run resends the map-state request and re-arms itself through getDabaiMapState, and only
	 * while no reply has arrived.
	 */
	class GetMapRunnable implements Runnable {

		@Override
		public void run() {
			if (!isReciver) {
				askMapState();
				getDabaiMapState();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_automove);
		mContext = this;
		content = (TextView) findViewById(R.id.auto_move_text);
		clickView = (TextView) findViewById(R.id.start_automove);
		findViewById(R.id.start_automove).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bitmaps are reset before AutoControlActivity starts, and this screen
				// finishes so back navigation skips it.
				if (isCanMap) {
					XmppManager.getInstance(mContext).bitmapHelper.initAllBitmap();
					startActivity(new Intent(mContext, AutoControlActivity.class));
					finish();
				} else {
					showDialog(mContext);
				}
			}
		});
		mOnXmppMessageListenner = new OnXmppMessageListenner() {

			@Override
			public void onServiceMessage(BuinessMessage msg) {
			}

			@Override
			public void onClientMessage(final Msg msg) {

				if (msg != null && msg.getModule().equals("explore_map")) {
					// The listener may be called off the UI thread, so all view and flag changes
					// are posted to mHandler, which was created with the activity on the main
					// thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Guards against duplicate or late replies, for example a second
							// answer to one of the resent requests.
							if (isReciver) {
								return;
							}
							if (msg.getAction().equals("can_explore_map")) {// 可以绘图
								isCanMap = true;
								isReciver = true;
								mHandler.removeCallbacks(mRunnable);
								// 没有地图
								content.setText("还没有地图呢,先让\n大白熟悉一下您的家庭环境吧~");
								clickView.setBackgroundResource(R.drawable.auto_move_first_cicle);
								clickView.setTextColor(getResources().getColor(R.color.white));
								// With no map, the server-side paths are deleted and the stored
								// path size is reset to 1.
								deleteAllPath();
								new SPHelper(mContext).putInt("slam_path_size", 1);
							} else if (msg.getAction().equals("explore_map_have_map")) {// 有地图
								isReciver = true;
								mHandler.removeCallbacks(mRunnable);
								Intent intent = new Intent(mContext, AutoMarkListActivity.class);
								startActivity(intent);
								// 设置充电桩
								String charingPositionStr = msg.getParameter();
								if (!TextUtils.isEmpty(charingPositionStr)) {
									// The parameter is read as "x,y", and the cast truncates each
									// value: "12.7,30.2" gives 12 and 30. Fewer than two parts
									// leaves the charging position unchanged.
									String[] array = charingPositionStr.split(",");

									if (array.length > 1) {
										XmppManager.getInstance(mContext).bitmapHelper
												.setCharingXAfter((int) (1.0f * Float.valueOf(array[0])));
										XmppManager.getInstance(mContext).bitmapHelper
												.setCharingYAfter((int) (1.0f * Float.valueOf(array[1])));
									}
								}
								finish();
							} else if (msg.getAction().equals("explore_map_have_map_no_charing_position")) {// 有地图，没有充电桩
								isReciver = true;
								mHandler.removeCallbacks(mRunnable);
								// 设置充电桩
								Intent intent = new Intent(mContext, AutoSetCharingPositionActivity.class);
								startActivity(intent);
								XmppManager.getInstance(mContext).isShowPath = false;
								// The full map is requested only when no bitmap is held yet, so an
								// existing map is reused.
								if (XmppManager.getInstance(mContext).bitmapHelper.getAllBitmap() == null) {// 获取地图
									Msg mRobotMarkPoint = new Msg();
									mRobotMarkPoint.setModule("explore_map");
									mRobotMarkPoint.setFeatures("explore_map");
									mRobotMarkPoint.setProperty("order");
									mRobotMarkPoint.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
									mRobotMarkPoint.setAction("back_get_all_map");
									XmppNewsManager.getInstance().sendMessage(mRobotMarkPoint, mContext);
								}
								finish();
							} else if (msg.getAction().equals("explore_map_opened_havemap")) {// 打开有地图
								isReciver = true;
								mHandler.removeCallbacks(mRunnable);
								content.setText("请稍等，雷大白正在巡航中");
							} else if (msg.getAction().equals("explore_map_opened_nomap")) {// 打开没有地图
								isReciver = true;
								mHandler.removeCallbacks(mRunnable);
								content.setText("请稍等，雷大白正在绘图中");
							}
						}
					});

				}
			}
		};
		// Registered before the first request so that a fast reply still reaches the listener.
		XmppManager.registeredListenner(mOnXmppMessageListenner);

		// 获取大白现在认建图状态，异步发消息
		askMapState();

		// Clearing pending runs and resetting the counter ensures that only one timer chain
		// exists.
		mHandler.removeCallbacks(mRunnable);
		getMapTimes = 0;
		// Trace: this run sets the count to 1, and runs at 5s and 10s set it to 2 and 3. The run
		// at 15s resends but schedules nothing, so the robot gets at most four requests.
		getDabaiMapState();
	}

	@Override
	protected void onDestroy() {
		// Without this, the manager would keep calling a listener that touches views of a
		// destroyed activity.
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	}

	// Asks the robot whether it can map now; the reply arrives through the XMPP listener.
	private void askMapState() {
		Msg mRobotMarkPoint = new Msg();
		mRobotMarkPoint.setModule("explore_map");
		mRobotMarkPoint.setFeatures("explore_map");
		mRobotMarkPoint.setProperty("order");
		mRobotMarkPoint.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
		mRobotMarkPoint.setAction("can_explore_map");
		XmppNewsManager.getInstance().sendMessage(mRobotMarkPoint, mContext);
	}

	// 每5秒检查一次是否收到回复，最多三次
	private void getDabaiMapState() {
		// The count is checked before incrementing, so this schedules at most three runs per
		// reset.
		if (getMapTimes < 3) {
			mHandler.postDelayed(mRunnable, 5 * 1000);
			getMapTimes++;
		}
	}

	/**
	 * The custom layout replaces the dialog's window content after show(). Outside touches don't
	 * dismiss it; only the button does.
	 */
	private static void showDialog(Context mContext) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.auto_no_connect_dialog);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(false);
		Button know = (Button) window.findViewById(R.id.main_control_know);
		know.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 删除所有路径
	private void deleteAllPath() {
		// The request is fire-and-forget: every callback is empty, so a failed delete goes
		// unnoticed.
		RequestParams params = Utils.getRobotParams(Urls.AUTO_MOVE_DELETEPATH);
		params.addBodyParameter("crEqGuid", Apps.getInstance().getUser_2().getEquipGuid());
		params.addBodyParameter("crUserGuid", Apps.getInstance().getUser_2().getUserGuid());
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

}
