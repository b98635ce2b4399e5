/*
 * Shows a fixed set of animated expressions in a two-column list. The behaviour depends on the
 * "type" extra. In mode 0, a tap toggles an expression and sends a "face" order message with its
 * action string. In mode 1, a tap returns the chosen expression's number to the caller and
 * finishes. getData fills the list before the adapter is set, and the adapter shares that list, so
 * start flags changed in click handlers show up on the next redraw. In mode 0 at most one
 * expression is started at a time, and onDestroy closes one that is still running.
 */
package com.dradevio.app.main.avtivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.InteractionData;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.widget.GifView;

import java.util.ArrayList;

public class InteractionFace extends BaseActivity {

	private ListView mListView;
	private ArrayList<InteractionData> dataList;
	private Context mContext;
	/**
	 * It is true while the last tap started an expression, which tells onDestroy to send
	 * "close"; onDestroy clears it, so a later instance sends no stray close.
	 */
	private static boolean is_need_close = false;
	private User mUser;
	/**
	 * Read from the "type" intent extra, defaulting to 0. 0 toggles expressions on the equipment,
	 * 1 picks one and returns it; with any other value, taps do nothing.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_face);

		initUI();
	}

	private void initUI() {
		mContext = this;
		// sendMessage reads this user's equipment JID, so it must be set before any tap or
		// onDestroy.
		mUser = Apps.getInstance().getUser_2();
		type = getIntent().getIntExtra("type", 0);
		mListView = (ListView) findViewById(R.id.interaction_face_listview);
		dataList = new ArrayList<InteractionData>();
		// Must run before the adapter is created; the adapter keeps this same list reference
		// rather than a copy of its contents.
		getData();
		mListView.setAdapter(new FaceAdapter(this, dataList));
		mListView.setDividerHeight(0);
	}

	@Override
	protected void onDestroy() {
		if (is_need_close) {
			sendMessage("close");
			is_need_close = false;
		}
		super.onDestroy();
	}

	/**
	 * Each row holds two entries: the left one at index 2*position and the right one at
	 * 2*position+1.
	 */
	private class FaceAdapter extends BaseAdapter {

		private static final int LINE_NUMBER = 2;
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<InteractionData> dataList;

