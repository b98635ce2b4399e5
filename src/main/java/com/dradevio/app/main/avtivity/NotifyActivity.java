/*
 * Lists the notification events of the current user's equipment and lets the user add, edit,
 * toggle and delete them. getNotifyData fetches every event, replaces mDataLists and the adapter,
 * and switches between the list and an empty-state view. It runs in onCreate and again whenever
 * the editor, started with request code 1, returns RESULT_OK. A row's check box calls
 * changeNotifyData, which PUTs the whole event with its enabled flag inverted and flips the local
 * flag only after a 200 reply. A long press opens a dialog whose tap runs deleteNotifyData on a
 * worker thread, and that thread reports back through handler so the list changes on the main
 * thread.
 */
package com.dradevio.app.main.avtivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.NotifyData;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.HttpUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NotifyActivity extends BaseActivity{
	private ListView mListView;
	private NotifyAdapter mAdapter;
	private TextView mNotDataView;
	/**
	 * Starts empty. Each successful fetch replaces it with a new list instead of clearing it, so
	 * the adapter must be rebuilt around the new instance.
	 */
	private ArrayList<NotifyData> mDataLists = new ArrayList<NotifyData>();//通知数据
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_layout);
		mContext = this;
		
		mListView = (ListView) findViewById(R.id.notity_listview);
		// A zero divider height removes the separator lines between rows.
		mListView.setDividerHeight(0);
		
		findViewById(R.id.nitify_add).setOnClickListener(new OnClickListener() { //新增
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NotifyEditActivity.class);
				// Request code 1 without a "data" extra opens the editor on a new event;
				// onActivityResult refreshes when it returns RESULT_OK.
				startActivityForResult(intent, 1);
			}
		});
		
		//获取通知数据
		mNotDataView = (TextView) findViewById(R.id.notity_nodata_view);
		getNotifyData();
		//item点击编辑事件
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(mContext,NotifyEditActivity.class);
				intent.putExtra("data", (Serializable) mDataLists.get(pos));
				// Passing the item with "type" false opens the editor on an existing event. It
				// uses the same request code, so the same refresh applies.
				intent.putExtra("type", false);
				startActivityForResult(intent, 1);
			}
		});
		//item长按删除事件
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
					long id) {
				NotifyData notifyData = mDataLists.get(pos);
				showDeleteDialog(notifyData.getEventGuid(),pos);
				// Returning true consumes the long press, so the item click listener does not also
				// fire and open the editor.
				return true;
			}
		});
	}
	/**
	 * 编辑完了之后回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as leaving the editor without RESULT_OK, keeps the current list
		// and sends no request.
		if(requestCode == 1 && resultCode == RESULT_OK){
			getNotifyData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
	/**
	 * 获取所有通知事件
	 */
	private void getNotifyData() {
		LoadingDialog.getInstance().show(mContext, "加载中...");
		RequestParams params = Utils.getRobotParams(Urls.QUERY_NOTIFY_ALL_DATA);
		// The equipment guid comes from the application's cached user, so getUser_2 must return a
		// user here.
		params.addBodyParameter("equipmentGuid", Apps.getInstance().getUser_2().getEquipGuid());
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
				LoadingDialog.getInstance().dismissDialog();
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LoadingDialog.getInstance().dismissDialog();
				ToastUtil.ToastMessage(mContext, "请求失败");
			}
			@Override
			public void onFinished() {
				LoadingDialog.getInstance().dismissDialog();
			}
			@Override
			public void onSuccess(String result) {
				LoadingDialog.getInstance().dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = Integer.parseInt(jsonObject.getString("code"));
					String msg = jsonObject.getString("msg");
					if(code == 200){
						JSONArray array = jsonObject.optJSONArray("rows");
						// A missing "rows" array gives an empty list. Otherwise fastjson maps each
						// object to NotifyData, and the result is cast to ArrayList.
						mDataLists = array == null ? new ArrayList<NotifyData>() : (ArrayList<NotifyData>) JSON.parseArray(array.toString(), NotifyData.class);
						if(mDataLists != null && !mDataLists.isEmpty()){
							// A new adapter is needed because mDataLists now points to a different
							// list from the one any earlier adapter holds.
							mAdapter = new NotifyAdapter(mDataLists);
							mListView.setAdapter(mAdapter);
							mNotDataView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}else{
							// An empty result shows the no-data view and hides the list.
							mNotDataView.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					}else{
						ToastUtil.ToastMessage(mContext, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 修改是否启动
	 */
	private void changeNotifyData(final NotifyData notifyData){
		LoadingDialog.getInstance().show(mContext, "上传中...");
		// The same URL takes this PUT for updates and the DELETE in deleteNotifyData, and both are
		// keyed by eventGuid.
		RequestParams params = Utils.getRobotParams(Urls.DEAL_NOTIFY_DATA);
		params.addBodyParameter("eventGuid", notifyData.getEventGuid());
		params.addBodyParameter("equipmentGuid", Apps.getInstance().getUser_2().getEquipGuid());
		params.addBodyParameter("eventText", notifyData.getEventText());
		params.addBodyParameter("eventUserText", notifyData.getEventUserText());
		params.addBodyParameter("eventTime", notifyData.getEventTime());
		params.addBodyParameter("eventRepeat", String.valueOf(notifyData.getEventRepeat()));
		// Sends the inverted flag while the local object keeps its old value until the server
		// accepts; every other field is resent unchanged. Example: an enabled event (true) is sent
		// as "false".
		params.addBodyParameter("eventControl", String.valueOf(!notifyData.isEventControl()));
		x.http().request(HttpMethod.PUT, params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
				LoadingDialog.getInstance().dismissDialog();
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LoadingDialog.getInstance().dismissDialog();
				// Redrawing puts the check box, already toggled by the click, back in line with
				// the unchanged data.
				mAdapter.notifyDataSetChanged();
				ToastUtil.ToastMessage(mContext, "修改失败");
			}
			@Override
			public void onFinished() {
				LoadingDialog.getInstance().dismissDialog();
			}
			@Override
			public void onSuccess(String result) {
				LoadingDialog.getInstance().dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = Integer.parseInt(jsonObject.getString("code"));
					String msg = jsonObject.getString("msg");
					if(code == 200){
						notifyData.setEventControl(!notifyData.isEventControl());
					}else{
						ToastUtil.ToastMessage(mContext, msg);
					}
					// Runs for both outcomes: after a 200 the new flag is drawn, and otherwise the
					// box is reset to the old flag.
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 删除通知事件
	 * @param eventGuid
	 */
	private void deleteNotifyData(final String eventGuid,final int pos) {
		// HttpUtils.delete runs off the main thread, and its outcome comes back only through
		// handler messages.
		ToastUtil.ToastMessage(mContext,"删除中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("eventGuid", eventGuid);
				String result = HttpUtils.delete(Urls.DEAL_NOTIFY_DATA, params);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = Integer.parseInt(jsonObject.getString("code"));
					String msg = jsonObject.getString("msg");
					Message message = handler.obtainMessage();
					if(code == 200){
						// A what-1 message carries the deleted row's position in arg1; a what-3
						// message carries the text to show in obj.
						message.what = 1;
						message.arg1 = pos;
						handler.sendMessage(message);
					}else{
						message.what = 3;
						message.obj = msg;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// When parsing fails, a what=3 message reports the failure to the UI.
					e.printStackTrace();
					handler.obtainMessage(3, "删除失败").sendToTarget();
				}
			}
		}).start();
	}
	/**
	 * 删除对话框
	 */
	private void showDeleteDialog(final String eventGuid,final int pos){
		final Dialog dialog = new Dialog(mContext, R.style.message_longclick);
		View view = LayoutInflater.from(mContext).inflate(R.layout.group_long_click_layout, null);
		// The whole inflated view acts as the confirm target: any tap starts the delete and closes
		// the dialog.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteNotifyData(eventGuid,pos);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Reuses row views through a ViewHolder kept in each view's tag. mViewHolder only holds the
	 * holder of the row currently being bound.
	 */
	private class NotifyAdapter extends BaseAdapter{
		
		private ArrayList<NotifyData> dataList;
		private LayoutInflater inflater;
		private ViewHolder mViewHolder;
		
		public NotifyAdapter(ArrayList<NotifyData> dataList) {
			this.dataList = dataList;
			inflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int pos) {
			return dataList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@SuppressLint("ViewHolder") @Override
		public View getView(int pos, View view, ViewGroup parent) {
			final NotifyData data = dataList.get(pos);
			if(view == null){
				mViewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.notify_item, null);
				mViewHolder.time = (TextView) view.findViewById(R.id.time);
				mViewHolder.content = (TextView) view.findViewById(R.id.content);
				mViewHolder.checkBox = (CheckBox) view.findViewById(R.id.notify_ischeck);
				view.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) view.getTag();
			}
			
			// eventTime must hold a date and a time separated by a space. Dropping ":00.0" and
			// keeping the part after the space leaves hour:minute; for example, "D 08:30:00.0"
			// becomes "D 08:30" and then "08:30".
			mViewHolder.time.setText(data.getEventTime().replace(":00.0", "").split(" ")[1]);
			// Enabled events show their time in white, disabled ones in the gray color.
			if(data.isEventControl()){
				mViewHolder.time.setTextColor(mContext.getResources().getColor(R.color.white));
			}else{
				mViewHolder.time.setTextColor(mContext.getResources().getColor(R.color.notify_gray));
			}
			mViewHolder.content.setText(data.getEventUserText() + ","+data.getEventText() + " " + 
					StringUtil.getRepeatString(data.getEventRepeat()) );
			mViewHolder.checkBox.setChecked(data.isEventControl());
			// The listener is set again on every bind, so a recycled check box acts on the event
			// now shown in that row.
			mViewHolder.checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeNotifyData(data);
				}
			});
			return view;
		}
		
		class ViewHolder{
			TextView time;
			TextView content;
			CheckBox checkBox;
		}
		
	}
	
	/**
	 * Created while the activity is built, so its messages are handled on the main thread, where
	 * the list and views can be changed.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://删除成功
				LoadingDialog.getInstance().dismissDialog();
				ToastUtil.ToastMessage(mContext, "删除成功");
				// arg1 is the position captured at the long press; the row is removed locally and
				// no new fetch is made.
				mDataLists.remove(msg.arg1);
				mAdapter.notifyDataSetChanged();
				// After the removal, the same empty or non-empty check as in getNotifyData decides
				// which view is shown.
				if(mDataLists != null && !mDataLists.isEmpty()){
					mNotDataView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}else{
					mNotDataView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				break;
			case 3: //删除失败提示
				LoadingDialog.getInstance().dismissDialog();
				// Shows either the server's msg or the fixed failure text from the parse-error
				// path.
				ToastUtil.ToastMessage(mContext, (String)msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
