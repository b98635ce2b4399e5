/*
 * Shows a pageable list of audio categories, seven rows per page, lets the user start or stop one
 * of them, and loads more categories from the server as the user reaches the last page. onCreate
 * reads the first items, the server's total count and the ids from the arguments, and onCreateView
 * builds the pages through firstrefreshPageView and refreshPageView. A row click updates the start
 * flags in the shared list, tells the host activity through OnItemClick and sends an XMPP order
 * message. MyOnPageChangeListener keeps the arrow icons in step with the page and calls
 * getDataFromServer, which appends the reply to the same list and rebuilds every page.
 */
package com.dradevio.app.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.ViewPagerAdapter;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.AudioCategorys;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.DialogUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FragmentInteraction extends Fragment {

	/**
	 * One LinearLayout per page, in page order; it backs the ViewPager adapter and refreshPageView
	 * clears and refills it.
	 */
	private List<View> mListViews = new ArrayList<View>();
	private String moduleString;
	private ViewPagerAdapter viewPagerAdapter;
	private ViewPager mViewPager;
	private int childPagePosition;
	private Context mContext;
	private User mUser;
	private List<AudioCategorys> mAudioDetailsList;
	/**
	 * Total number of categories the server reports; more pages are fetched while the loaded list
	 * is shorter than this.
	 */
	private int audioTotalCount;
	private ImageView mJiantouLeft;
	private ImageView mJiantouRight;
	private RelativeLayout mLeft;
	private RelativeLayout mRight;
	/**
	 * Number of server pages loaded so far; the next request asks for this plus one.
	 */
	private int mGetDataPage = 0;
	private String audioGuid;
	/**
	 * Row views in the same order as mAudioDetailsList, so index i here is the row for item i; the
	 * click handler relies on this to reset icons.
	 */
	private ArrayList<View> mImageList = new ArrayList<View>();
	private LayoutInflater inflater;
	private int mPageCount = 0;
	private OnItemClick mOnItemClick;
	private int pagePosition;
	/**
	 * Page last selected in the ViewPager, restored after getDataFromServer replaces the adapter.
	 */
	private int position = 0;

	public FragmentInteraction() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("onCreate\u65b9\u6cd5\u6267\u884c\u4e86\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
		System.out.println("FragmentInteraction = onCreate");
		this.mContext = getActivity();
		this.mUser = Apps.getInstance().getUser_2();
		// The fragment must be created with arguments that hold a "data" list; a missing bundle or
		// list throws a NullPointerException here or in the size log below.
		Bundle bundle = getArguments();
		moduleString = bundle.getString("module");
		pagePosition = bundle.getInt("pagePosition");
		childPagePosition = bundle.getInt("childPagePosition");
		mAudioDetailsList = (List<AudioCategorys>) bundle
				.getSerializable("data");
		audioGuid = bundle.getString("audioGuid");
		String maudioTotalCount = bundle.getString("audioTotalCount");
		Log.i("qidong", "maudioTotalCount:" + maudioTotalCount);
		Log.i("qidong", "mAudioDetailsList.size()的大小是:"
				+ mAudioDetailsList.size());
		// A missing count is taken as zero, which stops all paging requests; a non-numeric string
		// makes parseInt throw NumberFormatException.
		if (maudioTotalCount != null) {
			audioTotalCount = Integer.parseInt(maudioTotalCount);
		} else {
			audioTotalCount = 0;
		}

		// Ceiling division by seven rows per page, e.g. 15 gives 2 + 1 = 3 pages;
		// firstrefreshPageView later replaces this with a count based on the loaded items.
		mPageCount = audioTotalCount % 7 == 0 ? audioTotalCount / 7
				: audioTotalCount / 7 + 1;
		LogUtil.i("mAudioDetailsList中数据的个数:" + mAudioDetailsList.size());
		inflater = LayoutInflater.from(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("onCreateView\u65b9\u6cd5\u6267\u884c\u4e86\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
		container.removeAllViews();
		System.out.println("FragmentInteraction = onCreateView");
		View view = inflater
				.inflate(R.layout.activity_fragment_interation, null);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mJiantouLeft = (ImageView) view
				.findViewById(R.id.interaction_jiantou_left);
		mJiantouRight = (ImageView) view
				.findViewById(R.id.interaction_jiantou_right);
		mLeft = (RelativeLayout) view.findViewById(R.id.jiantou_left);
		mRight = (RelativeLayout) view.findViewById(R.id.jiantou_right);
		// Needs mViewPager and the arrow views found above, so it must run after these lookups.
		firstrefreshPageView();
		return view;
	}

	/**
	 * 说明：第一次进来刷新界面
	 */
	private void firstrefreshPageView() {
		MyOnPageChangeListener pageChangeListener = new MyOnPageChangeListener();
		mViewPager.addOnPageChangeListener(pageChangeListener);
		// Pages are counted from the items actually loaded, not from the server total, so only
		// loaded items get pages.
		mPageCount = mAudioDetailsList.size() % 7 == 0 ? mAudioDetailsList
				.size() / 7 : mAudioDetailsList.size() / 7 + 1;

		refreshPageView();
		// Gives the pager 336 dp of height, room for seven 48 dp rows (7 × 48 = 336).
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				StringUtil.dpTopx(mContext, 336));
		lp.weight = 1;
		mViewPager.setLayoutParams(lp);
		mViewPager.setPadding(StringUtil.dpTopx(mContext, 16), 0,
				StringUtil.dpTopx(mContext, 16), 0);
		// An adapter from an earlier view creation is reused; it still wraps mListViews, which
		// refreshPageView has just refilled.
		if (viewPagerAdapter == null) {
			viewPagerAdapter = new ViewPagerAdapter(mListViews);
		}
		mViewPager.setAdapter(viewPagerAdapter);
		mViewPager.setCurrentItem(childPagePosition);
		// Page 0 is not reported by the ViewPager on opening, so it is reported here while items
		// are still missing.
		if (mViewPager.getCurrentItem() == 0
				&& mAudioDetailsList.size() < audioTotalCount) {
			pageChangeListener.onPageSelected(0);
		}
		/**
		 * 往左滑动
		 */
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one page unless the pager is already on page 0.
				if (mViewPager.getCurrentItem() - 1 >= 0) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
				}
			}
		});
		/**
		 * 往右滑动
		 */
		mRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i("当前的position是:" + position);
				if (mViewPager.getCurrentItem() + 1 <= mPageCount) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
			}
		});
		// With a single page there is nowhere to move, so both arrows are shown grey.
		if (mPageCount == 1) {
			mJiantouLeft.setBackgroundResource(R.drawable.jiantou_hui);
			mJiantouRight.setBackgroundResource(R.drawable.jiantou_you_hui);
		}
	}

	/**
	 * Rebuilds all page views from mAudioDetailsList, putting item poi = i * 7 + j on page i, row
	 * j; with 15 items, pages 0 and 1 hold seven rows each and page 2 holds only item 14. Callers
	 * must hand mListViews to an adapter again for the change to show.
	 */
	private void refreshPageView() {
		mListViews.clear();
		mImageList.clear();
		mPageCount = mAudioDetailsList.size() % 7 == 0 ? mAudioDetailsList
				.size() / 7 : mAudioDetailsList.size() / 7 + 1;
		for (int i = 0; i < mPageCount; i++) {
			LinearLayout mPageView = new LinearLayout(mContext);
			LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPageView.setOrientation(LinearLayout.VERTICAL);
			mPageView.setLayoutParams(params0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					StringUtil.dpTopx(mContext, 48) + 1);
			for (int j = 0; j < 7; j++) {
				// Stops filling the last page once the items run out.
				if (i * 7 + j > mAudioDetailsList.size() - 1) {
					break;
				}
				final int poi = i * 7 + j;
				final AudioCategorys data = mAudioDetailsList.get(poi);
				View childViewItem = inflater.inflate(
						R.layout.child_data_item, null);
				TextView name = (TextView) childViewItem
						.findViewById(R.id.name);
				name.setText(data.acName.trim());
				TextView isStart = (TextView) childViewItem
						.findViewById(R.id.is_start);
				if (data.isStart == true) {
					isStart.setBackgroundResource(R.drawable.zhengzaibofang);
				} else {
					isStart.setBackgroundResource(R.drawable.baofan);
				}
				childViewItem.setLayoutParams(params);
				mImageList.add(childViewItem);
				childViewItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The new state is the opposite of the clicked item's current one.
						boolean isStart = !data.isStart() ? true : false;
						// Only one item may be playing: every other item is marked stopped and its
						// icon reset, found through the same index in mImageList.
						for (int i = 0; i < mAudioDetailsList.size(); i++) {
							if (i != poi) {
								mAudioDetailsList.get(i).setStart(false);
								View view = mImageList.get(i)
										.findViewById(R.id.is_start);
								view.setBackgroundResource(R.drawable.baofan);
							}
						}
						data.setStart(isStart);
						// Starting sends the first audio detail's adGuid as the action and
						// stopping sends "close"; in both cases the host hears of it first through
						// itemClick and then onClose.
						if (data.isStart()) {
							mOnItemClick.itemClick(pagePosition, poi, true);
							mOnItemClick.onClose(moduleString, true);
							View view0 = mImageList.get(poi)
									.findViewById(R.id.is_start);
							view0.setBackgroundResource(R.drawable.zhengzaibofang);
							sendMessage(mAudioDetailsList.get(poi).audioDetails
									.get(0).adGuid);
						} else {
							mOnItemClick.itemClick(pagePosition, poi, false);
							mOnItemClick.onClose(moduleString, false);
							View view1 = mImageList.get(poi)
									.findViewById(R.id.is_start);
							view1.setBackgroundResource(R.drawable.baofan);
							sendMessage("close");
						}
					}

				});
				mPageView.addView(childViewItem);
			}
			mListViews.add(mPageView);
		}
	}

	/**
	 * Fetches one more page of categories with a GET request, but only when
	 * DialogUtils.checkUserBindDevice allows it, and shows a loading dialog while it waits.
	 */
	private void getDataFromServer(RequestParams params) {
		if (DialogUtils.checkUserBindDevice(mContext)) {
			LoadingDialog.getInstance().show(mContext, "加载中....", false);
			x.http().request(HttpMethod.GET, params,
					new Callback.CommonCallback<String>() {
						@Override
						public void onSuccess(String result) {
							LoadingDialog.getInstance().dismissDialog();
							try {
								JSONObject json = JSON.parseObject(result);
								int code = json.getIntValue("code");
								String msg = json.getString("msg");
								if (code == 200) {
									// The counter only advances on code 200, so after a failed
									// reply the next request asks for the same page again.
									mGetDataPage++;
									JSONArray jsonCategorysArray = json
											.getJSONArray("audioCategorys");
									if (jsonCategorysArray != null
											&& jsonCategorysArray.size() > 0) {
										List<AudioCategorys> mTempAudioDetailsList = new ArrayList<AudioCategorys>();
										for (int i = 0; i < jsonCategorysArray
												.size(); i++) {
											AudioCategorys mAudioCategorys;
											JSONObject object = jsonCategorysArray
													.getJSONObject(i);
											mAudioCategorys = JSON
													.parseObject(
															object.toJSONString(),
															AudioCategorys.class);
											mTempAudioDetailsList
													.add(mAudioCategorys);
										}
										// New items are appended, all pages are rebuilt, and a
										// fresh adapter is set; setting an adapter moves the pager
										// to its first page, so the last selected page is restored
										// afterwards.
										if (!mTempAudioDetailsList.isEmpty()) {
											mAudioDetailsList
													.addAll(mTempAudioDetailsList);
											refreshPageView();
											viewPagerAdapter = new ViewPagerAdapter(
													mListViews);
											mViewPager
													.setAdapter(viewPagerAdapter);
											mViewPager.setCurrentItem(position);
										}
									} else {
										// An empty or absent array means there is nothing more to
										// load, so the right arrow turns grey and the left one
										// stays active.
										mJiantouLeft.setBackgroundResource(R.drawable.jiantou);
										mJiantouRight
												.setBackgroundResource(R.drawable.jiantou_you_hui);
									}
								}
							} catch (Exception e) {
								// Parse errors are only logged, and the list and pages stay as
								// they were.
								e.printStackTrace();
								LogUtil.e(e.toString());
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							// Every ending callback dismisses the loading dialog.
							LoadingDialog.getInstance().dismissDialog();
						}

						@Override
						public void onCancelled(CancelledException cex) {
							LoadingDialog.getInstance().dismissDialog();
						}

						@Override
						public void onFinished() {
							LoadingDialog.getInstance().dismissDialog();
						}
					});
		}
	}

	/*
	 * 起播 关闭的回调接口
	 */
	public interface OnItemClick {

		/**
		 * Called on each row click with this fragment's pagePosition, the item index and its new
		 * state.
		 */
		public void itemClick(int pagePosition, int position, boolean isStart);

		/**
		 * Called right after itemClick with this fragment's module string and the same state.
		 */
		public void onClose(String module, boolean isStart);

		/**
		 * Called each time a page is selected, with this fragment's pagePosition and the selected
		 * page index.
		 */
		public void onPageChange(int pagePosition, int position);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.i("onAttach\u65b9\u6cd5\u6267\u884c\u4e86\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
		// The host activity must implement OnItemClick, or this cast throws ClassCastException.
		mOnItemClick = (OnItemClick) activity;
	}

	/**
	 * Records the selected page, tells the host, sets the arrow icons and asks for more data on
	 * the last page.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int page) {
			position = page;
			mOnItemClick.onPageChange(pagePosition, position);
			// With one page both arrows are grey; on page 0 the left arrow is grey; on the last
			// page the right arrow is grey only once every item is loaded, because more pages can
			// still arrive.
			if (mPageCount != 1) {
				if (page == 0) {
					mJiantouLeft.setBackgroundResource(R.drawable.jiantou_hui);
					mJiantouRight.setBackgroundResource(R.drawable.jiantou_you);
				} else if (page == mPageCount - 1
						&& audioTotalCount == mAudioDetailsList.size()) {
					mJiantouLeft.setBackgroundResource(R.drawable.jiantou);
					mJiantouRight
							.setBackgroundResource(R.drawable.jiantou_you_hui);
				} else {
					mJiantouLeft.setBackgroundResource(R.drawable.jiantou);
					mJiantouRight.setBackgroundResource(R.drawable.jiantou_you);
				}
			} else {
				mJiantouLeft.setBackgroundResource(R.drawable.jiantou_hui);
				mJiantouRight
						.setBackgroundResource(R.drawable.jiantou_you_hui);
			}
			// 当滑动到最后一页并且当前数据的总数小于接口返回的总数时请求下一页数据
			if (page == mPageCount - 1
					&& mAudioDetailsList.size() < audioTotalCount) {
				// Sent every time the last page is selected while items are still missing.
				// mGetDataPage counts the pages loaded so far, so the first request asks for page 1.
				RequestParams params = Utils
						.getRobotParams(Urls.ChildenAudioDetailsInqure);
				params.addBodyParameter("equipGuid", mUser.getEquipGuid());
				params.addBodyParameter("audioGuid", audioGuid);
				params.addBodyParameter("page",
						String.valueOf(mGetDataPage + 1));// 页数
				getDataFromServer(params);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.i("onActivityCreated\u65b9\u6cd5\u6267\u884c\u4e86\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.i("onStart\u65b9\u6cd5\u6267\u884c\u4e86\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.i("onDestroyView\u65b9\u6cd5\u6267\u884c\u4e86\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i("onDestroy\u65b9\u6cd5\u6267\u884c\u4e86\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.i("onDetach\u65b9\u6cd5\u6267\u884c\u4e86\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
	}

	/**
	 * Sends an XMPP order message for this module under the "recreation" feature, from the user's
	 * device JID, with actionString as its action.
	 */
	private void sendMessage(String actionString) {
		Msg mMsg = new Msg();
		mMsg.setAction(actionString);
		mMsg.setModule(moduleString);
		mMsg.setFeatures("recreation");
		mMsg.setSender(mUser.getEquipOpenfireJid());
		mMsg.setProperty("order");
		XmppNewsManager.getInstance().sendMessage(mMsg, mContext);
		LogUtil.e(actionString + "-----------" + moduleString);
	}
}
