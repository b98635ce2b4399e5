/*
 * Lets the user pick one family member from a list handed in by the caller and asks the server to
 * pass control to that member. The list comes from the "data" extra and is shared by reference
 * with the adapter, so setting a member's delState flag in the item listener is what makes getView
 * draw its check mark. The confirm button finds the flagged member and calls sureChange, which
 * sends a PUT. On a 200 code the cached user's role is rewritten, RESULT_OK is set and the screen
 * closes; on any other code the server's message is shown.
 */
package com.dradevio.app.main.avtivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.MyHomePeople;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyHomeChangePower extends BaseActivity{

	/**
	 * The same instance is handed to the adapter, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<MyHomePeople> mHomePeopleList;
	private Context mContext;
	private ListView mListView;
	private PeopleAdapter mPeopleAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_home_change_power);
		mContext = this;
		
		mListView = (ListView) findViewById(R.id.change_power_listview);
		
		// The caller must put an ArrayList of MyHomePeople under "data", because the adapter reads
		// its size and items directly.
		mHomePeopleList = (ArrayList<MyHomePeople>) getIntent().getSerializableExtra("data");
		mPeopleAdapter = new PeopleAdapter(MyHomeChangePower.this, mHomePeopleList);
		mListView.setAdapter(mPeopleAdapter);
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Single choice: read the tapped row's flag first, clear every row, then set the
				// inverse of the saved flag. Example: with A true and B false, tapping B leaves
				// only B set; tapping A instead clears both, so tapping a selected row deselects
				// it.
				boolean isChoice = mHomePeopleList.get(position).isDelState();
				for (MyHomePeople people : mHomePeopleList) {
					people.setDelState(false);
				}
				mHomePeopleList.get(position).setDelState(!isChoice);
				mPeopleAdapter.notifyDataSetChanged();
			}
		});
		
		findViewById(R.id.my_home_change_power).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The item listener keeps at most one flag set, so the first flagged member is the
				// chosen one. guid stays empty only when nothing is flagged, and then no request
				// is sent.
				boolean isChoice = false;
				String guid = "";
				for (MyHomePeople people : mHomePeopleList) {
					if(people.isDelState()){
						isChoice = true;
						guid = people.getUserGuid();
						break;
					}
				}
				if(isChoice){
					// Whichever callback of sureChange runs closes this dialog.
					LoadingDialog.getInstance().show(mContext, "申请中...");
					sureChange(guid);
				}else{
					ToastUtil.ToastMessage(mContext, "请选择一名家庭成员");
				}
			}
		});
	}
	
	/**
	 * Shows each member's photo and phone, with a check mark that is visible only for the flagged
	 * member.
	 */
	public class PeopleAdapter extends BaseAdapter{

		private Context context;
		private LayoutInflater inflater;
		private ArrayList<MyHomePeople> mHomePeopleList;
		/**
		 * Options shared by every row: 45dp square, 30dp corner radius, cropped, with the default
		 * photo shown while loading and on failure.
		 */
		private ImageOptions imageOptions;  
		
		public PeopleAdapter(Context context,ArrayList<MyHomePeople> mHomePeopleList){
			this.context = context;
			this.mHomePeopleList = mHomePeopleList;
			inflater = LayoutInflater.from(context);
			imageOptions = new ImageOptions.Builder()  
			        .setSize(DensityUtil.dip2px(45), DensityUtil.dip2px(45))  
			        .setRadius(DensityUtil.dip2px(30))  
			        .setCrop(true)  
			        .setLoadingDrawableId(R.drawable.photo_default)  
			        .setFailureDrawableId(R.drawable.photo_default)  
			        .build();
		}
		
		@Override
		public int getCount() {
			return mHomePeopleList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mHomePeopleList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@SuppressLint("ViewHolder") 
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			// The recycled view is ignored, so a new row is inflated on every call.
			view = inflater.inflate(R.layout.my_home_change_power_item, null);
			MyHomePeople people = mHomePeopleList.get(pos);
			ImageView image = (ImageView) view.findViewById(R.id.change_power_image);
			TextView nickName = (TextView) view.findViewById(R.id.change_power_phone);
			ImageView sure = (ImageView) view.findViewById(R.id.change_power_sure);
			x.image().bind(image, people.getPhotoUrl(), imageOptions);
			nickName.setText(people.getPhone());
			if(people.isDelState()){
				sure.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the check mark's space, so rows line up whether
				// selected or not.
				sure.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}
	/**
	 * 确认申请
	 * @param targetUid
	 */
	private void sureChange(String targetUid) {
		// The body sends the current user's guid and equipment guid together with the chosen
		// member's guid.
		RequestParams params = Utils.getRobotParams(Urls.CHANNGE_FAMILY_CONTROL);
		User user = ((Apps)getApplication()).getUser_2();
		params.addBodyParameter("userGuid", user.getUserGuid());
		params.addBodyParameter("targetUserGuid", targetUid);
		params.addBodyParameter("equipGuid", user.getEquipGuid());
		x.http().request(HttpMethod.PUT, params, new CommonCallback<String>(){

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
					// The code arrives as a string and is parsed to int. A missing or non-numeric
					// value throws and is only logged, so the screen stays open.
					int code = Integer.parseInt(jsonObject.getString("code"));
					String msg = jsonObject.getString("msg");
					if(code == 200){
						Apps apps = (Apps) getApplication();
						User user = apps.getUser_2();
						// Before RESULT_OK is returned, the cached user's role is set to "211" and
						// written back through the application object.
						user.setUserRole("211");
						 apps.updateUserInfo(user);
						setResult(RESULT_OK);
						finish();
					}else{
						ToastUtil.ToastMessage(mContext, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
}
