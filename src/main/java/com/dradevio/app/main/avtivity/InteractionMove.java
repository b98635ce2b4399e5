/*
 * Shows a list of commands and shows in two columns, where each tap toggles one entry. Every start
 * flag is cleared first; then, if the tapped entry was off, it is started and its own action is
 * sent to its own module, otherwise "close" is sent to its module. sendMessage records the module
 * of each message it sends. onDestroy uses that module to send "close" when the last tap started
 * something. getData builds the entries, and one of them is added only for equipment whose type is
 * not "1X".
 */
package com.dradevio.app.main.avtivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.InteractionData;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;

import java.util.ArrayList;

public class InteractionMove extends BaseActivity {

	private ListView mListView;
	private ArrayList<InteractionData> dataList;
	private Context mContext;
	private User mUser;
	/**
	 * True while the last tap started an entry. Unlike the static flag in InteractionFace, this
	 * one belongs to the instance and resets with each new activity.
	 */
	private boolean isNeedClose = false;
	/**
	 * Module of the most recently sent message, which onDestroy targets with "close"; it stays
	 * null until the first tap.
	 */
	private String moduleString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_move);

		initUI();
	}

	private void initUI() {
		mContext = this;
		// sendMessage reads this user's equipment JID, so it must be set before any tap or
		// onDestroy.
		mUser = Apps.getInstance().getUser_2();
		mListView = (ListView) findViewById(R.id.interaction_move_listview);
		dataList = new ArrayList<InteractionData>();
		// Must run before the adapter is created; the adapter shares this list, and the order of
		// the entries fixes their cells.
		getData();
		mListView.setAdapter(new ActionAdapter(this, dataList));
		mListView.setDividerHeight(0);
	}

	private class ActionAdapter extends BaseAdapter {

		private static final int LINE_NUMBER = 2;
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<InteractionData> dataList;

		public ActionAdapter(Context context, ArrayList<InteractionData> list) {
			super();
			this.context = context;
			dataList = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Rows are size/2 rounded up. 13 entries give 7 rows with the last right cell hidden;
			// 14 give 7 full rows.
			return dataList.size() % LINE_NUMBER == 0 ? dataList.size()
					/ LINE_NUMBER : dataList.size() / LINE_NUMBER + 1;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated each time and convertView is ignored, so visibility,
			// backgrounds and listeners are all set again on each call.
			View view = inflater.inflate(R.layout.interaction_video_item, null);
			RelativeLayout layout1 = (RelativeLayout) view
					.findViewById(R.id.interaction_control_layout1);
			RelativeLayout layout2 = (RelativeLayout) view
					.findViewById(R.id.interaction_control_layout2);

			if (position * 2 < dataList.size()) {
				layout1.setVisibility(View.VISIBLE);
				final InteractionData data = dataList.get(position * 2);
				TextView name = (TextView) view.findViewById(R.id.name);
				name.setText(data.getName());

				TextView more = (TextView) view.findViewById(R.id.more);
				// The imageUrl field holds an English caption here, shown in the "more" text.
				more.setText(data.getImageUrl());

				final ImageView isStart = (ImageView) view
						.findViewById(R.id.is_start);
				// A started entry shows the chosen background and a stop icon; every other entry
				// shows the normal background and a start icon.
				if (data.isStart()) {
					layout1.setBackgroundResource(R.drawable.interaction_control_bg_choice);
					isStart.setBackgroundResource(R.drawable.interaction_control_stop);
				} else {
					layout1.setBackgroundResource(R.drawable.interaction_control_bg_nomal);
					isStart.setBackgroundResource(R.drawable.interaction_control_start);
				}
				layout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The state is saved before the loop, because the loop clears every flag,
						// including this entry's own.
						boolean _isStart = data.isStart();
						for (int i = 0; i < dataList.size(); i++) {
							if (dataList.get(i).isStart()) {
								dataList.get(i).setStart(false);
							}
						}
						// Switching straight from one entry to another sends only the new entry's
						// action; no "close" goes to the previous entry's module. Tapping a
						// started entry sends "close" to its module and leaves every entry off.
						if (!_isStart) {
							data.setStart(true);
							isNeedClose = true;
							sendMessage(data.getModuleString(),
									data.getActionString());
						} else {
							isNeedClose = false;
							sendMessage(data.getModuleString(), "close");
						}
						// Redraws so that the backgrounds and icons follow the new flags.
						notifyDataSetChanged();
					}
				});
			} else {
				layout1.setVisibility(View.INVISIBLE);
			}
			// The right cell mirrors the left one, using index position*2+1.
			if (position * 2 + 1 < dataList.size()) {
				final InteractionData data = dataList.get(position * 2 + 1);
				layout2.setVisibility(View.VISIBLE);
				TextView name = (TextView) view.findViewById(R.id.name2);
				name.setText(data.getName());

				TextView more = (TextView) view.findViewById(R.id.more2);
				more.setText(data.getImageUrl());

				final ImageView isStart = (ImageView) view
						.findViewById(R.id.is_start2);
				if (data.isStart()) {
					layout2.setBackgroundResource(R.drawable.interaction_control_bg_choice);
					isStart.setBackgroundResource(R.drawable.interaction_control_stop);
				} else {
					layout2.setBackgroundResource(R.drawable.interaction_control_bg_nomal);
					isStart.setBackgroundResource(R.drawable.interaction_control_start);
				}
				layout2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The state is saved before the loop clears every flag, the same as for
						// the left cell.
						boolean _isStart = data.isStart();
						for (int i = 0; i < dataList.size(); i++) {
							if (dataList.get(i).isStart()) {
								dataList.get(i).setStart(false);
							}
						}
						if (!_isStart) {
							data.setStart(true);
							isNeedClose = true;
							sendMessage(data.getModuleString(),
									data.getActionString());
						} else {
							isNeedClose = false;
							sendMessage(data.getModuleString(), "close");
						}
						notifyDataSetChanged();
					}
				});
			} else {
				// Only reached for the last row when the entry count is odd, for example 13
				// entries with no "1X" check passing.
				layout2.setVisibility(View.INVISIBLE);
			}
			return view;
		}

	}

	/* 数据对象 */
	private void getData() {

		// Each entry's module string picks the target module and its action string the order. The
		// dance entry, for example, sends a file name as its action.
		InteractionData interactionData2 = new InteractionData();
		interactionData2.setName("笑一个");
		interactionData2.setActionString("smile");
		interactionData2.setModuleString("command");
		interactionData2.setImageUrl("Give me a smile");
		dataList.add(interactionData2);

		InteractionData interactionData3 = new InteractionData();
		interactionData3.setName("跳个舞");
		interactionData3.setActionString("06_LittleApple_163S.mp3");
		interactionData3.setModuleString("dance");
		interactionData3.setImageUrl("Come out and dance");
		dataList.add(interactionData3);

		InteractionData interactionData4 = new InteractionData();
		interactionData4.setName("大白转圈");
		interactionData4.setImageUrl("Go Round");
		interactionData4.setActionString("order_group_circling");
		interactionData4.setModuleString("command");
		dataList.add(interactionData4);

		InteractionData interactionData5 = new InteractionData();
		interactionData5.setName("大白前进");
		interactionData5.setImageUrl("Forward");
		interactionData5.setActionString("come");
		interactionData5.setModuleString("command");
		dataList.add(interactionData5);

		InteractionData interactionData6 = new InteractionData();
		interactionData6.setName("大白后退");
		interactionData6.setImageUrl("Backward");
		interactionData6.setActionString("order_group_backoff");
		interactionData6.setModuleString("command");
		dataList.add(interactionData6);

		InteractionData interactionData7 = new InteractionData();
		interactionData7.setName("大白转身");
		interactionData7.setImageUrl("Turn Round");
		interactionData7.setActionString("order_group_turnback");
		interactionData7.setModuleString("command");
		dataList.add(interactionData7);

		InteractionData interactionData8 = new InteractionData();
		interactionData8.setName("大白向左转");
		interactionData8.setImageUrl("Turn left");
		interactionData8.setActionString("order_group_turnleft");
		interactionData8.setModuleString("command");
		dataList.add(interactionData8);

		InteractionData interactionData9 = new InteractionData();
		interactionData9.setName("大白向右转");
		interactionData9.setImageUrl("Turn Right");
		interactionData9.setActionString("order_group_turnright");
		interactionData9.setModuleString("command");
		dataList.add(interactionData9);

		InteractionData interactionData10 = new InteractionData();
		interactionData10.setName("大白左转头");
		interactionData10.setImageUrl("Head rotated left");
		interactionData10.setActionString("order_group_headleft");
		interactionData10.setModuleString("command");
		dataList.add(interactionData10);

		InteractionData interactionData11 = new InteractionData();
		interactionData11.setName("大白右转头");
		interactionData11.setImageUrl("Head rotated right");
		interactionData11.setActionString("order_group_headright");
		interactionData11.setModuleString("command");
		dataList.add(interactionData11);

		InteractionData interactionData12 = new InteractionData();
		interactionData12.setName("大白抬头");
		interactionData12.setImageUrl("Raise one's head");
		interactionData12.setActionString("order_group_headup");
		interactionData12.setModuleString("command");
		dataList.add(interactionData12);

		InteractionData interactionData13 = new InteractionData();
		interactionData13.setName("大白低头");
		interactionData13.setImageUrl("Lower one's head");
		interactionData13.setActionString("order_group_headdown");
		interactionData13.setModuleString("command");
		dataList.add(interactionData13);

		InteractionData interactionData14 = new InteractionData();
		interactionData14.setName("大白头归正");
		interactionData14.setImageUrl("Head restore");
		interactionData14.setActionString("order_group_headreform");
		interactionData14.setModuleString("command");
		dataList.add(interactionData14);

		// getEquipType must not be null here, because equals is called on it. Other equipment
		// types get a 14th entry, which fills the 7th row's right cell.
		if (!Apps.getInstance().getUser_2().getEquipType().equals("1X")) {
			InteractionData interactionData15 = new InteractionData();
			interactionData15.setName("大白走秀");
			interactionData15.setImageUrl("Catwalks");
			interactionData15.setActionString("showme");
			interactionData15.setModuleString("dance");
			dataList.add(interactionData15);
		}
	}

	/* 发送消息给机器人 */
	private void sendMessage(String module, String action) {
		// The module is recorded before sending, so onDestroy targets whichever module was
		// messaged last, even when that message was "close".
		moduleString = module;
		Msg mMsg = new Msg();
		mMsg.setAction(action);
		mMsg.setModule(module);
		mMsg.setFeatures("recreation");
		mMsg.setSender(mUser.getEquipOpenfireJid());
		mMsg.setProperty("order");
		XmppNewsManager.getInstance().sendMessage(mMsg, mContext);
	}

	@Override
	protected void onDestroy() {
		// "close" is sent only when some module has been messaged and the last tap started an
		// entry; a tap that stopped an entry leaves nothing to close.
		if (!TextUtils.isEmpty(moduleString) && isNeedClose) {
			sendMessage(moduleString, "close");
		}
		super.onDestroy();
	}

}
