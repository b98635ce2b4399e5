/*
 * Lets the user name, schedule and preview a cruise route on the map; its waypoints arrive in the
 * launching intent as "x,y,action" strings, and an AutoMark passed as "data" switches the screen
 * from creating a route to editing that one. onCreate fills the form and draws the map bitmap, the
 * numbered waypoints, the robot bubble and the charging marker, then registers a map-refresh
 * listener and an XMPP message listener, which onDestroy removes. Preview sends "preview" or
 * "preview_close" XMPP messages whose parameter is "repeatType|pathData". Saving first fetches the
 * device's existing routes and refuses a start time within half an hour of another route, then
 * POSTs a new route or PUTs the edited one, bumps the stored route counter, opens the list screen
 * and sends a close message.
 */
package com.dradevio.app.main.avtivity.automove;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.AutoMapData;
import com.dradevio.app.main.bean.AutoMark;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.BitmapHelper;
import com.dradevio.app.overall.helper.MapBitmapHelper;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.DateUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.lanvetix.imagemap.ImageMap;
import net.lanvetix.imagemap.core.Bubble;
import net.lanvetix.imagemap.core.CircleShape;
import net.lanvetix.imagemap.core.Shape;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * State is shared between the dialogs, the network callbacks and the XMPP listeners; all UI
 * updates from listeners are posted through mHandler.
 */
