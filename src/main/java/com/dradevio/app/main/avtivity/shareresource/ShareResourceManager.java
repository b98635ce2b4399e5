/*
 * Shows a device's share uploads in two tabs: a local queue read from ShareResourceDao and driven
 * by the ShareResourceUpload instance for the intent's ftpid, and a paged list of finished uploads
 * fetched from the server. Upload callbacks find queued rows by name and post every change through
 * mHandler, so the lists and adapters are touched on the UI thread. The uploaded tab loads lazily:
 * uploadedIsNeedRefresh decides whether opening it refetches from page 0, and scrolling to the
 * bottom fetches the next page. In edit mode, uploaded rows can be selected and deleted in one
 * request, with mChoiceDeleteCount and the button labels kept in step with each row's choice flag.
 */
package com.dradevio.app.main.avtivity.shareresource;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.avtivity.shareresource.ShareUploadListen.ShareUploadDeleteListen;
import com.dradevio.app.main.bean.ShareResource;
import com.dradevio.app.main.dao.ShareResourceDao;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareResourceManager extends BaseActivity implements OnClickListener {

	/**
	 * Rows of the upload queue, loaded from the DAO and shared with mShareUpingAdapter, so any
	 * change here must be followed by notifyDataSetChanged.
	 */
	private List<ShareResource> mDataListUping = new ArrayList<ShareResource>();
	/**
	 * Rows of finished uploads, filled page by page from the server and shared with
	 * mShareUpedAdapter, which is created on the first successful fetch.
	 */
	private List<ShareResource> mDataListUped = new ArrayList<ShareResource>();

	private ListView mListViewUping;
	private ListView mListViewUped;
	private TextView mUpingView;
	private TextView mUpedView;
	private ShareUpingAdapter mShareUpingAdapter;
	private ShareUpedAdapter mShareUpedAdapter;
	private Context mContext;

	private AlertDialog mDeleteDialog;
	private String mFtpId;
	private RelativeLayout mEditLayout;
	private TextView mEditTextView;
	private LinearLayout mAllChoiceLayout;
	private TextView mAllChoiceView;
	private View mUpingNoData;
	private View mUpedNoData;
	/**
	 * Created during construction on the activity's thread, so runnables posted from upload or
	 * worker threads run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * When true, opening the uploaded tab clears the list and refetches from page 0. Every
	 * successful fetch or delete leaves it false, and a finished upload sets it back to true.
	 */
	private boolean uploadedIsNeedRefresh = true;
	/**
	 * Count of pages received so far, sent as the "index" of the next request, so it is also the
	 * index of the next page to fetch.
	 */
	private int page = 0;
	/**
	 * Set while a fetch is running, so the scroll listener does not start a second one.
	 */
	private boolean mIsLoadingUped = false;
	/**
	 * Number of uploaded rows whose choice flag is set; the delete button shows it, and it is
	 * compared with the list size to decide the select-all label.
	 */
	private int mChoiceDeleteCount = 0;
	private TextView mSpaceView;
	private String dabaiSpace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_resource_manager);
		mContext = this;
		// The ftpid selects the ShareResourceUpload instance used everywhere below, so it must be
		// read before any of the listeners are set.
		mFtpId = getIntent().getStringExtra("ftpid");
		dabaiSpace = getIntent().getStringExtra("space");
		initView();
		initData();
		// The space extra is parsed as a byte count; if it is not a number, the label is hidden
		// instead of showing partial text.
		if (dabaiSpace != null) {
			try {
				mSpaceView.setText("大白剩余空间为："
						+ StringUtil.reCalculateFileLength(Long
								.valueOf(dabaiSpace)));
			} catch (Exception e) {
				mSpaceView.setVisibility(View.GONE);
			}
		}

		mListViewUping.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ShareResource shareResource = mDataListUping
						.get(position);
				int currentState = shareResource.getState();
				// Rows in state 5 ignore taps. Tapping a row in state 1 moves it to 2. Tapping a
				// row in any other state moves it to 1 and first moves the first other row in
				// state 1 to 3, so at most one row is left in state 1.
				if (currentState != 5) {
					if (shareResource.getState() != 1) {
						for (ShareResource sr : mDataListUping) {
							int state = sr.getState();
							if (state == 1) {
								sr.setState(3);
								ShareResourceDao.getInstance().update(sr);
								break;
							}
						}
						shareResource.setState(1);
					} else {
						shareResource.setState(2);
					}
					// The new state is saved before the uploader is told, so the DAO and the
					// on-screen row agree even if the worker thread runs late.
					ShareResourceDao.getInstance().update(shareResource);
					mShareUpingAdapter.notifyDataSetChanged();

					final ShareResource shareResourceF = shareResource;
					// The uploader calls run on a worker thread: it receives the new state and
					// then its current transfer is stopped.
					new Thread() {
						public void run() {
							ShareResourceUpload
									.getInstanace(mFtpId)
									.updataDataState(shareResourceF);
							ShareResourceUpload.getInstanace(mFtpId)
									.stopUploadFile();
						};
					}.start();
				}
			}
		});
		// Returning true consumes the long press, so it does not also fire the item click that
		// would change the row's state.
		mListViewUping.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ShareResource shareResource = mDataListUping
						.get(position);
				showDeleteDialog(mContext, shareResource);
				return true;
			}

		});

		// The empty-queue placeholder acts as a back button.
		mUpingNoData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back(null);
			}
		});

		mEditLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens until the first fetch has created the adapter and the uploaded
				// list has rows.
				if (mShareUpedAdapter == null || mDataListUped.isEmpty()) {
					return;
				}
				// With edit mode on and at least one row chosen, the button deletes. A
				// confirmation is shown only when the select-all label reads "取消全选", which the
				// code sets exactly when every row is chosen.
				if (mShareUpedAdapter.isEdit && mChoiceDeleteCount > 0) {// 点亮删除
					if (mAllChoiceView.getText().equals("取消全选")) {// 删除全部
						new AlertDialog.Builder(mContext)
								.setTitle("温馨提示")
								.setMessage("是否全部删除")
								.setNegativeButton("否",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										})
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												deleteChoiceData();
												dialog.dismiss();
											}
										}).create().show();
					} else {
						deleteChoiceData();
					}
				} else {
					// With nothing chosen, the button switches edit mode on or off and shows or
					// hides the select-all bar with it.
					mShareUpedAdapter.isEdit = !mShareUpedAdapter.isEdit;
					if (mShareUpedAdapter.isEdit) {
						mEditTextView.setText("删除");
						mAllChoiceLayout.setVisibility(View.VISIBLE);
					} else {
						mEditTextView.setText("编辑");
						mAllChoiceLayout.setVisibility(View.GONE);
					}
					mShareUpedAdapter.notifyDataSetChanged();
				}
			}
		});

		mListViewUped.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps only change a row's choice outside edit mode. Example: with 3 rows,
				// choosing all three makes the count 3, so the label becomes "取消全选"; unchoosing
				// one gives 2 and "全选".
				if (mShareUpedAdapter.isEdit) {
					ShareResource shareResource = mDataListUped.get(position);
					shareResource.setIsChoice(!shareResource.getIsChoice());
					if (shareResource.getIsChoice()) {
						mChoiceDeleteCount++;
					} else {
						mChoiceDeleteCount--;
					}
					if (mChoiceDeleteCount <= 0) {
						mEditTextView.setText("删除");
					} else {
						mEditTextView.setText("删除(" + mChoiceDeleteCount + ")");
					}

					if (mChoiceDeleteCount == mDataListUped.size()) {
						mAllChoiceView.setText("取消全选");
					} else {
						mAllChoiceView.setText("全选");
					}
					mShareUpedAdapter.notifyDataSetChanged();
				}
			}
		});

		mAllChoiceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChoice = false;
				// The label decides the direction: if it contains "取消", every row is unchosen and
				// the count reset to 0; otherwise every row is chosen and the count set to the
				// list size.
				if (mAllChoiceView.getText().toString().contains("取消")) {
					isChoice = false;
					mAllChoiceView.setText("全选");
					mChoiceDeleteCount = 0;
					mEditTextView.setText("删除");
				} else {
					isChoice = true;
					mChoiceDeleteCount = mDataListUped.size();
					mEditTextView.setText("删除(" + mChoiceDeleteCount + ")");
					mAllChoiceView.setText("取消全选");
				}
				for (ShareResource shareResource : mDataListUped) {
					shareResource.setIsChoice(isChoice);
				}
				mShareUpedAdapter.notifyDataSetChanged();
			}
		});

		// The uploader may call these methods off the UI thread, so each of them posts its work to
		// mHandler.
		ShareResourceUpload.getInstanace(mFtpId).setUploadListener(
				new ShareUploadListen() {
					@Override
					public void success(final ShareResource shareResource) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Rows match by name, and only the first match is removed.
								for (ShareResource sR : mDataListUping) {
									if (sR.getName().equals(
											shareResource.getName())) {
										mDataListUping.remove(sR);
										break;
									}
								}
								mShareUpingAdapter.notifyDataSetChanged();

								// A finished upload makes the cached uploaded list stale: it is
								// cleared and the flag set, so the next visit to that tab
								// refetches.
								if (!uploadedIsNeedRefresh) {
									uploadedIsNeedRefresh = true;
									mDataListUped.clear();
									mChoiceDeleteCount = 0;
									mAllChoiceView.setText("全选");
									if (mShareUpedAdapter != null) {
										if (mShareUpedAdapter.isEdit) {
											mEditTextView.setText("删除");
										}
										mShareUpedAdapter.notifyDataSetChanged();
									}
								}
							}
						});
					}

					@Override
					public void start(ShareResource shareResource) {
						showUploadState(shareResource, 1);
					}

					@Override
					public void percent(final ShareResource shareResource, final int percent) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								for (ShareResource sR : mDataListUping) {
									if (sR.getName().equals(shareResource.getName())) {
										sR.setPercent(percent);
										sR.setUpedSize(shareResource.getUpedSize());
										break;
									}
								}
								mShareUpingAdapter.notifyDataSetChanged();
							}
						});
					}

					@Override
					public void error(ShareResource shareResource) {
						showUploadState(shareResource, 4);
					}
				});
		// Called after the listener is set, so callbacks from the first transfer reach this
		// screen.
		ShareResourceUpload.getInstanace(mFtpId).startUpload();
	}

	/**
	 * Shows the uploader's new state (1 uploading, 4 failed) on the row with the same name.
	 */
	private void showUploadState(final ShareResource shareResource, final int state) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ShareResource sR : mDataListUping) {
					if (sR.getName().equals(shareResource.getName())) {
						sR.setState(state);
						break;
					}
				}
				mShareUpingAdapter.notifyDataSetChanged();
			}
		});
	}

	protected void onDestroy() {
		// The listener is removed before the activity goes away, so later callbacks cannot post
		// updates to its views.
		ShareResourceUpload.getInstanace(mFtpId).removeUploadListener();
		super.onDestroy();
	}

	private void initView() {
		mListViewUping = (ListView) findViewById(R.id.share_resource_manager_uping_listview);
		mListViewUped = (ListView) findViewById(R.id.share_resource_manager_uped_listview);

		mUpingView = (TextView) findViewById(R.id.share_resource_manager_uping);
		mUpedView = (TextView) findViewById(R.id.share_resource_manager_uped);
		mEditTextView = (TextView) findViewById(R.id.share_resource_manager_edit_view);
		mEditLayout = (RelativeLayout) findViewById(R.id.share_resource_manager_edit_layout);
		mSpaceView = (TextView) findViewById(R.id.share_resource_manager_space);
		mAllChoiceLayout = (LinearLayout) findViewById(R.id.share_resource_manager_allchoice_layout);
		mAllChoiceView = (TextView) findViewById(R.id.share_resource_manager_allchoice_view);
		mUpingNoData = findViewById(R.id.share_uping_nodata);
		mUpedNoData = findViewById(R.id.share_uped_nodata);

		mUpingView.setOnClickListener(this);
		mUpedView.setOnClickListener(this);
	}

	/**
	 * The queue is read once here; after that it changes only through upload callbacks and
	 * deletes.
	 */
	private void initData() {
		mDataListUping.clear();
		mDataListUping.addAll(ShareResourceDao.getInstance().getList());
		mShareUpingAdapter = new ShareUpingAdapter(mContext, mDataListUping);
		mListViewUping.setAdapter(mShareUpingAdapter);
		mListViewUping.setDividerHeight(0);

		if (mDataListUping.isEmpty()) {
			mUpingNoData.setVisibility(View.VISIBLE);
			mListViewUping.setVisibility(View.GONE);
		} else {
			mUpingNoData.setVisibility(View.GONE);
			mListViewUping.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_resource_manager_uped:
			mUpingView.setTextColor(mContext.getResources().getColor(
					R.color.share_resource_nochoice));
			mUpingView.setBackgroundResource(R.drawable.guestitemseletorstyle);
			mUpedView.setTextColor(mContext.getResources().getColor(
					R.color.white));
			mUpedView.setBackgroundResource(R.drawable.share_manager_choice_bg);
			mListViewUping.setVisibility(View.GONE);
			mUpingNoData.setVisibility(View.GONE);
			mEditLayout.setVisibility(View.VISIBLE);
			mSpaceView.setVisibility(View.GONE);

			if (mShareUpedAdapter != null) {
				mShareUpedAdapter.notifyDataSetChanged();
			}
			// A stale list is cleared and refetched from page 0. Otherwise the cached rows are
			// shown again without a request.
			if (uploadedIsNeedRefresh) {
				page = 0;
				mDataListUped.clear();
				getUploadedData();
			} else {
				if (mDataListUped.isEmpty()) {
					mUpedNoData.setVisibility(View.VISIBLE);
					mListViewUped.setVisibility(View.GONE);
				} else {
					mUpedNoData.setVisibility(View.GONE);
					mListViewUped.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.share_resource_manager_uping:
			mUpingView.setTextColor(mContext.getResources().getColor(
					R.color.white));
			mUpingView.setBackgroundResource(R.drawable.share_manager_choice_bg);
			mUpedView.setTextColor(mContext.getResources().getColor(
					R.color.share_resource_nochoice));
			mUpedView.setBackgroundResource(R.drawable.guestitemseletorstyle);
			if (mDataListUping.isEmpty()) {
				mUpingNoData.setVisibility(View.VISIBLE);
				mListViewUping.setVisibility(View.GONE);
			} else {
				mUpingNoData.setVisibility(View.GONE);
				mListViewUping.setVisibility(View.VISIBLE);
			}

			mListViewUped.setVisibility(View.GONE);
			mUpedNoData.setVisibility(View.GONE);
			mEditLayout.setVisibility(View.GONE);
			mSpaceView.setVisibility(View.VISIBLE);

			mAllChoiceLayout.setVisibility(View.GONE);

			// Leaving the uploaded tab ends edit mode and clears every choice, so returning there
			// starts with nothing selected.
			if (mShareUpedAdapter != null) {
				if (mShareUpedAdapter.isEdit) {
					for (ShareResource shareResource : mDataListUped) {
						if (shareResource.getIsChoice()) {
							shareResource.setIsChoice(false);
						}
					}
					mEditTextView.setText("编辑");
				}
				mShareUpedAdapter.isEdit = false;
				mChoiceDeleteCount = 0;
				mAllChoiceView.setText("全选");
				mShareUpedAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private void showDeleteDialog(Context context,
			final ShareResource shareResource) {
		// The dialog is shown before setContentView is called on its window.
		mDeleteDialog = new AlertDialog.Builder(context).create();
		mDeleteDialog.show();
		Window window = mDeleteDialog.getWindow();
		window.setContentView(R.layout.main_dialog);
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mDeleteDialog.setCanceledOnTouchOutside(false);
		TextView content = (TextView) window.findViewById(R.id.main_content);
		Button sure = (Button) window.findViewById(R.id.main_sure);
		Button cancle = (Button) window.findViewById(R.id.main_cancle);

		content.setText("确定要删除这个任务吗");
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeleteDialog.dismiss();
				LoadingDialog.getInstance().show(mContext, "删除中...");
				new Thread() {
					public void run() {
						// deleteFtpFile blocks, so it runs on a worker thread. True removes the
						// row at once; false registers a delete listener whose callbacks later
						// remove the row or show an error.
						boolean isSuss = ShareResourceUpload.getInstanace(
								mFtpId).deleteFtpFile(shareResource);
						if (isSuss) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									LoadingDialog.getInstance().dismissDialog();
									mDataListUping.remove(shareResource);
									mShareUpingAdapter.notifyDataSetChanged();
								}
							});
						} else {
							// In this branch the loading dialog stays up until one of the
							// listener's two callbacks dismisses it.
							ShareResourceUpload.getInstanace(mFtpId)
									.setUploadDeleteListener(
											new ShareUploadDeleteListen() {
												@Override
												public void onDeletesuccess(
														String fileName) {
													mHandler.post(new Runnable() {
														@Override
														public void run() {
															LoadingDialog
																	.getInstance()
																	.dismissDialog();
															mDataListUping
																	.remove(shareResource);
															mShareUpingAdapter
																	.notifyDataSetChanged();
														}
													});
												}

												@Override
												public void onDeleteError(
														String fileName) {
													mHandler.post(new Runnable() {
														@Override
														public void run() {
															LoadingDialog
																	.getInstance()
																	.dismissDialog();
															ToastUtil
																	.ToastMessage(
																			mContext,
																			"删除失败");
														}
													});
												}
											});
						}

					};
				}.start();
			}
		});

		// 取消按钮点击事件
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeleteDialog.dismiss();
			}
		});
	}

	private void getUploadedData() {
		// mIsLoadingUped is cleared in onFinished, which runs after success, error or cancel, so
		// paging is not blocked after a failed request.
		LoadingDialog.getInstance().show(mContext, "加载中...");
		mIsLoadingUped = true;
		RequestParams params = Utils
				.getRobotParams(Urls.SHARE_RESOURCE_UPLOAD_SUCCESS);
		params.addBodyParameter("eqGuid", Apps.getInstance().getUser_2()
				.getEquipGuid());
		params.addBodyParameter("index", String.valueOf(page));
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LoadingDialog.getInstance().dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = Integer.parseInt(jsonObject.getString("code"));
					String msg = jsonObject.getString("msg");
					if (code == 200) {
						// page only advances on code 200, so a failed page is requested again with
						// the same index next time.
						page++;
						if (page > 0) {
							uploadedIsNeedRefresh = true;
						}
						JSONArray jsonArray = jsonObject.optJSONArray("list");
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);

								ShareResource shareResource = new ShareResource();
								shareResource.setName(jsonObj
										.optString("shareLibName"));
								shareResource.setResourcePath(jsonObj
										.optString("shareLibGuid"));

								// Server types are remapped: 3, which is also used when the field
								// is missing, becomes state 1; 1 becomes 3; 2 stays 2; any other
								// value leaves the state as ShareResource sets it by default.
								int state = jsonObj.optInt("shareLibType", 3);

								if (state == 3) {
									shareResource
											.setState(1);
								} else if (state == 1) {
									shareResource
											.setState(3);
								}
								if (state == 2) {
									shareResource
											.setState(2);
								}
								String size = jsonObj
										.optString("shareLibSize");
								// An empty size leaves the default size; a size that is not a
								// number throws, and the catch below skips the rest of this page.
								if(!TextUtils.isEmpty(size)){
									shareResource
									.setSize(Long.valueOf(size));
								}
								mDataListUped.add(shareResource);
							}
						}
						// The adapter and the scroll listener are created only once, on the first
						// successful fetch; later pages just notify.
						if (mShareUpedAdapter == null) {
							mShareUpedAdapter = new ShareUpedAdapter(mContext,
									mDataListUped);
							mListViewUped.setAdapter(mShareUpedAdapter);
							mListViewUped.setDividerHeight(0);
							mListViewUped
									.setOnScrollListener(new OnScrollListenerImple());
						} else {
							mShareUpedAdapter.notifyDataSetChanged();
						}
						// An empty result ends edit mode and resets the selection, so a stale
						// count cannot enable delete.
						if (mDataListUped.size() == 0) {
							mEditTextView.setText("编辑");
							mAllChoiceView.setText("全选");
							mAllChoiceLayout.setVisibility(View.GONE);
							mShareUpedAdapter.isEdit = false;
							mChoiceDeleteCount = 0;
						}
						
						// The edit bar is visible only while the uploaded tab is open, so
						// placeholder and list visibility are changed only when this tab is
						// showing.
						if (mEditLayout.getVisibility() == View.VISIBLE) {
							if (mDataListUped.isEmpty()) {
								mUpedNoData.setVisibility(View.VISIBLE);
								mListViewUped.setVisibility(View.GONE);
							} else {
								mUpedNoData.setVisibility(View.GONE);
								mListViewUped.setVisibility(View.VISIBLE);
							}
						}
					} else {
						ToastUtil.ToastMessage(mContext, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// After any success response, even a non-200 code or a parse error, the cached
				// list counts as fresh until an upload finishes.
				uploadedIsNeedRefresh = false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.ToastMessage(mContext, "加载列表失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				mIsLoadingUped = false;
				LoadingDialog.getInstance().dismissDialog();
			}
		});
	}

	private class OnScrollListenerImple implements OnScrollListener {

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Paging starts when the last visible row is the last item and its bottom lines up
			// with the list's bottom.
			int lastItem = firstVisibleItem + visibleItemCount;
			if (lastItem == totalItemCount) {
				View lastItemView = listView.getChildAt(listView
						.getChildCount() - 1);
				// Pages hold 20 rows. Example: 20 rows with page 1 gives 20/20 = 1, so page 1 is
				// fetched; if it brings 5 more, 25/20 = 1 no longer equals page 2 and paging
				// stops.
				if (lastItemView != null && !mIsLoadingUped
						&& listView.getBottom() == lastItemView.getBottom()
						&& mDataListUped.size() >= 20
						&& mDataListUped.size() / 20 == page) {
					getUploadedData();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView listview, int scrollState) {
		}
	}

	private void deleteChoiceData() {
		// Chosen rows are joined as resource paths, each followed by a comma; the last comma is
		// cut off before sending.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mDataListUped.size(); i++) {
			ShareResource shareResource = mDataListUped.get(i);
			if (shareResource.getIsChoice()) {
				sb.append(shareResource.getResourcePath() + ",");
			}
		}
		// Callers only get here with mChoiceDeleteCount above 0, so at least one path has been
		// appended.
		String deleteStr = sb.substring(0, sb.length() - 1);

		LoadingDialog.getInstance().show(mContext, "删除中...");
		RequestParams params = Utils.getRobotParams(Urls.SHARE_RESOURCE_DELETE);
		params.addBodyParameter("guids", deleteStr);
		params.addBodyParameter("type", "2");
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LoadingDialog.getInstance().dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = Integer.parseInt(jsonObject.getString("code"));
					String msg = jsonObject.getString("msg");
					if (code == 200) {

						// Chosen rows are collected first and removed afterwards, so the list is
						// not changed while being walked by index.
						List<ShareResource> choiceList = new ArrayList<ShareResource>();
						for (int i = 0; i < mDataListUped.size(); i++) {
							ShareResource shareResource = mDataListUped.get(i);
							if (shareResource.getIsChoice()) {
								choiceList.add(shareResource);
							}
						}

						for (ShareResource shareResource : choiceList) {
							mDataListUped.remove(shareResource);
						}

						// When every row is gone, page is reset and page 0 is fetched again.
						if (mDataListUped.size() == 0) {// 全部删除
							mAllChoiceView.setText("全选");
							mEditTextView.setText("删除");
							page = 0;
							getUploadedData();
						}
						choiceList.clear();
						mEditTextView.setText("删除");
						mChoiceDeleteCount = 0;
						mShareUpedAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.ToastMessage(mContext, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The list now matches the server, so the next tab switch shows it without
				// refetching.
				uploadedIsNeedRefresh = false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.ToastMessage(mContext, "删除失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				LoadingDialog.getInstance().dismissDialog();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// In edit mode, back ends the mode and clears all choices instead of leaving the screen.
		if (mShareUpedAdapter != null && mShareUpedAdapter.isEdit) {
			if (mChoiceDeleteCount > 0) {
				for (ShareResource shareResource : mDataListUped) {
					if (shareResource.getIsChoice()) {
						shareResource.setIsChoice(false);
					}
				}
			}
			mEditTextView.setText("编辑");
			mShareUpedAdapter.isEdit = false;
			mChoiceDeleteCount = 0;
			mAllChoiceView.setText("全选");
			mAllChoiceLayout.setVisibility(View.GONE);
			mShareUpedAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}
}
