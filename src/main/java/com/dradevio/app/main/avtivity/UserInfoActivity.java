/*
 * Shows the signed-in user's profile and lets the user edit it. The data comes from the
 * application's shared User: the name falls back to the phone number, and the nickname, phone and
 * avatar are shown as stored. Taps on the name and nickname rows open editor screens, which send
 * new values back through onActivityResult with custom result codes. Taps on the photo and phone
 * rows open a bottom popup. The avatar path chains three results: camera or gallery, then the
 * system crop intent, then the cropped bitmap is saved to a file and posted to the server. A
 * password reset first checks the old password's MD5 with the server.
 */
package com.dradevio.app.main.avtivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.avtivity.setting.SettingKnowMeActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.DialogUtils;
import com.dradevio.app.overall.util.MD5;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;
import com.dradevio.app.overall.widget.CustomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个人用户信息
 * UserInfoActivity displays the user's avatar, name, nickname and phone,
 * and lets the user change them or the password.
 **/

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private final static String Tag = "UserInfoActivity";
	/**
	 * Set to this activity in initView; the network callbacks use it for toasts.
	 */
	private Context context = null;
	// 弹窗出现的位置
	private int from = 0;
	// 拨打电话的Intent，也作为返回结果的Intent
	private Intent intent;
	// 个人头像 个人称呼 个人手机 个人昵称 重置控件
	private RelativeLayout userPhoto, userName, userPhone, userCalledName,
			reviseCode;
	// 当前图片的Uri
	protected static Uri tempUri;
	// 弹窗出现的位置选项
	public enum Location {
		/**
		 * The ordinals 0 to 3 are what gets stored in from and compared in initPopupWindow; the
		 * row handlers only ever pick BOTTOM.
		 */
		LEFT, RIGHT, TOP, BOTTOM
	}

	/**
	 * A new popup is built on each photo or phone row tap; each popup button handler dismisses it.
	 */
	private PopupWindow popupWindow;

	/**
	 * One Intent is shared by the name and nickname editors: setClass changes the target, and the
	 * InfoName extra added for the name editor stays on it when it is later reused for the
	 * nickname editor.
	 */
	private Intent activityIntent;

	private TextView mUserName;

	private TextView mUserContact;

	/**
	 * The same User instance the application holds; the avatar upload changes it in place and
	 * passes it to updateUserInfo.
	 */
	private User mUser;

	private TextView mCalledNamed;

	private ImageView mImgPhoto;
	// 相册的序号记录
	public static final int CHOOSE_PICTURE = 0;
	// 拍照的序号记录
	public static final int TAKE_PICTURE = 1;
	
	/**
	 * Request code for the crop intent started by startPhotoZoom; its result holds the cropped
	 * bitmap.
	 */
	public static final int CROP_SMALL_PICTURE = 2;
	
	/**
	 * Request code for the name editor; onActivityResult pairs it with result code
	 * USERINFOResultCode (6), not RESULT_OK.
	 */
	public final static int USERINFO =3;
	
	/**
	 * Request code for the nickname editor, paired with result code UserCalledNameResultCode (5).
	 */
	public static final int getUserNickName =4;
	
	public final static int USERINFOResultCode =6;
	
	public final int UserCalledNameResultCode =5;
	
	/**
	 * Picks the popup layout: 1 gives the camera and gallery popup, 2 the call popup; any other
	 * value makes initPopupWindow build nothing.
	 */
	private int position;

	private String imagePath;

	/**
	 * The camera writes its image to this file, and setImageToView saves the cropped bitmap to the
	 * same path.
	 */
	public File tempFile =null;

	private final String TAG = "tag:";
	
	/**
	 * Set to true only after a successful avatar upload; back and onBackPressed read it.
	 */
	private boolean isNeedChange =false;//头像是否已更新，更新后需要通知上一页面

	/**
	 * initView must run first, because setOnClickListener attaches listeners to the rows that
	 * initView finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initView();
		setOnClickListener();
	}

	public void setOnClickListener() {
		// 修改头像
		userPhoto.setOnClickListener(this);
		// 修改名字
		userName.setOnClickListener(this);
		// 手机号
		userPhone.setOnClickListener(this);
		// 昵称
		userCalledName.setOnClickListener(this);
		// 重置密码
		reviseCode.setOnClickListener(this);
	}

	
	public void initView() {
		context=this;
		// The result is dereferenced right away below, so a user must be present before this
		// screen opens.
		mUser = ((Apps)getApplicationContext()).getUser_2();
		//得到修改项
		userPhoto = (RelativeLayout) findViewById(R.id.userPhoto);
		userName = (RelativeLayout) findViewById(R.id.userName);
		userPhone = (RelativeLayout) findViewById(R.id.userPhone);
		userCalledName = (RelativeLayout) findViewById(R.id.userCalledName);
		reviseCode = (RelativeLayout) findViewById(R.id.reviseCode);
		
		findViewById(R.id.dabai_knowme).setOnClickListener(this);
		
		mImgPhoto = (ImageView) findViewById(R.id.img_photo);
		
		mUserName = (TextView) findViewById(R.id.info_name);
		
		mUserContact = (TextView) findViewById(R.id.contenter_way);
		
		mCalledNamed=(TextView)findViewById(R.id.calledNamed);
		
		// The real name is treated as missing when it is null, empty or the literal text "null",
		// and the phone number is shown in its place.
		if(mUser.getUserRealName()==null||mUser.getUserRealName().equals("")||mUser.getUserRealName().equals("null")){
			mUserName.setText(mUser.getUserPhone());
		}else{
			mUserName.setText(mUser.getUserRealName());
		}
		
		mCalledNamed.setText(mUser.getUserNickName());
		mUserContact.setText(mUser.getUserPhone());
		// Loads the avatar through the xUtils image loader, using the display options from
		// Utils.getImagetOption(55).
		x.image().bind(mImgPhoto, mUser.getUserAvatar(),Utils.getImagetOption(55));
	}

	@Override
	public void back(View view) {
		// Result code 16 is set only after an avatar upload. The data sent is the intent field,
		// which only the call-phone branch assigns, so it can be null here.
		if(isNeedChange){
			Log.i(Tag, "关闭我页面");
			setResult(16, intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 修改名字
		case R.id.userName:
			Log.i(Tag, "PersonNameActivity");
			if (activityIntent == null) {
				activityIntent = new Intent();
			}
			// The editor receives the text on screen, which may be the phone-number fallback and
			// not a real name.
			String InfoName=mUserName.getText().toString();
			activityIntent.putExtra("InfoName", InfoName);
			activityIntent.setClass(this, PersonNameActivity.class);
			startActivityForResult(activityIntent, USERINFO);
			break;
		// 修改昵称
		case R.id.userCalledName:
			Log.i(Tag, "");
			if (activityIntent == null) {
				activityIntent = new Intent();
			}
			activityIntent.setClass(this, UserCalledNameActivity.class);
			startActivityForResult(activityIntent, getUserNickName);
			break;
		/*-------------------------------弹窗显示的内容-----------------------*/
		case R.id.close:
			popupWindow.dismiss();
			break;
		// 拍照
		case R.id.open:
			// 调用照相机
			// 创建File对象用于存储相片
			tempFile = new File(Environment.getExternalStorageDirectory(),
					"user.jpg");
			// The camera saves the full image to tempFile through EXTRA_OUTPUT. tempUri keeps that
			// location because the TAKE_PICTURE result is cropped from tempUri, not from the
			// returned data.
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(tempFile);
			tempUri = uri;
			Log.d(Tag, "当前照片缓存保存的路径是:"
					+ Environment.getExternalStorageDirectory());
			// 指定存储路径，这样就可以保存原图了
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
			popupWindow.dismiss();
			break;
		// 从相册选择
		case R.id.save:
			// 调用相册
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			// The picked image comes back as the result's data Uri, and onActivityResult passes it
			// to the crop step.
			openAlbumIntent.setType("image/*");
			startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
			popupWindow.dismiss();
			break;
		/*------------------------结束修改头像的内容----------------------------*/
		// 修改用户手机号
		case R.id.userPhone:
			Log.i(Tag, "");
			// Position 2 selects the call popup in initPopupWindow, which also shows it.
			position = 2;
			from = Location.BOTTOM.ordinal();
			initPopupWindow();
			popupWindow.showAsDropDown(v);
			break;
		// 更改用户头像
		case R.id.userPhoto:
			Log.i(Tag, "");
			position = 1;
			from = Location.BOTTOM.ordinal();
			initPopupWindow();
			popupWindow.showAsDropDown(v);
			break;
		// 重置用户密码
		case R.id.reviseCode:
			Log.i(Tag, "");
			showReviseCodeDialog();
			break;
		// 取消按钮
		case R.id.abolish:
			popupWindow.dismiss();
			break;
		// 拨打电话
		case R.id.callPhone:
			// The number to dial is read from the contact TextView, which holds the user's own
			// phone number.
			String number = mUserContact.getText().toString();
			Log.i(Tag, "获取的电话号码是" + number);
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ number));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			popupWindow.dismiss();
			break;
		case R.id.dabai_knowme:
			// SettingKnowMeActivity opens only when DialogUtils.checkUserBindDevice returns true.
			if(DialogUtils.checkUserBindDevice(this)){
				startActivity(new Intent(this, SettingKnowMeActivity.class));
			}
		}
	}
  @Override
	public void onBackPressed() {
		// Does the same as back(): result code 16 is set only if the avatar was uploaded.
		if(isNeedChange){
			setResult(16, intent);
		}
		finish();
		super.onBackPressed();
	}
	
	/**
	 * 打印以时间戳命名的图片路径，返回固定的文件名 user.jpg
	 */
	@SuppressLint("SimpleDateFormat")
	public String getPhotoFileName() {
		// The timestamped name is only printed; the return value is always the fixed name
		// user.jpg.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		System.out.println("imagePath:  "
				+ Environment.getExternalStorageDirectory() + "IMG"
				+ dateFormat.format(date) + ".jpg");
		return "user.jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo results need RESULT_OK. A gallery pick is cropped from its data Uri, a camera shot
		// from tempUri, and a crop result is saved and uploaded; cancelled steps do nothing.
		if (resultCode == RESULT_OK) {
			// 判断是拍照还是从相册选照片
			switch (requestCode) {
			case CHOOSE_PICTURE:
				startPhotoZoom(data.getData());
				Log.i("data", data.toString());
				break;
			case TAKE_PICTURE:
				startPhotoZoom(tempUri);
				break;
			case CROP_SMALL_PICTURE:
				if (data != null) {
					setImageToView(data);
				}
				break;
			}
		}
		// The editors answer with codes 5 and 6 instead of RESULT_OK, so they are checked apart
		// from the switch, and their data is expected to carry extras. Once result 16 is set here,
		// it stays on finish, because back() only overrides it when isNeedChange is true.
		if (resultCode == UserCalledNameResultCode
				&& requestCode == getUserNickName) {
			String UserNickName = data.getExtras().getString("getUserNickName");
			mCalledNamed.setText(UserNickName);
			setResult(16, intent);
		}
		if (resultCode == USERINFOResultCode && requestCode == USERINFO) {
			String UserRealName = data.getExtras().getString("getUserRealName");
			mUserName.setText(UserRealName);
			setResult(16, intent);
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	protected void startPhotoZoom(Uri uri) {
		// A null source Uri ends the avatar flow with only a log line.
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
			return;
		}
		// tempUri now points at the image being cropped, whether it came from the gallery or the
		// camera.
		tempUri = uri;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// A 1:1 aspect ratio and a 350 by 350 output are requested; return-data asks for the
		// bitmap in the "data" extra that setImageToView reads.
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_SMALL_PICTURE);
	}
	

	/**
	 * 保存裁剪之后的图片并上传
	 * 
	 * @param picdata 裁剪返回的数据
	 */
	protected void setImageToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The cropped bitmap comes from the "data" extra that startPhotoZoom requested with
			// return-data.
			Bitmap photo = extras.getParcelable("data");
			// A gallery pick leaves tempFile unset, since only the camera branch creates it, so
			// the same user.jpg path is built here.
			if(tempFile==null){
				tempFile = new File(
						Environment.getExternalStorageDirectory(),
						"user.jpg");
			}
			// Utils.savePhoto's result is used as the saved file's path; when it is null, a
			// failure toast shows and nothing is uploaded.
			imagePath=Utils.savePhoto(this, photo,tempFile);
			if (imagePath == null) {
				ToastUtil.ToastMessage(context, "上传失败");
				return;
			}
			upLoadImage(imagePath);
		}
	}

	private void upLoadImage(final String imagePath) {
		// The request is a multipart POST: the same image file is sent as both "file" and
		// "userAvatar", together with the user's GUID.
		RequestParams params = new RequestParams(Urls.URL_UpdateAvatar);
		params.addBodyParameter("file", new File(imagePath));
		params.addBodyParameter("userGuid",mUser.getUserGuid());
		params.addBodyParameter("userAvatar",new File(imagePath));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e(Tag, "upLoadImage result = " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A parsed code other than 200 shows a toast and stops. If the reply cannot be
					// parsed, the exception is only printed and the code below still runs.
					if (Integer.parseInt(jsonObject.getString("code")) != 200) {
						ToastUtil.ToastMessage(context, "上传失败");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				isNeedChange=true;
				// The local file path becomes the avatar and is saved through Apps. Clearing the
				// memory cache makes bind load the new image again instead of the cached one for
				// the same path.
				mUser.setUserAvatar(imagePath);
				Apps.getInstance().updateUserInfo(mUser);
				x.image().clearMemCache();
				x.image().bind(mImgPhoto, mUser.getUserAvatar(), Utils.getImagetOption(55));
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network and server errors only show the failure toast; the avatar and
				// isNeedChange stay unchanged.
				ToastUtil.ToastMessage(context, "上传失败");
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
		});
	}

	// 更改密码功能的完成
	public void showReviseCodeDialog() {
		// The builder is kept final because the positive-button handler reads the password
		// EditText from it.
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("验证原始密码");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					private RequestParams params;

					@Override
					public void onClick(final DialogInterface dialog, int which) {
						EditText mText = builder.getPassworld();
						String passworld = mText.getText().toString();
						Log.i(TAG, "验证原始密码");
						// An empty password only shows a toast; the dialog stays open because it
						// is not dismissed.
						if (TextUtils.isEmpty(passworld)) {
							ToastUtil.ToastMessage(
									UserInfoActivity.this, "密码不能为空");
							return;
						} else {
							params = Utils
									.getRobotParams(Urls.URL_CHECKPASSWORD);
							params.addBodyParameter("userGuid",
									mUser.getUserGuid());
							// Only the MD5 of the typed password is sent, along with the user's
							// GUID, in the request built by Utils.getRobotParams.
							params.addBodyParameter("userPassWord",
									MD5.getMD5Password(passworld));
							x.http().request(HttpMethod.POST, params,
									new Callback.CommonCallback<String>() {
										@Override
										public void onCancelled(
												Callback.CancelledException cex) {
										}

										@Override
										public void onError(Throwable ex,
												boolean isOnCallback) {
											ToastUtil.ToastMessage(
													context, "修改失败");
										}

										@Override
										public void onFinished() {
										}

										@Override
										public void onSuccess(String result) {
											try {
												JSONObject jsonObject = new JSONObject(
														result);
												int code = Integer
														.parseInt(jsonObject
																.getString("code"));
												Log.i(TAG, "PersonNameActivity响应码"
														+ code);
												String msg = jsonObject
														.getString("msg");
												// Code 200 opens ReviseCodeActivity and closes the
												// dialog; any other code shows the server's msg text
												// and keeps the dialog open for another try.
												if (code == 200) {
													Intent intent = new Intent(
															UserInfoActivity.this,
															ReviseCodeActivity.class);
													if (intent != null) {
														startActivity(intent);
													}
													dialog.dismiss();
												} else {
													ToastUtil.ToastMessage(context, msg);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
						}
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Sets the window alpha back to 1 when the popup closes, undoing the 0.5 dim set in
	 * initPopupWindow.
	 */
	class popupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	/**
	 * Builds and shows the popup for the current position. The BOTTOM direction gives a
	 * full-width, content-height popup; other directions give a content-width, full-height one.
	 * Each show call uses a newly inflated activity_main view as its parent.
	 */
	protected void initPopupWindow() {
		View popupWindowView = null;

		if (position == 1) {
			popupWindowView = getLayoutInflater().inflate(R.layout.pop, null);
			Button open = (Button) popupWindowView.findViewById(R.id.open); // 打开照相机
			Button save = (Button) popupWindowView.findViewById(R.id.save); // 打开相册
			Button close = (Button) popupWindowView.findViewById(R.id.close); // 取消
			open.setOnClickListener(this);
			save.setOnClickListener(this);
			close.setOnClickListener(this);
		} else if (position == 2) {
			popupWindowView = getLayoutInflater().inflate(
					R.layout.contactpop, null);
			Button mCallPhone = (Button) popupWindowView
					.findViewById(R.id.callPhone); // 拨打电话
			Button mAbolish = (Button) popupWindowView
					.findViewById(R.id.abolish); // 取消
			mCallPhone.setOnClickListener(this);
			mAbolish.setOnClickListener(this);
		}

		if (popupWindowView != null) {

			if (Location.BOTTOM.ordinal() == from) {
				popupWindow = new PopupWindow(popupWindowView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						true);
			} else {
				popupWindow = new PopupWindow(popupWindowView,
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
						true);
			}
			if (Location.BOTTOM.ordinal() == from)

			{
				popupWindow.setAnimationStyle(R.style.AnimationBottomFade);// 底部动画

			}

			// The background is opaque white.
			ColorDrawable dw = new ColorDrawable(0xffffffff);//白色背景
			popupWindow.setBackgroundDrawable(dw);

			if (Location.LEFT.ordinal() == from) {
				popupWindow
						.showAtLocation(UserInfoActivity.this.getLayoutInflater()
								.inflate(R.layout.activity_main, null),
								Gravity.LEFT, 0, 500);

			} else if (Location.RIGHT.ordinal() == from) {
				popupWindow.showAtLocation(UserInfoActivity.this
						.getLayoutInflater()
						.inflate(R.layout.activity_main, null),
						Gravity.RIGHT, 0, 500);
			} else if (Location.BOTTOM.ordinal() == from) {
				popupWindow
						.showAtLocation(UserInfoActivity.this.getLayoutInflater()
								.inflate(R.layout.activity_main, null),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// This second animation style is set after the popup is already showing.
				popupWindow.setAnimationStyle(R.style.popwin_anim_style);
			}
			// The window is dimmed to half alpha while the popup is open; popupDismissListener
			// restores it.
			backgroundAlpha(0.5f);
			popupWindow.setOnDismissListener(new popupDismissListener());

			// Returning false lets touches on the popup view go on to its normal handling.
			popupWindowView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}

	/**
	 * Sets the alpha of the whole activity window: 0.5 dims it behind a popup, 1 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

}