public class AutoMarkEditActivity extends BaseActivity {
	/**
	 * Taken from the XmppManager singleton in onCreate, so the map image shown is whatever that
	 * helper currently holds.
	 */
	public MapBitmapHelper bitmapHelper = null;
	private Context mContext;
	private ImageMap mMapView;
	private DatePicker datePicker;
	private EditText mNameText;
	private TextView mTimeView;
	private TextView mRepeatView;
	private TextView mPreviewText;
	private TimePicker timePicker;
	/**
	 * Start time being edited; seeded from mTimeView each time the date/time dialog opens and
	 * written back to it on confirm.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	private XmppManager.OnMapFreshListener mOnMapFreshListener;
	private Handler mHandler = new Handler();
	private OnXmppMessageListenner mOnXmppMessageListenner;
	/**
	 * True between a "preview" and the matching "preview_close"; onDestroy checks it so a running
	 * preview is closed when the screen goes away.
	 */
	private boolean isPreView = false;
	private ImageView logo;// 代白图片
	private ImageView wave;// 代白的动画背景
	/**
	 * Set on the first showDaiBaiImage call so the bubble view is installed only once.
	 */
	private boolean isHaveBubble = false; // 判断是否画了气泡
	/**
	 * Only showDaiBaiImage fills this field; addAllMark uses a local variable of the same name.
	 */
	private int markRadiu = 0;// 标记点的半径
	/**
	 * Display order of the frequency labels; it differs from the numeric codes used by
	 * getRepeatType and getRepeatString (the "no repeat" label is code 0 there but index 3 here).
	 */
	private String[] repeatArray = { "每天", "每周", "工作日", "不重复" };
	/**
	 * Entries read by getPathData must have at least three comma-separated parts (x, y, action).
	 */
	private ArrayList<String> mPositionList; // 巡航路径list
	/**
	 * Null means a new route: saveData then POSTs instead of PUTing and pathIsClose skips no
	 * entries.
	 */
	private AutoMark mAutoMark; // 点击列表的实体
	private SPHelper mSPHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_mark_edit);
		mContext = this;
		mSPHelper = new SPHelper(mContext);
		initView();
		Intent intent = getIntent();
		mPositionList = intent.getStringArrayListExtra("dataList");
		mAutoMark = (AutoMark) intent.getSerializableExtra("data");
		if (mAutoMark == null) {
			// Counter defaults to 1 and is incremented after each successful save, so with nothing
			// stored the default name ends in 1.
			int pathSize = mSPHelper.getInt("slam_path_size", 1);

			if (pathSize > 0) {
				mNameText.setText("路线" + pathSize);
				mNameText.setSelection(mNameText.getText().toString().length());
			}

			// Default start time is five minutes from now, in the pattern-16 format that
			// dateTimePickerDialog and pathIsClose parse back.
			mTimeView.setText(DateUtils.formatDate(new Date(System.currentTimeMillis() + 5 * 60 * 1000), 16));

		} else {
			try {
				mNameText.setText(mAutoMark.getCrName());
				mNameText.setSelection(mAutoMark.getCrName().length());
				// Stored crTime carries seconds (saveData appends ":00"), so the text after the
				// last colon is cut to match the minute-level display.
				mTimeView.setText(mAutoMark.getCrTime().substring(0, mAutoMark.getCrTime().lastIndexOf(":")));

				// pathData starts with the repeat code before the first '|'; any parse failure in
				// this block is swallowed, leaving the fields set so far.
				mRepeatView.setText(getRepeatString(Integer.valueOf(mAutoMark.getPathData().split("\\|")[0])));
			} catch (Exception e) {

			}
		}

		// Map fills the screen width and half its height.
		mMapView.setWidthAndHeight(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight() / 2);
		bitmapHelper = XmppManager.getInstance(this).bitmapHelper;
		Bitmap bitmap = bitmapHelper.getAllBitmap();
		// No map from the helper yet, so a bundled background image is shown instead.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_bg1, new BitmapFactory.Options());
		} else {
			bitmap = BitmapHelper.convert(bitmap);
		}
		mMapView.setMapBitmap(bitmap);

		findViewById(R.id.auto_mark_edit_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mNameText.getText().toString();
				if (TextUtils.isEmpty(name)) {
					ToastUtil.ToastMessage(mContext, "路线名不能为空");
				} else {
					getSettingData();
				}
			}
		});

		findViewById(R.id.auto_martedit_time_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateTimePickerDialog();
			}
		});

		findViewById(R.id.auto_martedit_repeat_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUrlTypeDialog();
			}
		});

		findViewById(R.id.auto_markedit_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Msg mMsgMapAllData = new Msg();
				mMsgMapAllData.setModule("cruise");
				mMsgMapAllData.setFeatures("explore_map");
				mMsgMapAllData.setProperty("business");
				mMsgMapAllData.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
				if (!isPreView) {
					mMsgMapAllData.setAction("preview");
					mPreviewText.setText("取消预览");

				} else {
					mMsgMapAllData.setAction("preview_close");
					mPreviewText.setText("预览");
				}

				// Parameter layout is "type|x,y,action|x,y,action…", the same string saveData
				// stores as pathData.
				String pathParam = getRepeatType(mRepeatView.getText().toString()) + "|" + getPathData();
				mMsgMapAllData.setParameter(pathParam);
				XmppNewsManager.getInstance().sendMessage(mMsgMapAllData, mContext);
				// Flipped after sending, so the next tap sends the opposite action.
				isPreView = !isPreView;
			}

		});
		// The map is fixed: it can neither zoom nor pan.
		mMapView.getTouchImageView().setCanScal(false);
		mMapView.getTouchImageView().setCanMove(false);

		addAllMark();// 画路径坐标点
		showDaiBaiImage();// 代白

		// 地图刷新
		mOnMapFreshListener = new XmppManager.OnMapFreshListener() {
			@Override
			public void onMapRefresh(final AutoMapData autoMapData) {
				// The refresh callback is not assumed to arrive on the main thread, so drawing is
				// posted to mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.e("xiao", "x = " + autoMapData.getX() + "y = " + autoMapData.getY() + "r = " + autoMapData.getR());
						// A position of exactly (0,0) is treated as no data and ignored.
						if (autoMapData.getX() != 0 || autoMapData.getY() != 0) {
							int dabaiX = autoMapData.getX();
							int dabaiY = autoMapData.getY();
							// Heading is turned into the image angle as 90 minus r; for example r
							// = 30 rotates the image by 60 degrees.
							int dabaiR = -autoMapData.getR() + 90;
							CircleShape shape = new CircleShape("NO", Color.WHITE);
							shape.setValues(String.format(Locale.US, "%.5f,%.5f,0", (double) dabaiX - StringUtil.dpTopx(mContext, 0), (double) dabaiY - StringUtil.dpTopx(mContext, 0)));
							mMapView.addShapeAndRefToBubble(shape);
							rotationBitmap(dabaiR);
						}
					}
				});
			}
		};
		XmppManager.getInstance(this).setRefreshMapData(mOnMapFreshListener);

		mOnXmppMessageListenner = new OnXmppMessageListenner() {

			@Override
			public void onServiceMessage(BuinessMessage message) {

			}

			@Override
			public void onClientMessage(final Msg msg) {
				// Only messages of module "explore_map" are handled; others are ignored.
				if (msg != null && msg.getModule() != null) {
					if (msg.getModule().equals("explore_map")) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// A planning failure shows a message and closes the screen; the
								// following checks cannot match the same action.
								if (msg.getAction().equals("ab_error")) {
									ToastUtil.ToastMessage(mContext, "路径规划失败，请重新标记终点");
									finish();
								}
								if (msg.getAction().equals("ab_success")) {
									ToastUtil.ToastMessage(mContext, "路径规划成功");
								} else if (msg.getAction().equals("ab_move_error")) {
									ToastUtil.ToastMessage(mContext, "预览中途失败");
								} else if (msg.getAction().equals("ab_move_success")) {
									ToastUtil.ToastMessage(mContext, "预览成功结束");
								}
							}
						});
					}
				}
			}
		};
		// Registered statically on XmppManager, so onDestroy must unregister it or it would
		// outlive this screen.
		XmppManager.registeredListenner(mOnXmppMessageListenner);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Rebuilds the same parameter as the preview button so the close message refers to the
		// previewed route.
		if (isPreView) {
			Msg mMsgMapAllData = new Msg();
			mMsgMapAllData.setModule("cruise");
			mMsgMapAllData.setFeatures("explore_map");
			mMsgMapAllData.setProperty("business");
			mMsgMapAllData.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
			mMsgMapAllData.setAction("preview_close");
			mMsgMapAllData.setParameter(getRepeatType(mRepeatView.getText().toString()) + "|" + getPathData());
			XmppNewsManager.getInstance().sendMessage(mMsgMapAllData, mContext);
		}
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		XmppManager.getInstance(this).removeRefreshMapData(mOnMapFreshListener);
		// Drops pending posts, including the delayed showDaiBaiImage call and any queued map
		// redraw.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 画路径点
	 */
	private void addAllMark() {
		// Waypoint circles use an 11 dp radius; this local hides the field of the same name.
		int markRadiu = StringUtil.dpTopx(mContext, 11);
		for (int i = 0; i < mPositionList.size(); i++) {
			String[] pointStr = mPositionList.get(i).split(",");
			// Entries with fewer than two parts are skipped and draw nothing.
			if (pointStr.length >= 2) {
				CircleShape black = new CircleShape(i, Color.RED, mContext);
				// Locale.US keeps a dot as the decimal separator in the values string.
				black.setValues(String.format(Locale.US, "%.5f,%.5f," + markRadiu + ",-1", Float.valueOf(pointStr[0]), Float.valueOf(pointStr[1])));
				// Markers are labelled from 1 while the shape id keeps the 0-based index.
				black.setPosition(i + 1);
				if (pointStr.length > 2) {
					// The optional third part is the waypoint's action type.
					black.setActionType(Integer.valueOf(pointStr[2]));
				}
				mMapView.addShape(black);
			}
		}
	}

	/**
	 * 画代白和充电桩位置
	 */
	private void showDaiBaiImage() {
		// First call installs the bubble renderer, sets the flag and schedules itself again after
		// 100 ms; that second call skips this block and only redraws the robot and charging
		// markers.
		if (isHaveBubble == false) {
			View bubble = getLayoutInflater().inflate(R.layout.popup, null);
			mMapView.setBubbleView(bubble, new Bubble.RenderDelegate() {
				@Override
				public void onDisplay(Shape shape, View bubbleView) {
					// logo is only assigned once the bubble is displayed; until then
					// rotationBitmap does nothing.
					logo = (ImageView) bubbleView.findViewById(R.id.iv_sweeper);
					logo.setBackgroundResource(R.drawable.saodiji);
					wave = (ImageView) bubbleView.findViewById(R.id.iv_wave);
					Animation posScalAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slam_mark_scale);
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
		// Uses the last position XmppManager holds, before any live refresh arrives.
		int dabaiX = XmppManager.getInstance(mContext).mAutoMapData.getX();
		int dabaiY = XmppManager.getInstance(mContext).mAutoMapData.getY();
		int dabaiR = -XmppManager.getInstance(mContext).mAutoMapData.getR() + 90;

		CircleShape shape = new CircleShape("NO", Color.WHITE);
		shape.setValues(String.format(Locale.US, "%.5f,%.5f,0", dabaiX * 1.0, dabaiY * 1.0));
		mMapView.addShapeAndRefToBubble(shape);
		rotationBitmap(dabaiR);

		// Radius computed lazily as 11 dp, the same size as the waypoint markers.
		if (markRadiu == 0) {
			markRadiu = StringUtil.dpTopx(mContext, 11);
		}

		// Charging position is drawn as a marker labelled 1 with its own drawable.
		CircleShape position = new CircleShape("CharingPosition", Color.RED, mContext);
		position.setValues(String.format(Locale.US, "%.5f,%.5f," + markRadiu + ",-1", XmppManager.getInstance(mContext).mAutoMapData.getCharingX() * 1.0f,
				XmppManager.getInstance(mContext).mAutoMapData.getCharingY() * 1.0f));
		position.setPosition(1);
		position.setPositionDrawable(mContext.getResources().getDrawable(R.drawable.charing_image));
		mMapView.addShape(position);
	}

	/**
	 * 代白图片旋转
	 */
	private void rotationBitmap(int r) {
		// 令代白图片始终保持在中心位置旋转
		RotateAnimation localRotateAnimation = new RotateAnimation(r, r, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		// from and to are both r with zero duration and fillAfter, so this just sets a fixed
		// rotation rather than animating.
		localRotateAnimation.setInterpolator(new LinearInterpolator());
		localRotateAnimation.setDuration(0);
		localRotateAnimation.setFillAfter(true);
		// Skipped while the bubble has not rendered yet.
		if (logo != null) {
			logo.startAnimation(localRotateAnimation);
		}
	}

	private void initView() {
		mMapView = (ImageMap) findViewById(R.id.auto_mark_imagemap);
		mNameText = (EditText) findViewById(R.id.auto_martedit_edit);
		mTimeView = (TextView) findViewById(R.id.auto_martedit_time);
		mRepeatView = (TextView) findViewById(R.id.auto_martedit_repeat);
		mPreviewText = (TextView) findViewById(R.id.auto_markedit_preview_text);
	}

	/**
	 * Opens a combined date and time picker seeded from the displayed start time and writes the
	 * chosen value back to mTimeView on confirm.
	 */
	public void dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.date_time_picker, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);

		// Relies on mTimeView holding text in pattern 16, as set in onCreate or by this dialog.
		long timeCur = DateUtils.formatStr(mTimeView.getText().toString(), 16).getTime();

		time.setTimeInMillis(timeCur);

		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
			}
		};
		timePicker.setOnTimeChangedListener(timeListener);

		DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				time.set(Calendar.YEAR, year);
				time.set(Calendar.MONTH, monthOfYear);
				time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		};
		// Pickers start at the current start time; the change listeners keep `time` in step while
		// the user scrolls.
		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH), dateListener);

		int minute = time.get(Calendar.MINUTE);

		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(minute);
		new AlertDialog.Builder(mContext).setTitle("巡航开始时间").setView(dateTimeLayout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing focus first commits a value still being typed into a picker field
				// before the pickers are read.
				datePicker.clearFocus();
				timePicker.clearFocus();
				// All fields are read from the pickers again on confirm, so the result does not
				// depend on the change listeners having fired.
				time.set(Calendar.YEAR, datePicker.getYear());
				time.set(Calendar.MONTH, datePicker.getMonth());
				time.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
				time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
				time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
				mTimeView.setText(DateUtils.formatDate(time.getTime(), 16));
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}

	/**
	 * 巡航频率
	 */
	private void showUrlTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("巡航频率");
		// No item is preselected (-1); choosing one sets the label and closes the dialog.
		builder.setSingleChoiceItems(repeatArray, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRepeatView.setText(repeatArray[which]);
				dialog.dismiss();
			}
		}).setNegativeButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void saveData() {
		// Same "type|points" string the preview sends.
		String positionData = getRepeatType(mRepeatView.getText().toString()) + "|" + getPathData();
		HttpMethod httpMethod;
		RequestParams params = Utils.getRobotParams(Urls.AUTO_MOVE);
		// New route: POST with device and user ids; existing route: PUT identified by its crGuid.
		if (mAutoMark == null) {
			params.addBodyParameter("equipGuid", Apps.getInstance().getUser_2().getEquipGuid());
			params.addBodyParameter("userGuid", Apps.getInstance().getUser_2().getUserGuid());
			httpMethod = HttpMethod.POST;
		} else {
			httpMethod = HttpMethod.PUT;
			params.addBodyParameter("crGuid", mAutoMark.getCrGuid());
		}
		// Seconds are appended because the displayed time stops at minutes.
		params.addBodyParameter("crTime", mTimeView.getText().toString() + ":00");
		params.addBodyParameter("pathData", positionData);
		params.addBodyParameter("crName", mNameText.getText().toString());

		x.http().request(httpMethod, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LoadingDialog.getInstance().dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing or non-numeric code throws into the catch below, which only prints
					// the stack trace.
					final int code = Integer.parseInt(jsonObject.getString("code"));
					String msg = jsonObject.getString("msg");
					if (code == 200) {
						// Increments the counter that supplies the next default route name.
						int pathsize = mSPHelper.getInt("slam_path_size", 1);
						mSPHelper.putInt("slam_path_size", pathsize + 1);

						// Opens the list screen and closes this one before sending the close
						// message.
						startActivity(new Intent(mContext, AutoMarkListActivity.class));
						finish();
						sendFinishMessage();
					} else {
						ToastUtil.ToastMessage(mContext, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LoadingDialog.getInstance().dismissDialog();
				ToastUtil.ToastMessage(mContext, "请求失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				LoadingDialog.getInstance().dismissDialog();
			}

			@Override
			public void onFinished() {
				// Dismissing here as well ensures the loading dialog disappears after every
				// outcome.
				LoadingDialog.getInstance().dismissDialog();
			}
		});
	}

	/**
	 * 获取当前设备已有的巡航，检查时间后保存
	 */
	private void getSettingData() {
		// The loading dialog shown here is dismissed either in this callback or, when saving
		// proceeds, in saveData's callbacks.
		LoadingDialog.getInstance().show(mContext, "正在保存...");

		RequestParams params = Utils.getRobotParams(Urls.AUTO_MOVE);
		params.addBodyParameter("crEqGuid", Apps.getInstance().getUser_2().getEquipGuid());
		params.addBodyParameter("crUserGuid", Apps.getInstance().getUser_2().getUserGuid());
		// Lists the device's existing routes so the new start time can be checked against them
		// before saving.
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("RobotDispatchService111", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					final int code = Integer.parseInt(jsonObject.getString("code"));
					String msg = jsonObject.getString("msg");
					if (code == 200) {
						JSONArray array = jsonObject.optJSONArray("rows");
						if (array != null) {
							// Rows are parsed with fastjson into AutoMark objects for the time
							// comparison.
							List<AutoMark> dataList = JSON.parseArray(array.toString(), AutoMark.class);
							if (dataList == null) {
								saveData();
							} else {
								int close = pathIsClose(dataList);
								// -1 means no route starts within half an hour, so saving
								// continues.
								if (close == -1) {
									saveData();
								} else {
									ToastUtil.ToastMessage(mContext, "与" + dataList.get(close).getCrName() + "时间间隔小于半小时", Toast.LENGTH_LONG);
									LoadingDialog.getInstance().dismissDialog();
								}
							}
						}
					} else if (code == 203) {
						saveData();
					} else {
						ToastUtil.ToastMessage(mContext, msg);
						LoadingDialog.getInstance().dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LoadingDialog.getInstance().dismissDialog();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LoadingDialog.getInstance().dismissDialog();
				ToastUtil.ToastMessage(mContext, "保存失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 判断巡航开始时间是否与其他路线间隔小于半小时
	 * 
	 * @param dataList
	 * @return 时间过近的路线下标，没有则为-1
	 */
	private int pathIsClose(List<AutoMark> dataList) {
		// New start time in epoch milliseconds, parsed from the minute-level display text.
		long currPathTime = DateUtils.formatStr(mTimeView.getText().toString(), 16).getTime();
		for (int i = 0; i < dataList.size(); i++) {
			AutoMark autoMark = dataList.get(i);
			// 1800000 ms is 30 minutes; an existing route at 10:00:00 and a new time of 10:20
			// differ by 20 minutes, so that route is reported.
			if (Math.abs(DateUtils.formatStr(autoMark.getCrTime(), 19).getTime() - currPathTime) < 1800000) {
				// When editing, the route's own record (same crGuid) is not counted as a clash;
				// the first other clash found is returned.
				if (mAutoMark == null || (mAutoMark != null && !mAutoMark.getCrGuid().equals(autoMark.getCrGuid()))) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 得到路径点
	 */
	private String getPathData() {
		String resutl = "";
		if (mPositionList != null && mPositionList.size() > 0) {
			for (int i = 0; i < mPositionList.size(); i++) {
				String[] data = mPositionList.get(i).split(",");
				// Each waypoint's x and y go through Utils.getSlamPositionData and are followed by
				// its action, each point ending with '|'.
				resutl = resutl + Utils.getSlamPositionData(Float.valueOf(data[0]), Float.valueOf(data[1])) + "," + data[2] + "|";
			}
		}
		// Drops the trailing '|' added after the last point.
		return resutl.substring(0, resutl.length() - 1);
	}

	/**
	 * Maps a stored repeat code to its label; any code outside 0–3 shows as no repeat.
	 */
	private String getRepeatString(int type) {
		String s;
		switch (type) {
		case 0:
			s = "不重复";
			break;
		case 1:
			s = "每天";
			break;
		case 2:
			s = "每周";
			break;
		case 3:
			s = "工作日";
			break;
		default:
			s = "不重复";
			break;
		}
		return s;
	}

	/**
	 * Inverse of getRepeatString; a label matching none of the four gives 0, the no-repeat code.
	 */
	private int getRepeatType(String str) {
		int i = 0;
		if (str.equals("不重复")) {
			i = 0;
		} else if (str.equals("每天")) {
			i = 1;
		} else if (str.equals("每周")) {
			i = 2;
		} else if (str.equals("工作日")) {
			i = 3;
		}
		return i;
	}

	/**
	 * Unlike the preview messages (module "cruise", property "business"), this uses module
	 * "explore_map" with property "order" and action "close".
	 */
	private void sendFinishMessage() {
		Msg data = new Msg();
		data.setModule("explore_map");
		data.setFeatures("explore_map");
		data.setProperty("order");
		data.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
		data.setAction("close");
		XmppNewsManager.getInstance().sendMessage(data, mContext);
	}
}
