package com.dradevio.app.overall.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.setting.Rows;
import com.dradevio.app.main.bean.setting.SettingBean;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.MapBitmapHelper;

import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {

	/**
	 * 云端接口请求参数（统一超时）
	 */
	public static RequestParams getRobotParams(String url) {
		RequestParams params = new RequestParams(url);
		params.setConnectTimeout(Urls.CONNECT_TIMEOUT);
		params.setReadTimeout(Urls.READ_TIMEOUT);
		return params;
	}

	/**
	 * 机器人系统设置的提交参数
	 */
	public static RequestParams getSettingParams(SettingBean bean) {
		RequestParams params = getRobotParams(Urls.URL_SETTING);
		Rows rows = bean.getRows();
		String eqGuid = rows.getSettingEqGuid();
		if (TextUtils.isEmpty(eqGuid)) {
			eqGuid = Apps.getInstance().getUser_2().getEquipGuid();
		}
		add(params, "settingId", rows.getSettingId());
		add(params, "settingEqGuid", eqGuid);
		add(params, "settingSosUserGuid", rows.getSettingSosUserGuid());
		add(params, "settingUsePeople", rows.getSettingUsePeople());
		add(params, "settingLndulgeType", rows.getSettingLndulgeType());
		add(params, "settingLndulgeUseDuration", rows.getSettingLndulgeUseDuration());
		add(params, "settingLndulgeRestDuration", rows.getSettingLndulgeRestDuration());
		add(params, "settingLndulgeRestState", rows.getSettingLndulgeRestState());
		add(params, "settingLockScreen", rows.isSettingLockScreen());
		add(params, "settingSosControl", rows.isSettingSosControl());
		add(params, "settingInAudioControl", rows.isSettingInAudioControl());
		add(params, "settingEqSettingControl", rows.isSettingEqSettingControl());
		if (rows.getSettingChildrenPage() != null) {
			add(params, "settingChildrenPage", rows.getSettingChildrenPage().allOpen().toJsonString());
		}
		return params;
	}

	private static void add(RequestParams params, String key, Object value) {
		params.addBodyParameter(key, value == null ? "" : String.valueOf(value));
	}

	public static String getImei(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) return info.processName;
			}
		}
		return null;
	}

	/**
	 * 应用是否在前台
	 */
	public static boolean isAppOnForeground() {
		Context context = Apps.getInstance();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() == null) return false;
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.processName.equals(context.getPackageName())
					&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 保存图片到文件，返回文件路径
	 */
	public static String savePhoto(Context context, Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * 圆形头像
	 */
	public static ImageOptions getImagetOption(int dp) {
		return new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(dp), DensityUtil.dip2px(dp))
				.setCircular(true)
				.setCrop(true)
				.setLoadingDrawableId(R.drawable.photo_default)
				.setFailureDrawableId(R.drawable.photo_default)
				.build();
	}

	/**
	 * 资源封面（圆角矩形），游戏用默认游戏图
	 */
	public static ImageOptions getImagetRectangleOption(String type, int width, int height, int radius) {
		ImageOptions.Builder builder = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(width), DensityUtil.dip2px(height))
				.setRadius(DensityUtil.dip2px(radius))
				.setCrop(true);
		if ("ResourceGame".equals(type)) {
			builder.setLoadingDrawableId(R.drawable.resourcegamedefault)
					.setFailureDrawableId(R.drawable.resourcegamedefault);
		}
		return builder.build();
	}

	/**
	 * 字节数转为 B/KB/MB/GB
	 */
	public static String getFormatSize(double size) {
		String[] units = {"B", "KB", "MB", "GB"};
		int i = 0;
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return i == 0 ? (long) size + units[0] : String.format("%.2f%s", size, units[i]);
	}

	/**
	 * 地图图片坐标转为机器人 slam 坐标 "x,y"
	 */
	public static String getSlamPositionData(float x, float y) {
		XmppManager manager = XmppManager.getInstance(Apps.getInstance());
		float scal = manager.bitmapHelper.scal * manager.mScal;
		float slamX = x / scal + MapBitmapHelper.mapRect.left;
		float slamY = MapBitmapHelper.mapRect.top - y / scal;
		return slamX + "," + slamY;
	}
}
