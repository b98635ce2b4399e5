/*
 * Shows a list of cartoons, one row each. A row has a cover, a name, an all-download button and a
 * horizontal strip of episode tiles that getView rebuilds on every bind. Each tile's look comes
 * from its episode's isInstall status string. Tapping a downloadable tile POSTs to ADDCARTOON and
 * stores the status the server returns. The all-download button GETs DOWNLOADAllCatoons, marks
 * every episode that is not installed or waiting as downloading, and records the cartoon's guid.
 * Both paths write into the shared cartoon list and call notifyDataSetChanged, so the next getView
 * redraws from the updated model. setTypes must be called before the first getView, because
 * distinguishHotOrCommon calls equals on Types.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.resourcemanager.PartDownLoadCatoons;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.AddCatoonsBean;
import com.dradevio.app.main.bean.resourcemanager.Cartoon;
import com.dradevio.app.main.bean.resourcemanager.CartoonEpisode;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddCatoonAdapter extends BaseAdapter {
	private Context mContext;
	private List<Cartoon> cartoon;
	private String Types;

	private Handler mHandler;
	private User mUser;
	/**
	 * Guids of cartoons whose all-download request returned code 200. Entries are only ever added
	 * here. getView checks this set so the row's status text still reads "waiting" after the row
	 * view is recycled for another cartoon and then rebound.
	 */
	private final Set<String> mWaitingAllGuids = new HashSet<String>();

	public String getTypes() {
		return Types;
	}

	public void setTypes(String types) {
		Types = types;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Index 0 is the row layout. Indices 1 to 6 are the view ids that getView looks up, in that
	 * order, to fill the ViewHolder.
	 */
	private int[] resouceID = { R.layout.adapter_addcatoon,
			R.id.catoon_icon, R.id.catoon_name, R.id.catoon_downloadicon,
			R.id.catoon_downloadstate, R.id.son_catoon_litem_bt,
			R.id.resource_type };

	public AddCatoonAdapter(AddCatoonsBean parseObject, Context context) {
		cartoon = parseObject.cartoon;
		mUser = Apps.getInstance().getUser_2();
		mContext = context;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Splits the screen width, minus 12dp, into six columns, then subtracts the 9dp left
		// margin that initAddViewAdapter gives each tile. Example: 1080px wide at 3x density gives
		// (1080-36)/6 = 174, minus 27, so each tile is 147px square.
		mSmallViewWidth=(screenWidth-StringUtil.dpTopx(context, 12))/6-StringUtil.dpTopx(context, 9);
	}

	/**
	 * Takes the given user; the bean constructor takes the logged-in one. Both download click
	 * handlers read mUser.getEquipGuid().
	 */
	public AddCatoonAdapter(List<Cartoon> tempcartoon, User mUser,
			Context context) {
		cartoon = tempcartoon;
		this.mUser = mUser;
		mContext = context;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Same tile sizing as the bean constructor.
		mSmallViewWidth=(screenWidth-StringUtil.dpTopx(context, 12))/6-StringUtil.dpTopx(context, 9);
	}

	@Override
	public int getCount() {
		return cartoon.size();
	}

	@Override
	public Object getItem(int position) {
		return cartoon.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtil.i("当前条目的位置是:" + position);
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, resouceID[0], null);
			mViewHolder = new ViewHolder();
			mViewHolder.mIcon = (ImageView) convertView
					.findViewById(resouceID[1]);
			mViewHolder.mName = (TextView) convertView
					.findViewById(resouceID[2]);
			mViewHolder.mDownloadIcon = (ImageView) convertView
					.findViewById(resouceID[3]);
			mViewHolder.mState = (TextView) convertView
					.findViewById(resouceID[4]);
			mViewHolder.mSonCatoonsItemBT = (LinearLayout) convertView
					.findViewById(resouceID[5]);
			mViewHolder.mResourceType = (TextView) convertView
					.findViewById(resouceID[6]);
			mViewHolder.all_undownload = (LinearLayout) convertView
					.findViewById(R.id.all_undownload_bt);
			mViewHolder.mCatoon_download = (TextView) convertView
					.findViewById(R.id.catoon_downloadstate);
			// Stores the layout's default status text in the tag. Rows not in mWaitingAllGuids can
			// then be reset to it after recycling.
			mViewHolder.mCatoon_download.setTag(mViewHolder.mCatoon_download.getText());

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
			// The episode strip is re-added on every bind. A recycled row's old tiles must be
			// cleared first, or tiles would pile up.
			mViewHolder.mSonCatoonsItemBT.removeAllViews();
		}
		String isAll = cartoon.get(position).isAll;
		// An isAll of "0" means the whole cartoon has already been requested. The button then
		// draws as installed and gets no listener.
		Boolean isAllDownLoad = "0".equals(isAll);
		mViewHolder.mCatoon_download.setText(mWaitingAllGuids.contains(cartoon.get(position).carGuid)
				? "等待下载" : (CharSequence) mViewHolder.mCatoon_download.getTag());

		initAllDownLoading(position, mViewHolder, isAllDownLoad);
		// count decides how many tiles are drawn. A non-numeric count throws NumberFormatException
		// here.
		int tempsize = Integer.parseInt(cartoon.get(position).count);
		setHorListCatoons(position, mViewHolder, tempsize);
		distinguishHotOrCommon(position, convertView);
		
		// Fixes the cover at 122x87dp, the same size passed to the image options below.
		RelativeLayout.LayoutParams para=new RelativeLayout.LayoutParams(StringUtil.dpTopx(mContext, 122),StringUtil.dpTopx(mContext, 87));
		mViewHolder.mIcon.setLayoutParams(para);
		x.image().bind(mViewHolder.mIcon,
				cartoon.get(position).carCoverAddress,
				Utils.getImagetRectangleOption("ResourceCatoons",122,87,7));
		mViewHolder.mName.setText(cartoon.get(position).carName);
		return convertView;
	}

	/**
	 * 来源于热门还是普通资源
	 * @param position
	 * @param convertView
	 */
	private void distinguishHotOrCommon(int position,View convertView) {
		ViewHolder mviewHolder = ((ViewHolder) convertView.getTag());
		// For "addmore", positions 0 and 4 show section labels, positions 1 to 3 and 5 to 7 show
		// empty text, and position 8 onward hides the label. For "findmore", the label is only
		// made visible. Any other value leaves the label untouched.
		if(Types.equals("addmore")){
		switch (position) {
		case 0:
			mviewHolder.mResourceType.setText("热门推荐");
			mviewHolder.mResourceType.setVisibility(View.VISIBLE);
			break;
		case 1:
			mviewHolder.mResourceType.setText("");
			mviewHolder.mResourceType.setVisibility(View.VISIBLE);
			break;
		case 2:
			mviewHolder.mResourceType.setText("");
			mviewHolder.mResourceType.setVisibility(View.VISIBLE);
			break;
		case 3:
			mviewHolder.mResourceType.setText("");
			mviewHolder.mResourceType.setVisibility(View.VISIBLE);
			break;
		case 4:
			mviewHolder.mResourceType.setText("普通资源");
			mviewHolder.mResourceType.setVisibility(View.VISIBLE);
			break;
		case 5:
			mviewHolder.mResourceType.setText("");
			mviewHolder.mResourceType.setVisibility(View.VISIBLE);
			break;
		case 6:
			mviewHolder.mResourceType.setText("");
			mviewHolder.mResourceType.setVisibility(View.VISIBLE);
			break;
		case 7:
			mviewHolder.mResourceType.setText("");
			mviewHolder.mResourceType.setVisibility(View.VISIBLE);
			break;
			
		default:
			 mviewHolder.mResourceType.setVisibility(View.GONE);
			break;
		}
		}else if(Types.equals("findmore")){
			mviewHolder.mResourceType.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 设置全部下载按钮是否能被下载时视图的样式
	 * 
	 * @param position
	 * @param mViewHolder
	 * @param isAllDownLoad
	 */
	private void initAllDownLoading(final int position,
			final ViewHolder mViewHolder, Boolean isAllDownLoad) {
		// The installed background and null listener make the button inert once everything has
		// been requested.
		if (isAllDownLoad) {
			mViewHolder.all_undownload
					.setBackgroundResource(R.drawable.resource_install);
			mViewHolder.all_undownload.setOnClickListener(null);// 设置点击事件为空
		} else {
			mViewHolder.all_undownload
					.setBackgroundResource(R.drawable.resource_uninstall);
			mViewHolder.all_undownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed on error, on finish, and again on a successful 200
					// reply.
					LoadingDialog.getInstance().show(mContext, "加载中....");
					RequestParams robotParams = Utils
							.getRobotParams(Urls.DOWNLOADAllCatoons);
					robotParams.addBodyParameter("equipGuid",
							mUser.getEquipGuid());
					robotParams.addBodyParameter("cartoonGuid",
							cartoon.get(position).carGuid);
					x.http().request(HttpMethod.GET, robotParams,
							new Callback.CommonCallback<String>() {
								@Override
								public void onCancelled(Callback.CancelledException arg0) {
									LogUtil.e("全部下载网络请求的onCancelled方法执行了");
								}

								@Override
								public void onError(Throwable arg0,
										boolean arg1) {
									LogUtil.e("全部下载网络请求的onError方法执行了------------"
											+ arg0.toString());
									LoadingDialog.getInstance().dismissDialog();
									ToastUtil.ToastFailLoadingMessage(mContext);
								}

								@Override
								public void onFinished() {
									LogUtil.e("全部下载网络请求的onFinished方法执行了");
									LoadingDialog.getInstance().dismissDialog();

								}

								@Override
								public void onSuccess(String arg0) {
									LogUtil.e("全部下载网络请求的onSuccess方法执行了----------"
											+ arg0);
									JSONObject parseObject = JSON
											.parseObject(arg0);
									try {
										int code = parseObject
												.getInteger("code");
										// Besides the visual change, this updates the model. isAll
										// becomes "0", so the next bind keeps the button inert,
										// and the guid is added so the waiting text survives
										// recycling.
										if (code == 200) {// 就修改数据
											LogUtil.e("msg:"
													+ parseObject
															.getString("msg"));
											LoadingDialog.getInstance()
													.dismissDialog();
											mViewHolder.all_undownload
													.setBackgroundResource(R.drawable.resource_install);// 设置全部下载按钮为已下载样式
											cartoon.get(position).isAll = String
													.valueOf(0);
											mWaitingAllGuids.add(cartoon.get(position).carGuid);
											mViewHolder.mCatoon_download
													.setText("等待下载");
											List<CartoonEpisode> tempcartoonEpisode = cartoon
													.get(position).cartoonEpisode;// 设置正在下载
											// Episodes already installed ("200") or waiting
											// ("102") keep their status. Every other episode
											// becomes "103", so its tile shows the downloading
											// text after notifyDataSetChanged.
											for (CartoonEpisode cartoonEpisode : tempcartoonEpisode) {
												if (!(cartoonEpisode.isInstall
														.equals("200") || cartoonEpisode.isInstall
														.equals("102"))) {
													cartoonEpisode.isInstall="103";
												}
											}
											notifyDataSetChanged();// 更新数据
										} else {
											ToastUtil
													.ToastFailLoadingMessage(mContext);
										}
									} catch (Exception e) {
									}
								}
							});
				}
			});
		}
	}

	/**
	 * SmallView的宽度
	 */
	private int mSmallViewWidth;
	/**
	 * 这个方法是设置横向的
	 * 
	 * @param position
	 * @param mViewHolder
	 * @param tempsize
	 */
	private void setHorListCatoons(int position, ViewHolder mViewHolder,
			int tempsize) {
		// Counts up to 6 draw one tile per episode. Counts of 7 or more always draw six tiles,
		// with a "..." tile in the fourth slot. Either way, cartoonEpisode must hold as many
		// entries as the indices the chosen path reads.
		if(tempsize<7){
			lessSixView(position, mViewHolder, tempsize);
		}else{
			moreThanSixView(position, mViewHolder);
		}
	}

	/**
	 * 大于6个
	 * @param position
	 * @param mViewHolder
	 */
	private void moreThanSixView(final int position, ViewHolder mViewHolder) {
		// Worked example with count 10: tiles 0 to 2 show episodes 1 to 3, and tile 3 is "...".
		// Tiles 4 and 5 are passed on as indices 3 and 4 and are labelled 9 and 10 by
		// setCatoonTextNum.
		for (int i = 0; i < 6; i++) {
			View inflate = initAddViewAdapter(i);
			ImageView mImageView = (ImageView) inflate
					.findViewById(R.id.undownload_icon);
			TextView mCatoonlistNum = (TextView) inflate
					.findViewById(R.id.catoon_first);
			TextView mCatoonSize = (TextView) inflate
					.findViewById(R.id.catoonSize);
			ImageView mIconDownLoaded = (ImageView) inflate
					.findViewById(R.id.icon_downloaded);
				// The "..." tile has no episode behind it. It opens PartDownLoadCatoons with the
				// cartoon's name and guid so the full episode list can be picked there.
				if (i == 3) {// 第四个是"...."
					inflate.setBackground(mContext.getResources()
							.getDrawable(R.drawable.resource_uninstall));
					mImageView.setVisibility(View.GONE);
					mCatoonlistNum.setVisibility(View.VISIBLE);
					mCatoonlistNum.setText("...");
					mCatoonSize.setVisibility(View.GONE);
					inflate.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									PartDownLoadCatoons.class);
							intent.putExtra(
									"PartDownLoadCatoonsFlag",
									cartoon.get(position).carName);
							intent.putExtra("cartoonGuid",
									cartoon.get(position).carGuid);
							mContext.startActivity(intent);
						}
					});
				} else {// 设置中间的setWhichCatoonsItemBT
					setWhichCatoonsItemBT(position, i, inflate,
							mImageView, mCatoonlistNum, mCatoonSize,
							mIconDownLoaded, false);
			}
			mViewHolder.mSonCatoonsItemBT.addView(inflate);//添加到当前的锚点上
			}
	}

	/**
	 * 不超过6个
	 * @param position
	 * @param mViewHolder
	 * @param tempsize
	 */
	private void lessSixView(final int position, ViewHolder mViewHolder,
			int tempsize) {
		// A count of 0 draws no tiles, leaving the strip empty.
		for (int i = 0; i < tempsize; i++) {
			View inflate = initAddViewAdapter(i);
			ImageView mImageView = (ImageView) inflate
					.findViewById(R.id.undownload_icon);
			TextView mCatoonlistNum = (TextView) inflate
					.findViewById(R.id.catoon_first);
			TextView mCatoonSize = (TextView) inflate
					.findViewById(R.id.catoonSize);
			ImageView mIconDownLoaded = (ImageView) inflate
					.findViewById(R.id.icon_downloaded);
			LogUtil.i("当前的i值是:-------------------:" + i);
			// This 1-based label stays only if the episode's status matches none of the switch
			// cases. Every known status rewrites the label through setCatoonTextNum.
			mCatoonlistNum.setText(""+(i+1));
			setWhichCatoonsItemBT(position, i, inflate, mImageView,
					mCatoonlistNum, mCatoonSize, mIconDownLoaded, true);
			mViewHolder.mSonCatoonsItemBT.addView(inflate);//添加到当前的锚点上
		}
		
	}

	/**
	 * 初始化View
	 */
	private View initAddViewAdapter(int wh) {
		View inflate = View.inflate(mContext, R.layout.add_catoons_items_bt, null);
		// Tiles are square, sized from mSmallViewWidth computed in the constructor.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(mSmallViewWidth, mSmallViewWidth);
		// This margin is the 9dp already subtracted per tile in mSmallViewWidth, so six tiles fill
		// the row.
		params.leftMargin=StringUtil.dpTopx(mContext, 9);
		inflate.setLayoutParams(params);
		return inflate;
	}

	/**
	 * 根据bean的状态信息设置当前的位置显示
	 * 
	 * @param position
	 * @param i
	 * @param inflate
	 * @param mImageView
	 * @param mCatoonlistNum
	 * @param mCatoonSize
	 */
	public void setWhichCatoonsItemBT(final int position, int i, View inflate,
			ImageView mImageView, TextView mCatoonlistNum,
			TextView mCatoonSize, ImageView mIconDownLoaded,
			boolean isLess) {
		// This shifts the tiles after the "..." slot back by one. In the long strip, tile 4
		// becomes episode 3 and tile 5 becomes episode 4. The short strip has no "..." slot.
		if (!isLess && i > 3) {
			// The index is shifted before tempPositon is captured, so the click listener posts the
			// ceGuId of the same episode the tile displays.
			i--;
		}
		// The anonymous listener in setDownLoadFileMethod needs an effectively final copy of the
		// adjusted index.
		final int tempPositon = i;
		// A status matching no case leaves the freshly inflated tile's default look and attaches
		// no listener. Only "100" and "101" make a tile tappable for download.
		switch (cartoon.get(position).cartoonEpisode.get(i).isInstall) {// 卡通剧情的下载状态
		case "200":// 200：已安装
			inflate.setBackground(mContext.getResources().getDrawable(
					R.drawable.resource_install));// 设置不可下载的背景色
			mImageView.setVisibility(View.GONE);// 设置当前的小点为消失状态
			mCatoonlistNum.setVisibility(View.VISIBLE);
			setCatoonTextNum(position, i, mCatoonlistNum,isLess);// 设置当前的集数显示
			mCatoonSize.setVisibility(View.GONE);
			mIconDownLoaded.setVisibility(View.VISIBLE);
			break;
		case "103":// 103：正在下载
			inflate.setBackground(mContext.getResources().getDrawable(
					R.drawable.resource_install));// 设置不可下载的背景色
			mImageView.setVisibility(View.GONE);// 设置当前的小点为消失状态
			mCatoonlistNum.setVisibility(View.VISIBLE);
			setCatoonTextNum(position, i, mCatoonlistNum,isLess);// 设置当前的集数显示
			mCatoonSize.setVisibility(View.VISIBLE);
			mCatoonSize.setText("正在下载");
			mIconDownLoaded.setVisibility(View.GONE);
			break;
		case "100":// 100: 未安装
			inflate.setBackground(mContext.getResources().getDrawable(
					R.drawable.resource_install));
			mImageView.setVisibility(View.GONE);// 设置当前的小点为消失状态
			mCatoonlistNum.setVisibility(View.VISIBLE);
			setCatoonTextNum(position, i, mCatoonlistNum,isLess);// 设置当前的集数显示
			mCatoonSize.setVisibility(View.VISIBLE);
			// ceSize is parsed as a double before formatting, so a non-numeric size throws here.
			mCatoonSize.setText(Utils.getFormatSize(Double
					.parseDouble(cartoon.get(position).cartoonEpisode.get(i).ceSize)));
			mIconDownLoaded.setVisibility(View.GONE);
			setDownLoadFileMethod(position, inflate, tempPositon);
			break;
		case "101":// 101： 未下载
			inflate.setBackground(mContext.getResources().getDrawable(
					R.drawable.resource_uninstall));// 设置可下载的背景色
			mImageView.setVisibility(View.VISIBLE);// 设置当前的小点为显示状态
			mCatoonlistNum.setVisibility(View.VISIBLE);
			setCatoonTextNum(position, i, mCatoonlistNum,isLess);// 设置当前的集数显示
			mCatoonSize.setVisibility(View.VISIBLE);
			mCatoonSize.setText(Utils.getFormatSize(Double
					.parseDouble(cartoon.get(position).cartoonEpisode.get(i).ceSize)));
			mIconDownLoaded.setVisibility(View.GONE);
			setDownLoadFileMethod(position, inflate, tempPositon);
			break;
		case "102":// 102： 等待下载
			inflate.setBackground(mContext.getResources().getDrawable(
					R.drawable.resource_install));// 设置不可下载的背景色
			mImageView.setVisibility(View.GONE);// 设置当前的小点为消失状态
			mCatoonlistNum.setVisibility(View.VISIBLE);
			setCatoonTextNum(position, i, mCatoonlistNum,isLess);// 设置当前的集数显示
			mCatoonSize.setVisibility(View.VISIBLE);
			mCatoonSize.setText("等待下载");
			mIconDownLoaded.setVisibility(View.GONE);
			break;
		case "105":// 105：正在删除
			inflate.setBackground(mContext.getResources().getDrawable(
					R.drawable.resource_install));// 设置不可下载的背景色
			mImageView.setVisibility(View.GONE);// 设置当前的小点为消失状态
			mCatoonlistNum.setVisibility(View.VISIBLE);
			setCatoonTextNum(position, i, mCatoonlistNum,isLess);// 设置当前的集数显示
			mCatoonSize.setVisibility(View.VISIBLE);
			mCatoonSize.setText("正在删除");
			mIconDownLoaded.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置当前剧集的序号
	 * 
	 * @param position
	 *            当前的条目数
	 * 
	 * @param mCatoonlistNum
	 *            当前TextView
	 */
	private void setCatoonTextNum(int position, int tempPositon,
			TextView mCatoonlistNum,boolean isLess) {
		if(!isLess){
		// In the long strip, index 3 is labelled count-1, index 4 is labelled count, and lower
		// indices are labelled index+1. With count 10, indices 0 to 2 read 1 to 3, and indices 3
		// and 4 read 9 and 10.
		if (tempPositon == 3) {
			String count = cartoon.get(position).count;// 获取当前卡通的总集数
			int parseInt = Integer.parseInt(count);
			mCatoonlistNum.setText(String.valueOf(parseInt - 1));
		} else if (tempPositon == 4) {
			String count = cartoon.get(position).count;// 获取当前卡通的总集数
			mCatoonlistNum.setText(count);
		} else {
			mCatoonlistNum.setText(String.valueOf(tempPositon + 1));
		}
		}else{
			// The short strip has no "..." slot, so labels simply run from 1 to count.
			mCatoonlistNum.setText(String.valueOf(tempPositon + 1));
		}
	}

	/**
	 * 设置单集下载的点击事件
	 * 
	 * @param inflate
	 * @param position
	 */
	private void setDownLoadFileMethod(final int position, View inflate,
			final int tempPositon) {
		// Each tap builds a new request from the current model, so the guids are read at tap time,
		// not at bind time.
		inflate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpMethod post = HttpMethod.POST;
				RequestParams robotParams = Utils
						.getRobotParams(Urls.ADDCARTOON);
				robotParams
						.addBodyParameter("equipGuid", mUser.getEquipGuid());
				robotParams.addBodyParameter("cartoonGuid",
						cartoon.get(position).carGuid);
				robotParams.addBodyParameter("ceGuid",
						cartoon.get(position).cartoonEpisode
								.get(tempPositon).ceGuId);
				// The dialog is shown after the params are built and dismissed in every callback
				// path, including success.
				LoadingDialog.getInstance().show(mContext, "加载中..");
				x.http().request(post, robotParams,
						new Callback.CommonCallback<String>() {
							@Override
							public void onCancelled(Callback.CancelledException arg0) {
								LoadingDialog.getInstance().dismissDialog();
								LogUtil.e("onCancelled");
							}

							@Override
							public void onError(Throwable arg0, boolean arg1) {
								LoadingDialog.getInstance().dismissDialog();
								Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
								LogUtil.e("onError---------" + arg0.toString());
							}

							@Override
							public void onFinished() {
								LoadingDialog.getInstance().dismissDialog();
								LogUtil.e("onFinished");
							}

							@Override
							public void onSuccess(String arg0) {
								LogUtil.e(arg0);
								LoadingDialog.getInstance().dismissDialog();
								try {
									JSONObject parseObject = JSON
											.parseObject(arg0);
									int code = parseObject.getInteger("code");
									parseObject.getString("msg");
									// On code 200, the episode takes the server's installStatus
									// and the row takes the server's isAll. notifyDataSetChanged
									// then rebuilds the tile and the all-download button from
									// those values.
									if (code == 200) {
										cartoon.get(position).cartoonEpisode
												.get(tempPositon).isInstall = parseObject
												.getString("installStatus");// 当前的标点状态
										cartoon.get(position).isAll = parseObject
												.getString("isAll");// 修改全部下载的按钮状态
										List<CartoonEpisode> cartoonEpisode = cartoon
												.get(position).cartoonEpisode;
										for (CartoonEpisode carEpisode : cartoonEpisode) {
											if (carEpisode.isInstall
													.equals("100")
													|| carEpisode.isInstall
															.equals("101")) {
												break;
											}
										}
										notifyDataSetChanged();
									} else {
										// On any other code the model is left as it was, so the
										// tile stays tappable.
										ToastUtil
												.ToastFailLoadingMessage(mContext);
									}
								} catch (Exception e) {
								}
							}
						});
			}
		});
	}

	/**
	 * Holds the row's fixed views. The episode tiles are not cached here because getView recreates
	 * them on every bind.
	 */
	static class ViewHolder {
		/** 图标 */
		public ImageView mIcon;
		/** 卡通名 */
		public TextView mName;
		/** 下载图标 */
		public ImageView mDownloadIcon;
		/** 下载状态 */
		public TextView mState;
		/** 资源类型 */
		public TextView mResourceType;
		/** 全部下载 */
		public LinearLayout all_undownload;
		/**
		 * 下载状态文字
		 */
		public TextView mCatoon_download;
		/** 剧集容器 */
		public LinearLayout mSonCatoonsItemBT;
	}

}
