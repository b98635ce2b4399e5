/*
 * Shows a child-interaction screen that loads the bound device's cartoon list and audio categories
 * with one GET request and builds both sections from the reply. onStart fetches on each start. A
 * 200 reply goes through initUI to initCatoonUI, which fills a horizontal strip with at most four
 * cartoon tiles plus a more tile. It also goes to initMusicUI, which drops empty categories,
 * builds one weighted tab per remaining category with initPreviousMusicsModel, and shows category
 * 0 in R.id.content. mMusicslist, temparrayList, mRadisButtonList, pagePotionList and
 * mFragmentList are kept index-aligned, with one entry per shown category. The FragmentInteraction
 * callbacks report the played item, the saved child page and whether a close order is owed, and
 * onDestroy sends those close orders over XMPP.
 */
package com.dradevio.app.main.avtivity.child;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.InteractionFace;
import com.dradevio.app.main.avtivity.InteractionMove;
import com.dradevio.app.main.avtivity.base.BaseFragmentActivity;
import com.dradevio.app.main.avtivity.resourcemanager.ResourceManage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.child.ChildInteractionHomeBean;
import com.dradevio.app.main.bean.resourcemanager.Audio;
import com.dradevio.app.main.bean.resourcemanager.AudioCategorys;
import com.dradevio.app.main.bean.resourcemanager.Cartoon;
import com.dradevio.app.main.fragment.FragmentInteraction;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.DialogUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChildInteractionAcitivity extends BaseFragmentActivity implements
		View.OnClickListener, FragmentInteraction.OnItemClick {

	private Context mContext;
	/**
	 * Read once in onCreate and used for the device GUID, the tab-independent manager check and
	 * the sender JID of close orders; initView dereferences it, so getUser_2 must return a user
	 * before this activity starts.
	 */
	private User mUser;

	public List<Audio> mMusicslist; // 儿童互动儿歌/音频列表
	public List<Cartoon> mCatoonslist; // 儿童互动动画片列表
	private TextView mCatoonsNums; // 儿童互动-动画片数量

	private LinearLayout mCatoonHorizontalListView; // 儿童互动-动画片列表（可水平滑动）
	private LinearLayout mResourceManger; // 资源管理（点击跳转）

	/**
	 * Tab labels in tab order; changeRadioButtonBg styles them by their index in this list.
	 */
	private List<TextView> mRadisButtonList = new ArrayList<>(); // 音乐类别容器
	private FragmentManager fragmentManager;
	/**
	 * Slot i holds the fragment for category i; starts with six slots and is replaced by a larger
	 * array in initMusicUI when there are more categories.
	 */
	private Fragment[] mFragmentList = new Fragment[6];
	private FragmentTransaction transaction;
	/**
	 * Saved child page per category, reset to 0 for every category on each load and updated by
	 * onPageChange; passed as childPagePosition so a reopened tab resumes its page.
	 */
	public List<Integer> pagePotionList = new ArrayList<>();

	private LinearLayout radioGroup; // 栏目布局
	private int screenWidth; // 屏幕的宽度
	/**
	 * When true, onDestroy sends a close order for module video through sendMessage.
	 */
	private boolean mp4IsNeedClose = false;
	/**
	 * Set through onClose; when true, onDestroy sends a close order for mp3ModuleString.
	 */
	private boolean mp3IsNeedClose = false;
	/**
	 * Static, so the last module reported by onClose is shared by all instances of this activity.
	 */
	private static String mp3ModuleString = "";
	
	/**
	 * Collects categories whose audioCount is 0 so initMusicUI can remove them after its scan.
	 */
	private List<Audio> mTempMusicslist=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_interaction_layout);
		mContext = this;
		mUser = Apps.getInstance().getUser_2();

		initView();

		findViewById(R.id.dabai_move).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext,
								InteractionMove.class));
					}
				});

		findViewById(R.id.dabai_face).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext,
								InteractionFace.class));
					}
				});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the screen reloads each time the activity becomes visible again;
		// clearing first keeps zero-count entries of an earlier load out of the new removal pass.
		mTempMusicslist.clear();
		RequestParams resqustResquestParams = setResquestParams();
		getDataFromServer(resqustResquestParams);
	}

	/**
	 * 从服务器获取动画片和 儿歌的数据
	 * 
	 * @param resqustResquestParams
	 */
	private void getDataFromServer(RequestParams resqustResquestParams) {
		// Nothing is requested, and no loading dialog is shown, unless the user has a bound
		// device.
		if (DialogUtils.checkUserBindDevice(mContext)) {
			LoadingDialog.getInstance().show(mContext, "加载中....");
			x.http().request(HttpMethod.GET, resqustResquestParams,
					new Callback.CommonCallback<String>() {

						@Override
						public void onSuccess(String result) {
							// The dialog is dismissed in every callback, including onFinished, so
							// it closes on success, error or cancel.
							LoadingDialog.getInstance().dismissDialog();
							// initUI runs inside this try, so a parse failure, a non-numeric
							// audioCount or a failed cast while building the UI is logged here
							// instead of escaping; views changed before the exception stay as they
							// are.
							try {
								ChildInteractionHomeBean mChildInteractionHomeBean = JSON
										.parseObject(result,
												ChildInteractionHomeBean.class);
								int code = mChildInteractionHomeBean.code;
								String msg = mChildInteractionHomeBean.msg;
								// Only code 200 updates the screen; any other code keeps the
								// previous content and shows a failure toast.
								if (code == 200) {
									initUI(mChildInteractionHomeBean);
								} else {// 服务器错误
									ToastUtil
											.ToastFailLoadingMessage(mContext);
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.e(e.toString());
							}

						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							ToastUtil.ToastFailLoadingMessage(mContext);
							LoadingDialog.getInstance().dismissDialog();
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {
							LoadingDialog.getInstance().dismissDialog();
						}

						@Override
						public void onFinished() {
							LoadingDialog.getInstance().dismissDialog();
						}
					});
		}
	}

	private void initUI(ChildInteractionHomeBean mChildInteractionHomeBean) { // 执行ui更新的函数
		initCatoonUI(mChildInteractionHomeBean.cartoon);// 更新动画片ui
		initMusicUI(mChildInteractionHomeBean.audio);
	}

	/**
	 * A null list shows "(0)"; otherwise the label is the list size, e.g. 7 cartoons show "(7)",
	 * and the strip is rebuilt.
	 */
	protected void initCatoonUI(List<Cartoon> cartoon) {
		mCatoonslist = cartoon;
		if (mCatoonslist != null) {
			mCatoonsNums.setText("(" + mCatoonslist.size() + ")");
			mCatoonsNums.setVisibility(View.VISIBLE);
			initCatoonView();
		} else {
			mCatoonsNums.setText("(0)");
			mCatoonsNums.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Entry i is the category list of tab i once initMusicUI has filtered mMusicslist. It is
	 * cleared on each load and also read by itemClick.
	 */
	private ArrayList<ArrayList<AudioCategorys>> temparrayList = new ArrayList<>();

	private void initMusicUI(List<Audio> audio) {// 更新音乐ui
		Log.i("size", "音频的大小是" + (audio == null ? 0 : audio.size()));
		// mMusicslist is the bean's own list, so removing zero-count entries below changes that
		// list.
		mMusicslist = audio;
		if (temparrayList != null) {
			temparrayList.clear();
		}
		if (mMusicslist != null) {
			radioGroup.removeAllViews();
			// Splits by audioCount: counts above 0 keep their category list in temparrayList, and
			// counts of exactly 0 are queued for removal. Example: counts "3","0","5" give two
			// temparrayList entries and queue the middle category. Integer.valueOf throws on a
			// null or non-numeric count.
			for (int i = 0; i < mMusicslist.size(); i++) {
				if(Integer.valueOf(mMusicslist.get(i).audioCount)>0){
					// The cast requires the parsed audioCategorys list to be an ArrayList.
					temparrayList.add((ArrayList<AudioCategorys>) mMusicslist
							.get(i).audioCategorys);
				}else if(Integer.valueOf(mMusicslist.get(i).audioCount)==0){
					mTempMusicslist.add(mMusicslist.get(i));
				}
				
			}
			// 暴力删除audioCount=0的对象
	        Iterator iter = mTempMusicslist.iterator();
	        // Removing after the loop avoids changing mMusicslist while indexing through it; in
	        // the example the list ends with the two non-empty categories, matching temparrayList
	        // index for index.
	        while ( iter.hasNext() ) {
	        	Audio object = (Audio) iter.next();

	            if ( mMusicslist.contains(object) ) {
	                mMusicslist.remove(object);
	            }
	        }
			// With no non-empty category the tab bar is hidden and R.id.content is left as it was.
			if(mMusicslist.size() == 0){
				radioGroup.setVisibility(View.INVISIBLE);
			}else{
				radioGroup.setVisibility(View.VISIBLE);
			mRadisButtonList.clear();
			pagePotionList.clear();
			// Grows the array so every category has a slot; it never shrinks, so extra slots from
			// an earlier load remain.
			if (mFragmentList.length < mMusicslist.size()) {
				mFragmentList = new Fragment[mMusicslist.size()];
			}
			// Builds tab i for category i and seeds its saved child page with 0.
			for (int i = 0; i < mMusicslist.size(); i++) {
				initPreviousMusicsModel(mMusicslist.size(), i);
				pagePotionList.add(0);
			}
	
			// Shows category 0 on every load, using the same argument keys as the tab click
			// listener.
			transaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", temparrayList.get(0));
			bundle.putString("audioGuid", mMusicslist.get(0).audioGuid);
			bundle.putString("audioTotalCount", mMusicslist.get(0).audioCount);
			bundle.putString("module", mMusicslist.get(0).audioEnglishName);
			bundle.putInt("pagePosition", 0);
			bundle.putInt("childPagePosition", pagePotionList.get(0));
			if (mFragmentList[0] != null) {
				mFragmentList[0].setArguments(bundle);
				transaction.replace(R.id.content, mFragmentList[0]);
				transaction.commit();
			}
			// Highlights tab 0 to match the fragment just shown.
			changeRadioButtonBg(0);
			}
		}else {
			radioGroup.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 初始化音频 view
	 * 
	 * @param position
	 */
	public void initPreviousMusicsModel(int total, int position) {
		LinearLayout.LayoutParams params = null;

		int tempposition = position;
		// Tab bar width is the screen width less 16dp.
		int width = screenWidth - StringUtil.dpTopx(mContext, 16);
		int height = StringUtil.dpTopx(mContext, 32);

		LogUtil.e("\n\n" + radioGroup.getHeight() + ""+","+radioGroup.getWidth());

		int temp = position;
		// A total of 0 adds nothing; initMusicUI passes the category count, which is above 0
		// there.
		if (total != 0) {
			// Trims the width to a multiple of total so the tabs divide it evenly. Example: if
			// 16dp is 48px on a 1080px screen, width is 1032; with 5 tabs the remainder 2 is
			// removed, giving 1030 and 206px per tab. The bar's layout params are replaced only
			// when there is a remainder.
			if (width % total != 0) {
				int result = width % total;
				width -= result;
				params = new LinearLayout.LayoutParams(width, height);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				params.setMargins(StringUtil.dpTopx(mContext, 16),
						StringUtil.dpTopx(mContext, 12),
						StringUtil.dpTopx(mContext, 16), 0);
				params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				radioGroup.setLayoutParams(params);
			}

			int sonHeight = height;
			int sonWidth = width / total;

			View  inflate = View.inflate(mContext,
					R.layout.child_interaction_playmusics_radiobuttonitem, null);
			LogUtil.e("\n\n" + sonWidth + "," + sonHeight);
			// Width 0 with weight 1 gives each tab an equal share of the bar, so sonWidth is only
			// logged.
			params = new LinearLayout.LayoutParams(0, sonHeight);
			params.weight = 1;
			params.gravity = Gravity.CENTER;
			inflate.setLayoutParams(params);
			TextView mChildAudioBT = (TextView) inflate
					.findViewById(R.id.child_audio_radiobt);
			mChildAudioBT.setText(mMusicslist.get(temp).audioName);
			mRadisButtonList.add(mChildAudioBT);

			// Each click builds a new fragment for the category at temp, replacing the one in its
			// slot, and restores that tab's child page from pagePotionList.
			inflate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					transaction = fragmentManager.beginTransaction();
					Bundle bundle = new Bundle();
					bundle.putSerializable("data",
							(Serializable) temparrayList.get(temp));
					bundle.putString("audioGuid",
							mMusicslist.get(temp).audioGuid);
					bundle.putString("audioTotalCount",
							mMusicslist.get(temp).audioCount);
					bundle.putString("module",
							mMusicslist.get(temp).audioEnglishName);
					bundle.putInt("pagePosition", temp);
					bundle.putInt("childPagePosition", pagePotionList.get(temp));

					mFragmentList[temp] = new FragmentInteraction();

					mFragmentList[temp].setArguments(bundle);
					transaction.replace(R.id.content, mFragmentList[temp]);
					transaction.commit();
					changeRadioButtonBg(temp);
					LogUtil.e("儿童界面的音频点击事件出发了");
				}
			});

			radioGroup.addView(inflate);

			// Fills the slot that initMusicUI shows for category 0. Position indexes
			// mFragmentList, which has at least one slot per category.
			mFragmentList[tempposition] = new FragmentInteraction();
		}

	}

	/**
	 * 根据系统传递过来的动画片数量来动态设置动画片view
	 */
	public void initCatoonView() {
		mCatoonHorizontalListView.removeAllViews();

		// Fewer than 5 cartoons are all shown; 5 or more show the first 4 plus a more tile.
		// Example: 7 cartoons give 4 tiles and the more tile.
		if (mCatoonslist.size() < 5) {
			for (int i = 0; i < mCatoonslist.size(); i++) {
				initPreviousCatoonsModel(i);
			}
		} else {
			for (int i = 0; i < 4; i++) {
				initPreviousCatoonsModel(i);
			}
			View fifthView = initCatoonsFifthViewModel();
			mCatoonHorizontalListView.addView(fifthView);
		}
	}

	/**
	 * 初始化单个动画片 view
	 * 
	 * @param i
	 */
	public void initPreviousCatoonsModel(int i) {
		// Copied into a local so the listener can capture it; the listener reads mCatoonslist at
		// click time, so it uses the list current then.
		int temp = i;

		View itemView = View
				.inflate(mContext, R.layout.horizontal_catoon_list_item, null);
		ImageView mCatoonIcon = (ImageView) itemView
				.findViewById(R.id.img_catoonlist_item);

		String carName = mCatoonslist.get(i).carName;

		mCatoonIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ListCatoonsView.class);
				// The cartoon name goes under PartDownLoadCatoonsFlag and this activity's name
				// under type for ListCatoonsView to read.
				intent.putExtra("PartDownLoadCatoonsFlag", carName);
				intent.putExtra("cartoonGuid", mCatoonslist.get(temp).carGuid);
				intent.putExtra("type", "ChildInteractionAcitivity");
				mContext.startActivity(intent);
			}
		});

		TextView mCatoonsName = (TextView) itemView
				.findViewById(R.id.text_catoonlist_item);

		x.image().bind(mCatoonIcon, mCatoonslist.get(i).carCoverAddress,
				Utils.getImagetRectangleOption("ResourceCatoons", 301, 212, 20));

		mCatoonsName.setText(carName);

		mCatoonHorizontalListView.addView(itemView);
	}

	/**
	 * 初始化【更多动画片】view
	 * 
	 * @return
	 */
	public View initCatoonsFifthViewModel() {
		View fifthView = View.inflate(mContext,
				R.layout.horizontal_catoon_list_item_addmore, null);

		ImageView mAddMoreCatoons = (ImageView) fifthView
				.findViewById(R.id.img_catoonlist_item_addmore);
		// Clicks reach this activity's onClick, which matches the image's id to open
		// MoreCatoonsActivity.
		mAddMoreCatoons.setOnClickListener(this);
		mAddMoreCatoons.setBackground(mContext.getResources().getDrawable(
				R.drawable.donghuapian_gegnduo));
		return fifthView;
	}

	private RequestParams setResquestParams() {
		// Builds the request for Urls.ChildenAudioInqure through Utils.getRobotParams and adds the
		// user's device GUID.
		RequestParams resqustResquestParams = Utils
				.getRobotParams(Urls.ChildenAudioInqure);
		resqustResquestParams.addBodyParameter("equipGuid",
				mUser.getEquipGuid());
		return resqustResquestParams;
	}

	/**
	 * 初始化操作
	 */
	private void initView() {
		mResourceManger = (LinearLayout) findViewById(R.id.resourcemanager);
		// True only when the user has a relation status and the role string equals "111";
		// otherwise the resource management entry is hidden.
		Boolean isManager = mUser.isRelationStatus()?(mUser.getUserRole().equals("111"))?true:false:false;
		if (isManager) { // 当前用户为管理员
			mResourceManger.setVisibility(View.VISIBLE);
		} else {
			mResourceManger.setVisibility(View.GONE);
		}
		mCatoonsNums = (TextView) findViewById(R.id.rl_resource_katongnum);
		mCatoonHorizontalListView = (LinearLayout) findViewById(R.id.horizon_listview_catoon);
		mResourceManger.setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();

		radioGroup = (LinearLayout) findViewById(R.id.main_radiogroup);

		// screenWidth is captured once here and sizes the tab bar in initPreviousMusicsModel.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;// 屏幕宽（像素，如：480px）

	}

	// 切换栏目的变换
	private void changeRadioButtonBg(int position) {
		Resources resources = getResources();
		// Nothing is styled until at least one tab has been added to the bar.
		if (radioGroup.getChildCount() > 0) {
			// First resets every tab to the unselected background for its place (first, last or
			// middle) with white text, then styles the selected one. With one tab, index 0 counts
			// as first and gets the left-end backgrounds.
			for (int i = 0; i < mRadisButtonList.size(); i++) {
				TextView radioView = mRadisButtonList.get(i);
				if (i == 0) {
					radioView
							.setBackgroundResource(R.drawable.ridio_button_centreleft_nochoice_bg);
				} else if (i == mRadisButtonList.size() - 1) {
					radioView
							.setBackgroundResource(R.drawable.ridio_button_centerright_nochoice_bg);
				} else {
					radioView
							.setBackgroundResource(R.drawable.ridio_button_center_nochoice_bg);

				}
				radioView.setTextColor(resources.getColor(R.color.white));
			}
			// position must be a valid index in mRadisButtonList.
			TextView radioView = mRadisButtonList.get(position);
			radioView.setTextColor(resources
					.getColor(R.color.ridio_choice_textcolor));
			if (position == 0) {
				radioView
						.setBackgroundResource(R.drawable.ridio_button_chooselef_bg);
			} else if (position == mRadisButtonList.size() - 1) {
				radioView
						.setBackgroundResource(R.drawable.ridio_button_chooseright_bg);
			} else {
				radioView
						.setBackgroundResource(R.drawable.ridio_button_chooseleft_bg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_catoonlist_item_addmore:// 更多动画片
			Intent moreCatoonsIntent = new Intent(mContext,
					MoreCatoonsActivity.class);
			Bundle moreCatoonsbundle = new Bundle();
			moreCatoonsbundle.putString("catoons", "动画片");
			LogUtil.e(mCatoonslist.toString());
			// Passes the whole cartoon list, not only the four shown, so the more screen can list
			// all of them; the cast requires the list to be Serializable.
			moreCatoonsbundle.putSerializable("mResourceCatoon",
					(Serializable) mCatoonslist);
			moreCatoonsbundle.putString("type", "ChildInteractionAcitivity");
			moreCatoonsIntent.putExtras(moreCatoonsbundle);
			mContext.startActivity(moreCatoonsIntent);
			break;

		case R.id.resourcemanager: // 资源管理
			startActivity(new Intent(mContext, ResourceManage.class));
			break;
		}
	}

	/**
	 * Sends an order message for module video and features recreation, with the device JID as
	 * sender; onDestroy calls it with close.
	 */
	private void sendMessage(String orderString) {
		Msg mMsg = new Msg();
		mMsg.setAction(orderString);
		mMsg.setModule("video");
		mMsg.setFeatures("recreation");
		mMsg.setSender(mUser.getEquipOpenfireJid());
		mMsg.setProperty("order");
		XmppNewsManager.getInstance().sendMessage(mMsg, mContext);
	}

	@Override
	public void onDestroy() {

		// Each flag adds one close order: the audio one uses the module last reported by onClose,
		// the other goes through sendMessage with module video.
		if (mp3IsNeedClose) {
			Msg mMsg = new Msg();
			mMsg.setAction("close");
			mMsg.setModule(mp3ModuleString);
			mMsg.setFeatures("recreation");
			mMsg.setSender(mUser.getEquipOpenfireJid());
			mMsg.setProperty("order");
			XmppNewsManager.getInstance().sendMessage(mMsg, mContext);
		}
		if (mp4IsNeedClose) {
			sendMessage("close");
		}
		super.onDestroy();
	}

	private int mPagePosition;
	private int mItemPosition;

	@Override
	public void itemClick(int pagePosition, int itemPosition, boolean isStart) {
		// Tracks the last reported item by page and item index. When a new report is on a
		// different page, the previously tracked item's isStart is cleared after both old indexes
		// are bounds-checked. Example: tracked (0,2), then a report of (1,0) sets
		// temparrayList[0][2].isStart to false and tracks (1,0); reports with a page outside
		// temparrayList are ignored.
		if (pagePosition < temparrayList.size()) {
			if (mPagePosition < temparrayList.size() && mItemPosition < temparrayList.get(mPagePosition).size()) {
				if (mPagePosition != pagePosition) {
					temparrayList.get(mPagePosition).get(mItemPosition).isStart = false;
				}
			}
			mItemPosition = itemPosition;
			mPagePosition = pagePosition;
		}

	}

	@Override
	public void onClose(String moduleString, boolean isNeedSendColse) {
		// Only records what onDestroy will need; nothing is sent here.
		mp3ModuleString = moduleString;
		mp3IsNeedClose = isNeedSendColse;
	}

	@Override
	public void onPageChange(int page, int position) {
		// page must index an entry created in initMusicUI, otherwise set throws; the value comes
		// back as childPagePosition when that tab is reopened.
		pagePotionList.set(page, position);
	}

}
