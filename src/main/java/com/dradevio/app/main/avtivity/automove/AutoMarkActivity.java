/*
 * Android screen for placing route points on a map image, tagging each with an action and handing
 * the list to AutoMarkEditActivity. onCreate loads the map bitmap, draws any points carried in the
 * incoming AutoMark, and wires the tap handler and the buttons. A tap goes through addView, which
 * selects an existing point or adds a new one; the face, camera and delete buttons then act on the
 * point whose index is in mClickMark. mPositionList is the ordered point list, and each of its
 * shapes is also added to mMapView. A map-refresh listener is registered with XmppManager in
 * onCreate and removed in onDestroy.
 */
package com.dradevio.app.main.avtivity.automove;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.AutoMapData;
import com.dradevio.app.main.bean.AutoMark;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Constants;
import com.dradevio.app.overall.helper.BitmapHelper;
import com.dradevio.app.overall.helper.MapBitmapHelper;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lanvetix.imagemap.ImageMap;
import net.lanvetix.imagemap.core.Bubble;
import net.lanvetix.imagemap.core.CircleShape;
import net.lanvetix.imagemap.core.Shape;
import net.lanvetix.imagemap.core.ShapeExtension;

public class AutoMarkActivity extends BaseActivity {

	/* 控件 START */
	private ImageMap mMapView;

	private LinearLayout mEditLayout;

	private View mDeleteView, mFaceView, mCameraView;
	/* 控件 END */

	/**
	 * 最大可以添加巡航点个数
	 */
	private int ALL_MARK_COUNT = 10;

	private List<ImageView> mMarkList = new ArrayList<ImageView>();

	/**
	 * Route points in display order; after a delete their positions are renumbered 1..n to match
	 * list order, and mClickMark indexes into this list.
	 */
	private ArrayList<CircleShape> mPositionList = new ArrayList<CircleShape>();

	/**
	 * Tag counter for new shapes, pre-incremented, so with no loaded points the first tap-added
	 * shape gets tag 6; addAllMark raises it to the highest loaded index so new tags stay above
	 * loaded ones.
	 */
	private int postion = 5;

	private AutoMark mAutoMark;

	private Handler handler = new Handler();

	public MapBitmapHelper bitmapHelper = null;

	/** 获取背景图的宽、高,用于判断巡航点是否在地图范围内 */
	private int bitmapH, bitmapW;

	private Context mContext;

	private SPHelper mSPHelper;

	/**
	 * Index of the point chosen by the last tap, or -1 when the tap hit nothing usable or the
	 * point limit was reached.
	 */
	private int mClickMark;

	/** 巡航点图片半径 */
	private int markRadiu = 0;