		public FaceAdapter(Context context, ArrayList<InteractionData> list) {
			super();
			this.context = context;
			dataList = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Rows are size/2 rounded up. For example, 8 entries give 4 rows, while 7 would give
			// 3+1 = 4 rows with the last right cell hidden.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh view is inflated each time and convertView is ignored, so no listener or
			// visibility state carries over from a recycled row.
			View view = inflater.inflate(R.layout.interaction_face_item, null);
			LinearLayout layout1 = (LinearLayout) view
					.findViewById(R.id.interaction_face_layout1);
			LinearLayout layout2 = (LinearLayout) view
					.findViewById(R.id.interaction_face_layout2);

			if (position * 2 < dataList.size()) {
				final InteractionData data = dataList.get(position * 2);
				TextView name = (TextView) view
						.findViewById(R.id.interaction_face_name1);
				name.setText(data.getName());

				final GifView gifView = (GifView) view
						.findViewById(R.id.interaction_face_image1);
				gifView.setMovieResource(data.getResourceId());
				// Only the entry flagged as started animates; every other one is paused, so after
				// notifyDataSetChanged just one plays.
				if (data.isStart()) {
					gifView.setMovieResource(data.getResourceId());
				} else {
					gifView.setPaused(true);
				}
				gifView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (type == 0) {
							// Clears the start flag on every other entry so that at most one
							// plays; the tapped entry is skipped because its own flag is flipped
							// below.
							for (int i = 0; i < dataList.size(); i++) {
								if (dataList.get(i).isStart()
										&& i != position * 2) {
									dataList.get(i).setStart(false);
									notifyDataSetChanged();
								}
							}
							// The branch reads the flag before it is flipped. If the entry was
							// playing, the tap stops it and sends "close". Otherwise it plays it,
							// sends its action string and marks that onDestroy must send "close".
							if (data.isStart()) {
								is_need_close = false;
								gifView.setPaused(true);
								sendMessage("close");
							} else {
								is_need_close = true;
								gifView.setPaused(false);
								sendMessage(data.getActionString());
							}
							data.setStart(!data.isStart());
						} else if (type == 1) {
							Intent intent = new Intent();
							// faceType is 1-based by list order: row 0 left returns 1, and row 2
							// left returns 5.
							intent.putExtra("faceType", position * 2 + 1);
							setResult(RESULT_OK, intent);
							InteractionFace.this.finish();
						}
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the cell's space, so the remaining cell stays
				// in its column.
				layout1.setVisibility(View.INVISIBLE);
			}
			if (position * 2 + 1 < dataList.size()) {
				final InteractionData data = dataList.get(position * 2 + 1);
				TextView name = (TextView) view
						.findViewById(R.id.interaction_face_name2);
				name.setText(data.getName());

				final GifView gifView = (GifView) view
						.findViewById(R.id.interaction_face_image2);
				gifView.setMovieResource(data.getResourceId());
				if (data.isStart()) {
					gifView.setMovieResource(data.getResourceId());
				} else {
					gifView.setPaused(true);
				}
				gifView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (type == 0) {
							for (int i = 0; i < dataList.size(); i++) {
								if (dataList.get(i).isStart()
										&& i != position * 2 + 1) {
									dataList.get(i).setStart(false);
									notifyDataSetChanged();
								}
							}
							if (data.isStart()) {
								is_need_close = false;
								gifView.setPaused(true);
								sendMessage("close");
							} else {
								is_need_close = true;
								gifView.setPaused(false);
								sendMessage(data.getActionString());
							}
							data.setStart(!data.isStart());
						} else if (type == 1) {
							Intent intent = new Intent();
							// The right cell returns position*2+2, so row 0 right returns 2 and
							// row 3 right returns 8.
							intent.putExtra("faceType", position * 2 + 2);
							setResult(RESULT_OK, intent);
							InteractionFace.this.finish();
						}
					}
				});
			} else {
				// Only reached when the list has an odd count, for the last row's right cell.
				layout2.setVisibility(View.INVISIBLE);
			}
			return view;
		}

	}

	/**
	 * Eight entries are added in a fixed order. That order decides each entry's cell and the
	 * faceType number returned in mode 1, so reordering changes the results.
	 */
	private void getData() {
		InteractionData interactionData1 = new InteractionData();
		interactionData1.setName("大哭");
		interactionData1.setResourceId(R.raw.gif_daku);
		interactionData1.setActionString("cry");
		dataList.add(interactionData1);

		InteractionData interactionData2 = new InteractionData();
		interactionData2.setName("大笑");
		interactionData2.setResourceId(R.raw.gif_daxiao);
		interactionData2.setActionString("smile");
		dataList.add(interactionData2);

		InteractionData interactionData3 = new InteractionData();
		interactionData3.setName("如释重负");
		interactionData3.setResourceId(R.raw.gif_ruizhongfu);
		interactionData3.setActionString("relieved");
		dataList.add(interactionData3);

		InteractionData interactionData4 = new InteractionData();
		interactionData4.setName("害羞");
		interactionData4.setResourceId(R.raw.gif_haixiu);
		interactionData4.setActionString("shy");
		dataList.add(interactionData4);

		InteractionData interactionData5 = new InteractionData();
		interactionData5.setName("惊喜");
		interactionData5.setResourceId(R.raw.gif_jingxi);
		interactionData5.setActionString("surprise");
		dataList.add(interactionData5);

		InteractionData interactionData6 = new InteractionData();
		interactionData6.setName("眨眼");
		interactionData6.setResourceId(R.raw.gif_zhayan);
		interactionData6.setActionString("blink");
		dataList.add(interactionData6);

		InteractionData interactionData7 = new InteractionData();
		interactionData7.setName("调皮");
		interactionData7.setResourceId(R.raw.gif_tiaopi);
		interactionData7.setActionString("naughty");
		dataList.add(interactionData7);

		InteractionData interactionData8 = new InteractionData();
		interactionData8.setName("难过");
		interactionData8.setResourceId(R.raw.gif_nanguo);
		interactionData8.setActionString("sad");
		dataList.add(interactionData8);
	}

	/* 发送消息给机器人 */
	private void sendMessage(String action) {
		// Builds an order message for the "face" module under "recreation", sent from the user's
		// equipment JID, and hands it to the XmppNewsManager singleton together with this
		// activity's context.
		Msg mMsg = new Msg();
		mMsg.setAction(action);
		mMsg.setModule("face");
		mMsg.setFeatures("recreation");
		mMsg.setSender(mUser.getEquipOpenfireJid());
		mMsg.setProperty("order");
		XmppNewsManager.getInstance().sendMessage(mMsg, mContext);
	}
}
