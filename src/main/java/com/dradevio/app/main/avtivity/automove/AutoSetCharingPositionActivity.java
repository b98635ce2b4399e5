/*
 * Lets the user mark the robot's charging dock on the map and start a charging test from that
 * mark. The map bitmap and the robot's position and heading come from XmppManager's shared
 * bitmapHelper and mAutoMapData. Live updates arrive through an OnMapFreshListener and are applied
 * on the UI thread through mHandler. A tap places a single red marker (mCircleShape), and that
 * marker gates the auto-charge, manual-charge and finish buttons. Those buttons send XMPP orders
 * carrying the marker's coordinates, and later charging_status replies update the buttons and, on
 * success, store the dock position in bitmapHelper. Both XmppManager listeners registered in
 * onCreate are removed again in onDestroy and on every path that leaves the screen.
 */
package com.dradevio.app.main.avtivity.automove;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.AutoMapData;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppManager.OnMapFreshListener;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.BitmapHelper;
import com.dradevio.app.overall.helper.MapBitmapHelper;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.Locale;
import java.util.UUID;

import net.lanvetix.imagemap.ImageMap;
import net.lanvetix.imagemap.core.Bubble;
import net.lanvetix.imagemap.core.CircleShape;
import net.lanvetix.imagemap.core.Shape;
import net.lanvetix.imagemap.core.ShapeExtension.OnViewClickListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AutoSetCharingPositionActivity extends Activity {

	private ImageMap mMapView;
	/**
	 * The user's dock marker. It stays null until the first accepted tap and is replaced when a
	 * later tap lands far enough away; the finish, auto and manual buttons and the saved state all
	 * check it.
	 */
	private CircleShape mCircleShape;
	protected ImageView wave, logo;
	private Animation posScalAnimation;
	private Context mContext;
	private OnXmppMessageListenner mOnXmppMessageListenner;
	/**
	 * The raw tap coordinates, still scaled by the map's zoom. onSaveInstanceState stores them and
	 * onCreate feeds them back through addView.
	 */
	private float mPositionX, mPositionY;
	private String mSenderString;
	private LinearLayout mFinishLayout, mAutoCharing, mHandCharing,
			mAutoCharingStop;
	/**
	 * Set once showDaiBaiImage has inflated the robot bubble, so it is inflated there only once.
	 * The refresh path checks getBubbleView() instead.
	 */
	private boolean isHaveBubble = false;
	private int width;
	public MapBitmapHelper bitmapHelper = null;
	/**
	 * Size of the current map bitmap. Both stay 0 until a bitmap arrives, and addView ignores
	 * every tap while either is 0.
	 */
	private int bitmapW, bitmapH;
	private int markRadiu = 0;
	private boolean isPreview = false;
	private SPHelper mSPHelper;
	/**
	 * Robot position in map pixels, plus the rotation to draw it with, computed as 90 minus the
	 * reported heading.
	 */
	private int dabaiX, dabaiY, dabaiR;
	private OnMapFreshListener mOnMapFreshListener;
	private boolean mIsCharingSuccess = false;
	/**
	 * Read by the delayed preview runnable, so a stop pressed within 1.5 s keeps the preview order
	 * from being sent.
	 */
	private boolean isAutoCharingStop = false;
	/**
	 * Coordinate string last sent with the charingPosition order. It is parsed again when
	 * home_success arrives.
	 */
	private String mathParam;

	/**
	 * Rotation currently applied to the robot icon. Each new rotation starts from this angle.
	 */
	private int last_R = 0;

	/**
	 * Created while the activity is being constructed on the main thread, so runnables posted from
	 * the XMPP callbacks touch views on that thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_auto_set_charing_position);
		mContext = this;
		initView();
		mSPHelper = new SPHelper(this);
		width = getWindowManager().getDefaultDisplay().getHeight();
		mMapView.setWidthAndHeight(getWindowManager().getDefaultDisplay()
				.getWidth(), getWindowManager().getDefaultDisplay().getHeight());
		mSenderString = Apps.getInstance().getUser_2().getEquipOpenfireJid();
		bitmapHelper = XmppManager.getInstance(this).bitmapHelper;
		posScalAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slam_mark_scale);

		// If the helper has no bitmap yet, the map stays empty and taps are ignored until a
		// refresh delivers one.
		Bitmap bitmap = XmppManager.getInstance(mContext).bitmapHelper
				.getAllBitmap();
		if (bitmap != null) {
			bitmap = BitmapHelper.convert(bitmap);
			mMapView.setMapBitmap(bitmap);
			bitmapW = bitmap.getWidth();
			bitmapH = bitmap.getHeight();
		}
		// Map refreshes are posted to mHandler, so the bitmap, bubble and shape changes run on the
		// UI thread.
		mOnMapFreshListener = new OnMapFreshListener() {
			@Override
			public void onMapRefresh(final AutoMapData autoMapData) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (autoMapData.getBitmap() != null) {
							if (mMapView.getVisibility() != View.VISIBLE) {
								mMapView.setVisibility(View.VISIBLE);
							}
							mMapView.setMapBitmap(autoMapData.getBitmap());
							bitmapW = autoMapData.getBitmap().getWidth();
							bitmapH = autoMapData.getBitmap().getHeight();

						}
						// A position of (0,0) means no position, so only the bitmap is updated in
						// that case.
						if (autoMapData.getX() != 0 || autoMapData.getY() != 0) {
							// For example, a reported R of 30 gives dabaiR = -30 + 90 = 60, and R
							// of 90 gives 0.
							dabaiX = autoMapData.getX();
							dabaiY = autoMapData.getY();
							// robot heading converted to the map's rotation
							dabaiR = -autoMapData.getR() + 90;
							// The bubble is inflated only when the map has none. Its delegate
							// looks up logo and wave when it is displayed, so logo stays null
							// until then and rotationBitmap cannot turn the icon before that.
							if (mMapView.getBubbleView() == null) {
								View bubble = getLayoutInflater().inflate(
										R.layout.popup, null);
								mMapView.setBubbleView(bubble,
										new Bubble.RenderDelegate() {
											@Override
											public void onDisplay(Shape shape,
													View bubbleView) {
												logo = (ImageView) bubbleView
														.findViewById(R.id.iv_sweeper);
												logo.setBackgroundResource(R.drawable.saodiji);
												wave = (ImageView) bubbleView
														.findViewById(R.id.iv_wave);
												wave.startAnimation(posScalAnimation);
											}
										});
								isHaveBubble = true;
							}
							// The robot's point shape is given the values "x,y,0". For example,
							// dabaiX 120 and dabaiY 45 become "120.00000,45.00000,0".
							CircleShape shape = new CircleShape("NO", -1);
							shape.setValues(String
									.format("%.5f,%.5f,%d", dabaiX * 1.0,
											dabaiY * 1.0, 0));
							mMapView.addShapeAndRefToBubble(shape);
							rotationBitmap(dabaiR);
						}
					}
				});

			}
		};
		XmppManager.getInstance(this).setRefreshMapData(mOnMapFreshListener);

		// The tap coordinates are kept for instance saving before addView decides whether to
		// place, move or keep the marker.
		mMapView.setOnViewClickListener(new OnViewClickListener() {
			public void onClick(float xOnImage, float yOnImage) {
				mPositionX = xOnImage;
				mPositionY = yOnImage;
				addView(xOnImage, yOnImage);
			}
		});
		mFinishLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCircleShape != null) {
					showFinishDialog();
				} else {
					ToastUtil.ToastMessage(mContext, "还没有标定充电座位置哦");
				}
			}
		});

		// Sends the dock position to the robot. The first press also swaps in the stop button and
		// schedules the preview order 1500 ms later. Manual charging is disabled until a home_fail
		// reply re-enables it.
		mAutoCharing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCircleShape != null) {
					sendCharingPositionOrder();
					// A second press while a preview is running sends the dock position again but
					// does not schedule another preview.
					if (!isPreview) {
						mAutoCharing.setVisibility(View.GONE);
						mAutoCharingStop.setVisibility(View.VISIBLE);

						isPreview = true;
						isAutoCharingStop = false;
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isAutoCharingStop) {
									sendPositionOrder(true);
								}
							}
						}, 1500);
					}
					mHandCharing.setClickable(false);

				} else {
					ToastUtil.ToastMessage(mContext, "还没有标定充电座位置哦");
				}

			}
		});
		mHandCharing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the same dock order as the auto button, disables manual charging, and asks
				// the user in a long toast to move the robot onto the dock within a minute.
				if (mCircleShape != null) {
					sendCharingPositionOrder();
					mHandCharing.setClickable(false);
					ToastUtil.ToastMessage(mContext, "请在一分钟内将大白移动到充电座上哦",
							Toast.LENGTH_LONG);
				} else {
					ToastUtil.ToastMessage(mContext, "还没有标定充电座位置哦");
				}

			}
		});
		mAutoCharingStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPositionOrder(false);
				mAutoCharing.setVisibility(View.VISIBLE);
				mAutoCharingStop.setVisibility(View.GONE);

				isPreview = false;
				isAutoCharingStop = true;
				Msg msg = new Msg();
				msg.setModule("home_charging");
				msg.setFeatures("charging");
				msg.setAction("close");
				msg.setProperty("order");
				msg.setSender(Apps.getInstance().getUser_2()
						.getEquipOpenfireJid());
				XmppNewsManager.getInstance()
						.sendMessage(msg, mContext);
			}
		});
		findViewById(R.id.auto_refresh_layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showRefreshDialog();
					}
				});
		mOnXmppMessageListenner = new OnXmppMessageListenner() {
			@Override
			public void onServiceMessage(final BuinessMessage message) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (message.getAction().equals("charging_status")) {
							try {
								JSONObject obj = new JSONObject(
										message.getParameters());

								String status = obj.optString("status");
								// On failure both buttons become clickable again, the start button
								// returns and isPreview resets, so the user can retry.
								if (status.equals("home_fail")) {
									ToastUtil.ToastMessage(mContext, "回家充电失败");
									isPreview = false;
									mAutoCharing.setClickable(true);
									mHandCharing.setClickable(true);
									mAutoCharing.setVisibility(View.VISIBLE);
									mAutoCharingStop.setVisibility(View.GONE);
								} else if (status.equals("home_success")) {
									mAutoCharing.setVisibility(View.VISIBLE);
									mAutoCharingStop.setVisibility(View.GONE);
									mFinishLayout.setVisibility(View.VISIBLE);
									mFinishLayout.setClickable(true);
									mIsCharingSuccess = true;
									ToastUtil.ToastMessage(mContext, "标定成功",
											1);
									// The first two comma-separated fields of mathParam become the
									// dock position in bitmapHelper, truncated by the int cast.
									// For example, "12.8,7.3" stores 12 and 7.
									if (mathParam != null) {
										String[] array = mathParam.split(",");
										if (array != null && array.length > 1) {
											XmppManager
													.getInstance(mContext).bitmapHelper
													.setCharingXAfter((int) (1.0f * Float
															.valueOf(array[0])));
											XmppManager
													.getInstance(mContext).bitmapHelper
													.setCharingYAfter((int) (1.0f * Float
															.valueOf(array[1])));

										}
									}

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

			}

			@Override
			public void onClientMessage(Msg msg) {

			}
		};
		// Registered statically on XmppManager, so unRegisteredListenner must run before the
		// activity goes away.
		XmppManager.registeredListenner(mOnXmppMessageListenner);

		// Places the robot from the cached map data right away. Unlike the refresh path, this runs
		// even when the cached position is (0,0).
		dabaiX = XmppManager.getInstance(mContext).mAutoMapData.getX();
		dabaiY = XmppManager.getInstance(mContext).mAutoMapData.getY();
		dabaiR = -XmppManager.getInstance(mContext).mAutoMapData.getR() + 90;
		CircleShape shape = new CircleShape("NO", -1);
		shape.setValues(String.format(Locale.US, "%.5f,%.5f,%d", dabaiX * 1.0,
				dabaiY * 1.0, 0));
		mMapView.addShapeAndRefToBubble(shape);
		rotationBitmap(dabaiR);
		if (savedInstanceState != null) {
			// -1000 marks a position that was not saved
			float posX = savedInstanceState.getFloat("positionx", -1000);
			float posY = savedInstanceState.getFloat("positiony", -1000);
			if (posX != -1000 && posY != -1000) {
				addView(posX, posY);
				mPositionX = posX;
				mPositionY = posY;
			}
			// The key is written only when the flag is true, so a missing key reads as false.
			boolean isCharingSuccess = savedInstanceState
					.getBoolean("isCharingSuccess");
			mIsCharingSuccess = isCharingSuccess;
			if (mIsCharingSuccess) {
				mFinishLayout.setVisibility(View.VISIBLE);
				mFinishLayout.setClickable(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showDaiBaiImage();
	}

	/**
	 * On the first call this inflates the bubble and schedules itself again after 100 ms; that
	 * rerun skips inflation and only repositions the robot. Each call then places the robot shape
	 * and rotation unless the cached position is (0,0).
	 */
	private void showDaiBaiImage() {
		if (!isHaveBubble) {
			View bubble = getLayoutInflater().inflate(R.layout.popup, null);
			mMapView.setBubbleView(bubble, new Bubble.RenderDelegate() {
				@Override
				public void onDisplay(Shape shape, View bubbleView) {
					logo = (ImageView) bubbleView.findViewById(R.id.iv_sweeper);
					logo.setBackgroundResource(R.drawable.saodiji);
					wave = (ImageView) bubbleView.findViewById(R.id.iv_wave);
					Animation posScalAnimation = AnimationUtils.loadAnimation(
							mContext, R.anim.slam_mark_scale);
					wave.startAnimation(posScalAnimation);
				}
			});
			isHaveBubble = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showDaiBaiImage();
				}
			}, 100);
		}

		int dabaiX = XmppManager.getInstance(mContext).mAutoMapData.getX();
		int dabaiY = XmppManager.getInstance(mContext).mAutoMapData.getY();
		if (dabaiX == 0 && dabaiY == 0) {
			return;
		}
		int dabaiR = -XmppManager.getInstance(mContext).mAutoMapData.getR() + 90;
		CircleShape shape = new CircleShape("NO", -1);
		shape.setValues(String
				.format("%.5f,%.5f,%d", dabaiX * 1.0, dabaiY * 1.0, 0));
		mMapView.addShapeAndRefToBubble(shape);
		rotationBitmap(dabaiR);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys match those read in onCreate. The position is stored only when a marker exists,
		// so a restore without one sees the -1000 defaults.
		if (mCircleShape != null) {
			outState.putFloat("positionx", mPositionX);
			outState.putFloat("positiony", mPositionY);
		}
		if (mIsCharingSuccess) {
			outState.putBoolean("isCharingSuccess", mIsCharingSuccess);
		}
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		mMapView = (ImageMap) findViewById(R.id.imagemap);
		mFinishLayout = (LinearLayout) findViewById(R.id.auto_finish_layout);
		mAutoCharing = (LinearLayout) findViewById(R.id.atuo_connect_view);
		mHandCharing = (LinearLayout) findViewById(R.id.hand_connect_view);
		mAutoCharingStop = (LinearLayout) findViewById(R.id.atuo_connect_stop_view);
	}

	/**
	 * Takes tap coordinates in zoomed view space and returns false for taps outside the zoomed
	 * bitmap or before any bitmap is loaded. It converts the tap to image pixels by dividing by
	 * the zoom scale. A new tap within 50 image pixels of the current marker returns true with no
	 * change; otherwise the old shape is removed and a new one added.
	 */
	private boolean addView(float x, float y) {
		float map_scale = mMapView.highlightImageView.getScale();

		boolean result = false;
		if (bitmapW == 0 || bitmapH == 0) {
			return result;
		}
		if (x < 0 || y < 0 || x > bitmapW * map_scale
				|| y > bitmapH * map_scale)
			return false;

		boolean isAdd = true;
		if (mCircleShape != null) {
			float oldx = mCircleShape.getValue()[0];
			float oldy = mCircleShape.getValue()[1];
			// For example, at scale 2 a tap at (300,200) becomes (150,100). With the old marker at
			// (160,100) the distance is 10, so the marker stays.
			float x1 = x / mMapView.highlightImageView.getScale();
			float y1 = y / mMapView.highlightImageView.getScale();
			double distance = Math.sqrt((x1 - oldx) * (x1 - oldx) + (y1 - oldy)
					* (y1 - oldy));
			// taps close to the existing mark keep it in place
			if (distance < 50) {
				isAdd = false;
			} else {
				mMapView.removeShape(mCircleShape.tag);
			}

		}
		if (!isAdd) {
			return true;
		}
		// The 11 dp marker radius is converted to pixels once and reused for later markers.
		if (markRadiu == 0) {
			markRadiu = StringUtil.dpTopx(mContext, 11);
		}
		// A random UUID tag lets removeShape later remove exactly this marker. The values string
		// is "x,y,radius,color" in image pixels.
		CircleShape position = new CircleShape(
				UUID.randomUUID().toString(), Color.RED, mContext);
		position.setValues(String.format(Locale.US, "%.5f,%.5f," + markRadiu + ",%d", x
				/ mMapView.highlightImageView.getScale(), y
				/ mMapView.highlightImageView.getScale(), Color.WHITE));
		position.setPosition(1);
		Drawable drawable = mContext.getResources().getDrawable(
				R.drawable.charing_image);
		position.setPositionDrawable(drawable);
		mMapView.addShape(position);
		// getValue()[0] and [1] now hold the image-pixel position that both send methods read.
		mCircleShape = position;
		result = true;
		return result;
	}

	/**
	 * Sends the explore_map charingPosition order with the marker converted by
	 * Utils.getSlamPositionData. The resulting string is kept in mathParam so home_success can
	 * store it. Without a marker the order goes out with no parameter, but every caller checks for
	 * one first.
	 */
	private void sendCharingPositionOrder() {
		Msg mMsgMapAllData = new Msg();
		mMsgMapAllData.setModule("explore_map");
		mMsgMapAllData.setFeatures("explore_map");
		mMsgMapAllData.setProperty("order");
		mMsgMapAllData.setSender(Apps.getInstance().getUser_2()
				.getEquipOpenfireJid());
		mMsgMapAllData.setAction("charingPosition");
		if (mCircleShape != null) {
			mathParam = Utils.getSlamPositionData(mCircleShape.getValue()[0],
					mCircleShape.getValue()[1]);
			mMsgMapAllData
					.setParameter(mathParam);
		}
		XmppNewsManager.getInstance().sendMessage(mMsgMapAllData, mContext);
	}

	/**
	 * With isPre true this sends a preview order whose parameter is "0|" followed by the marker's
	 * converted coordinates. With false it sends preview_close with no parameter.
	 */
	private void sendPositionOrder(boolean isPre) {
		Msg mMsgMapAllData = new Msg();
		mMsgMapAllData.setModule("cruise");
		mMsgMapAllData.setFeatures("explore_map");
		mMsgMapAllData.setProperty("business");
		mMsgMapAllData.setSender(Apps.getInstance().getUser_2()
				.getEquipOpenfireJid());
		if (isPre) {
			mMsgMapAllData.setAction("preview");
			if (mCircleShape != null) {
				String mPathParam = 0
						+ "|"
						+ Utils.getSlamPositionData(
								mCircleShape.getValue()[0],
								mCircleShape.getValue()[1]);

				mMsgMapAllData.setParameter(mPathParam);
			}
		} else {
			mMsgMapAllData.setAction("preview_close");
		}
		XmppNewsManager.getInstance().sendMessage(mMsgMapAllData, mContext);
	}

	@Override
	protected void onDestroy() {
		// The exit and finish paths unregister these listeners as well, so they are removed
		// however the activity ends.
		XmppManager.getInstance(mContext).removeRefreshMapData(
				mOnMapFreshListener);
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	}

	/**
	 * Turns the robot icon about its centre from last_R to r with zero duration. setFillAfter
	 * keeps the final angle, so the turn is instant. For example, last_R 0 and r 60 leave the icon
	 * at 60 degrees. An equal angle returns early.
	 */
	private void rotationBitmap(int r) {
		if (last_R == r) {
			return;
		}
		RotateAnimation animation = new RotateAnimation(last_R, (float) r,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(0);
		animation.setFillAfter(true);
		if (logo != null) {
			logo.startAnimation(animation);
		}
		last_R = r;
	}

	private void showRefreshDialog() {
		final AlertDialog exitDialog = new AlertDialog.Builder(mContext)
				.create();

		// The custom layout is set on the window after show(), so the dialog's own content does
		// not replace it.
		exitDialog.show();
		Window window = exitDialog.getWindow();

		window.setContentView(R.layout.auto_reset_dialog);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		exitDialog.setCanceledOnTouchOutside(false);

		ImageView close = (ImageView) window.findViewById(R.id.auto_dialog_close);
		Button sure = (Button) window.findViewById(R.id.auto_dialog_sure);

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();

			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirming clears the local map state (saved-map flag, bitmaps, path size reset
				// to 1) and marks SLAM as needing init before asking the server to delete the
				// paths.
				exitDialog.dismiss();
				new SPHelper(mContext).putBoolean(
						"auto_ishave_map", false);
				XmppManager.getInstance(mContext).mSlamIsInit = true;
				XmppManager.getInstance(mContext).bitmapHelper.initAllBitmap();
				new SPHelper(mContext).putInt(
						"slam_path_size", 1);
				deleteAllPath();
			}
		});
	}

	/**
	 * Posts the equipment and user GUIDs to the delete-path URL behind a loading dialog. A code of
	 * 200, read from a string field, reinitialises the bitmaps and moves on to
	 * AutoControlActivity. Any other code shows the server's msg. onFinished dismisses the loading
	 * dialog after success as well.
	 */
	private void deleteAllPath() {
		LoadingDialog.getInstance().show(mContext, "正在重绘");
		RequestParams params = Utils.getRobotParams(Urls.AUTO_MOVE_DELETEPATH);

		params.addBodyParameter("crEqGuid", Apps.getInstance().getUser_2()
				.getEquipGuid());
		params.addBodyParameter("crUserGuid", Apps.getInstance().getUser_2()
				.getUserGuid());

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = Integer.parseInt(jsonObject.getString("code"));
					if (code == 200) {
						XmppManager.getInstance(mContext).bitmapHelper
								.initAllBitmap();
						Intent intent = new Intent(mContext,
								AutoControlActivity.class);
						startActivity(intent);
						finish();
					} else {
						String msg = jsonObject.getString("msg");
						ToastUtil.ToastMessage(mContext, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LoadingDialog.getInstance().dismissDialog();
				ToastUtil.ToastMessage(mContext, "重绘失败");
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

	/**
	 * Click handler for a layout view, and it behaves the same as the back key.
	 */
	public void back(View view) {
		showExitDialog();
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	private void sendFinishMessage() {
	}

	/**
	 * Asks before leaving. Confirming finishes the activity and removes both XmppManager
	 * listeners; closing only dismisses the dialog.
	 */
	private void showExitDialog() {
		final AlertDialog exitDialog = new AlertDialog.Builder(mContext)
				.create();
		exitDialog.show();

		Window window = exitDialog.getWindow();
		window.setContentView(R.layout.auto_exit_dialog);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		exitDialog.setCanceledOnTouchOutside(false);
		ImageView close = (ImageView) window.findViewById(R.id.auto_dialog_close);
		Button sure = (Button) window.findViewById(R.id.auto_dialog_sure);
		TextView content = (TextView) window
				.findViewById(R.id.atuo_exit_dialog_content);
		content.setText("还没有标定充电座位置哦，确定退出吗？");
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				exitDialog.dismiss();
				sendFinishMessage();
				finish();
				XmppManager.getInstance(mContext).removeRefreshMapData(
						mOnMapFreshListener);
				XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
			}
		});
	}

	/**
	 * Shows no dialog. It opens AutoMarkListActivity with type 1, finishes this screen and
	 * unregisters both listeners.
	 */
	private void showFinishDialog() {
		Intent intent = new Intent(mContext, AutoMarkListActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
		finish();
		XmppManager.getInstance(mContext).removeRefreshMapData(mOnMapFreshListener);
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);

	}

}