	/**
	 * Guards the bubble view so it is attached to the map only once.
	 */
	private boolean isHaveBubble = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_mark);
		mContext = this;
		initView();
		mSPHelper = new SPHelper(this);
		// Point limit read from preferences, falling back to 10 when unset.
		ALL_MARK_COUNT = mSPHelper.getInt(Constants.SLAM_MARK_COUNT, 10);
		mAutoMark = (AutoMark) getIntent().getSerializableExtra("data");

		// The map area is the full screen height less 120dp, presumably reserved for the
		// surrounding layout.
		mMapView.setWidthAndHeight(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay()
				.getHeight()
				- StringUtil.dpTopx(mContext, 120));

		bitmapHelper = XmppManager.getInstance(this).bitmapHelper;
		Bitmap bitmap = bitmapHelper.getAllBitmap();
		if (bitmap == null) {
			// 初始化默认地图图片
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_bg1, new BitmapFactory.Options());
		} else {
			// A bitmap from the helper is converted before use; the bundled default image is used
			// as is.
			bitmap = BitmapHelper.convert(bitmap);
		}
		// Size of the bitmap actually shown; addView rejects taps when either is 0 or when the tap
		// falls outside it.
		bitmapW = bitmap.getWidth();
		bitmapH = bitmap.getHeight();
		mMapView.setMapBitmap(bitmap);
		mMapView.setOnViewClickListener(new ShapeExtension.OnViewClickListener() {

			@Override
			public void onClick(float xOnImage, float yOnImage) {
				// Stored first because addView checks bounds against these fields, not its own
				// parameters.
				positionX = xOnImage;
				positionY = yOnImage;
				mClickMark = addView(xOnImage, yOnImage);
				// The edit layout opens only if the tapped point ended up chosen; tapping a chosen
				// point again toggles it off and hides the layout.
				if (mClickMark != -1 && mPositionList.get(mClickMark).getChoice()) {

					showEditLayout();
				} else if (mEditLayout.getVisibility() == View.VISIBLE) {
					hideEditLayout();
				}
			}
		});
		if (mAutoMark != null) {
			addAllMark();
		}
		mFaceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideEditLayout();

				if (mPositionList != null && mPositionList.size() > 0) {
					// Action type 1 is applied to the point at mClickMark, which is then
					// deselected; refresh makes the map redraw the change.
					mPositionList.get(mClickMark).setActionType(1);
					mPositionList.get(mClickMark).setChoice(false);
					mMapView.refresh();
				}
			}
		});
		mCameraView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideEditLayout();

				if (mPositionList != null && mPositionList.size() > 0) {
					// Same as the face button but with action type 2.
					mPositionList.get(mClickMark).setActionType(2);
					mPositionList.get(mClickMark).setChoice(false);
					mMapView.refresh();
				}
			}
		});
		mDeleteView.setOnClickListener(new View.OnClickListener() {


            	@Override
            	public void onClick(View v) {
            		hideEditLayout();

            		if (mPositionList != null && mPositionList.size() > 0) {
            			// The shape is removed from the map by its tag before the list entry,
            			// since the tag is read from the list entry.
            			mMapView.removeShape(mPositionList.get(mClickMark).tag);
            			mPositionList.remove(mClickMark);
            			mClickMark = -1;

            			// Renumber so labels stay contiguous, e.g. deleting the second of three
            			// points leaves positions 1 and 2.
            			for (int i = 0; i < mPositionList.size(); i++) {
            				mPositionList.get(i).setPosition(i + 1);
            			}
            		}
            	}
		});
		findViewById(R.id.auto_mark_finish).setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		if (mPositionList == null || mPositionList.size() == 0) {
            			ToastUtil.ToastMessage(mContext, "还没有设置任何线路点哦");
            		} else {
            			ArrayList<String> dataList = new ArrayList<String>();
            			for (CircleShape shape : mPositionList) {
            				// Each entry is "x,y,actionType", where x and y are the stored image
            				// coordinates at scale 1.
            				dataList.add(shape.getValue()[0] + "," + shape.getValue()[1] + "," + shape.getActionType());
            			}

            			Intent intent = new Intent(mContext, AutoMarkEditActivity.class);
            			// The incoming AutoMark is passed on unchanged; it is null when the screen
            			// opened without one.
            			intent.putExtra("data", mAutoMark);
            			intent.putStringArrayListExtra("dataList", dataList);
            			startActivity(intent);
            		}
            	}
		});

		mOnMapFreshListener = new XmppManager.OnMapFreshListener() {

			@Override
			public void onMapRefresh(AutoMapData amd) {
				final AutoMapData autoMapData = amd;
				// Map data arrives through the XmppManager callback; posting to this handler
				// applies the bitmap on the thread that created the activity.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (autoMapData.getBitmap() != null) {
							mMapView.setMapBitmap(autoMapData.getBitmap());
						}

						Log.e("xiao", "x = " + autoMapData.getX() + "y = " + autoMapData.getY() + "r = " + autoMapData.getR());
					}
				});
			}
		};
		XmppManager.getInstance(this).setRefreshMapData(mOnMapFreshListener);
	}

	protected void onResume() {
		super.onResume();
		showDabaiView();
	};

	protected void onDestroy() {
		if (mOnMapFreshListener != null) {
			// Unregistering keeps XmppManager from calling into this activity after it is gone.
			XmppManager.getInstance(this).removeRefreshMapData(mOnMapFreshListener);
		}
		super.onDestroy();
	}

	private float positionX;

	private float positionY;

	private XmppManager.OnMapFreshListener mOnMapFreshListener;

	/**
	 * 发送坐标
	 */
	private void sendPosition() {
		float map_x = mMapView.highlightImageView.absoluteOffsetX;
		float map_y = mMapView.highlightImageView.absoluteOffsetY;
		float map_scale = mMapView.highlightImageView.getScale();
		// Screen tap to map coordinates: subtract the pan offset, divide by the view scale and by
		// the helper scale, then add the map's left edge; y is flipped by subtracting from
		// mapRect.top. Example: positionX 300, offset 100, scale 2, scal 0.5 gives 200 + left.
		float dingdian_x = (positionX - map_x) / map_scale / bitmapHelper.scal + MapBitmapHelper.mapRect.left;
		float dingdian_y = MapBitmapHelper.mapRect.top - (positionY - map_y) / map_scale / bitmapHelper.scal;
		// 发送坐标
		Msg mMsgMapAllData = new Msg();
		mMsgMapAllData.setModule("map");
		mMsgMapAllData.setFeatures("slam");
		mMsgMapAllData.setProperty("slam");
		mMsgMapAllData.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
		mMsgMapAllData.setAction("position");
		mMsgMapAllData.setFeatures(dingdian_x + "" + "," + dingdian_y);
		XmppNewsManager.getInstance().sendMessage(mMsgMapAllData, mContext);
	}

	/**
	 * 添加新的点
	 * 
	 * @param x
	 *            原始点的x坐标
	 * @param y
	 *            原始点的y坐标
	 * 
	 * @return 返回点击的地标位列表中的第几个, -1：没有点中
	 */
	private int addView(float x, float y) {
		// -2 marks "in bounds but no point hit yet" during the scan, so only the first point
		// within range is toggled.
		int result = -1;
		float map_scale = mMapView.highlightImageView.getScale();
		if (bitmapW == 0 || bitmapH == 0) {
			return -1;
		}
		// Out-of-bounds taps also deselect the currently chosen point, so no point stays
		// highlighted.
		if (positionX < 0 || positionY < 0 || positionX > bitmapW * map_scale || positionY > bitmapH * map_scale) {
			if (mClickMark != -1 && mPositionList.size() > 0 && mPositionList.get(mClickMark) != null
					&& mPositionList.get(mClickMark).getChoice()) {
				mPositionList.get(mClickMark).setChoice(false);
			}
			return -1;
		}

		result = -2;
		for (int i = 0; i < mPositionList.size(); i++) {
			float oldx = mPositionList.get(i).getValue()[0];
			float oldy = mPositionList.get(i).getValue()[1];
			// Tap coordinates are divided by the view scale to match stored values. Example: tap
			// (220,110) at scale 2 gives (110,55); a point at (100,50) is about 11.2 away, under
			// 50, so it is hit.
			float x1 = x / mMapView.highlightImageView.getScale();
			float y1 = y / mMapView.highlightImageView.getScale();

			if (Math.sqrt((x1 - oldx) * (x1 - oldx) + (y1 - oldy) * (y1 - oldy)) < 50 && result == -2) {
				mPositionList.get(i).setChoice(!mPositionList.get(i).getChoice());
				result = i;
			} else {
				// Every point other than the hit one is deselected, so at most one stays chosen.
				mPositionList.get(i).setChoice(false);
			}
		}
		// 不在巡航点列表范围内
		if (result == -2) {
			// The radius is computed once; whichever of addAllMark (12dp) or addView/showDabaiView
			// (11dp) runs first fixes it for all later shapes.
			if (markRadiu == 0) {
				markRadiu = StringUtil.dpTopx(mContext, 11);
			}
			if (mPositionList.size() < ALL_MARK_COUNT) {
				CircleShape black = new CircleShape(++postion, Color.RED, mContext);
				// Value string is "x,y,radius,-1" in unscaled image units; Locale.US keeps the
				// decimal point a dot.
				black.setValues(String.format(Locale.US, "%.5f,%.5f," + markRadiu + ",-1", x / mMapView.highlightImageView.getScale(), y
						/ mMapView.highlightImageView.getScale()));

				// New points are numbered after the existing ones and start chosen, which opens
				// the edit layout in the tap handler.
				black.setPosition(mPositionList.size() + 1);
				black.setChoice(true);
				mMapView.addShape(black);
				mPositionList.add(black);
				result = mPositionList.size() - 1;
			} else if (mPositionList.size() >= ALL_MARK_COUNT) {
				// At the limit nothing is added and -1 keeps the edit layout closed.
				result = -1;
				ToastUtil.ToastMessage(mContext, "最多添加" + ALL_MARK_COUNT + "个巡航点");
			}
		}
		return result;
	}

	/**
	 * 将所有坐标添加进地图
	 */
	private void addAllMark() {
		if (markRadiu == 0) {
			markRadiu = StringUtil.dpTopx(mContext, 12);
		}
		// pathData is split on '|' and segment 0 is skipped; each later segment is "x,y" or
		// "x,y,actionType". Example: "h|1.5,2.0,1|3,4" yields two points, and a segment with fewer
		// than two fields is ignored.
		String[] markArray = mAutoMark.getPathData().split("\\|");
		int i = (getWindowManager().getDefaultDisplay().getHeight() - StringUtil.dpTopx(mContext, 120)) / 2 - bitmapH;
		for (int index = 1; index < markArray.length; index++) {
			String[] pointStr = markArray[index].split(",");
			if (pointStr.length >= 2) {
				CircleShape black = new CircleShape(index, Color.RED, mContext);
				// Map coordinates to image pixels: offset from the map's left/top edge (y
				// flipped), then multiplied by the helper scale and XmppManager's mScal.
				black.setValues(String.format(Locale.US, "%.5f,%.5f," + markRadiu + ",-1",
						((Float.valueOf(pointStr[0])) - MapBitmapHelper.mapRect.left) * bitmapHelper.scal
								* XmppManager.getInstance(mContext).mScal,
						(MapBitmapHelper.mapRect.top - (Float.valueOf(pointStr[1]))) * bitmapHelper.scal
								* XmppManager.getInstance(mContext).mScal));
				// Position equals the segment index, so an ignored segment leaves a gap in the
				// numbering.
				black.setPosition(index);
				if (pointStr.length > 2) {
					black.setActionType(Integer.valueOf(pointStr[2]));
				}

				this.mMapView.addShape(black);
				mPositionList.add(black);
				postion = Math.max(postion, index);
			}

		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		this.mMapView = (ImageMap) this.findViewById(R.id.auto_mark_imagemap);
		this.mEditLayout = (LinearLayout) this.findViewById(R.id.auto_mark_edit_layout);
		this.mDeleteView = this.findViewById(R.id.auto_mark_delete);
		this.mFaceView = this.findViewById(R.id.auto_mark_face);
		this.mCameraView = this.findViewById(R.id.auto_mark_camera);

	}

	protected ImageView logo, wave;

	/**
	 * 展示扫地机相关的View：大白、箭头、充电桩
	 */
	private void showDabaiView() {
		// Robot and charger markers are drawn only when the helper holds a real map bitmap.
		if (bitmapHelper.getAllBitmap() != null) {
			if (!isHaveBubble) {
				View view = getLayoutInflater().inflate(R.layout.popup, null);
				mMapView.setBubbleView(view, new Bubble.RenderDelegate() {

					@Override
					public void onDisplay(Shape shape, View view) {
						logo = (ImageView) view.findViewById(R.id.iv_sweeper);
						logo.setBackgroundResource(R.drawable.saodiji);

						wave = (ImageView) view.findViewById(R.id.iv_wave);

						Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slam_mark_scale);
						wave.startAnimation(animation);

					}
				});
				isHaveBubble = true;
				// logo is set only inside onDisplay and rotationBitmap skips a null logo; the
				// delayed second call repeats placement and rotation after the bubble has had a
				// chance to render.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						showDabaiView();
					}
				}, 100);
			}

			int dabaiX = XmppManager.getInstance(this).mAutoMapData.getX();
			int dabaiY = XmppManager.getInstance(this).mAutoMapData.getY();
			// Robot heading is turned into a view angle as 90 minus R, e.g. R = 30 gives 60
			// degrees.
			int dabaiR = 90 - XmppManager.getInstance(this).mAutoMapData.getR();
			// Radius-0 shape at the robot position that the bubble is anchored to.
			CircleShape shape = new CircleShape("NO", Color.WHITE);
			shape.setValues(String.format(Locale.US, "%.5f,%.5f,0", (double) dabaiX, (double) dabaiY));
			mMapView.addShapeAndRefToBubble(shape);
			rotationBitmap(dabaiR);

			if (markRadiu == 0) {
				markRadiu = StringUtil.dpTopx(mContext, 11);
			}
			// Charging-station marker at the position from mAutoMapData, drawn with its own
			// drawable instead of a number.
			CircleShape charing = new CircleShape("CharingPosition", Color.RED, mContext);
			charing.setValues(String.format(Locale.US, "%.5f,%.5f," + markRadiu + ",-1",
					XmppManager.getInstance(mContext).mAutoMapData.getCharingX() * 1f, XmppManager.getInstance(mContext).mAutoMapData
							.getCharingY() * 1f));
			charing.setPosition(1);
			charing.setPositionDrawable(mContext.getResources().getDrawable(R.drawable.charing_image));

			mMapView.addShape(charing);
		}

	}

	/**
	 * Start and end angles are equal with zero duration and fillAfter, so this only sets a fixed
	 * rotation about the view's centre.
	 */
	private void rotationBitmap(int angle) { // RotateAnimation:
												// 图片旋转动画的类
		RotateAnimation animation = new RotateAnimation(angle, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		animation.setInterpolator(new LinearInterpolator()); // 设置插值器
		animation.setDuration(0); // 动画的执行时间
		animation.setFillAfter(true); // 是否保持动画执行的效果为最后一帧

		if (logo != null) {
			logo.startAnimation(animation);
		}
	}

	private ImageView imageView;

	/**
	 * 隐藏编辑弹出层
	 */
	private void hideEditLayout() {
		// Slides the layout down by one parent height over 500ms as it is set GONE.
		Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1f);
		mHiddenAction.setDuration(500);
		mEditLayout.setAnimation(mHiddenAction);
		mEditLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示编辑弹出层
	 */
	private void showEditLayout() {
		// Slides the layout up from one parent height below into place over 500ms.
		Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0.0f);
		mShowAction.setDuration(500);
		mEditLayout.setAnimation(mShowAction);
		mEditLayout.setVisibility(View.VISIBLE);
	}

}
