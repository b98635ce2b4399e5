package com.dradevio.app.main.avtivity.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.runnable.DownLoadApk;
import com.dradevio.app.overall.conf.Constants;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 带版本更新检测的界面
 */
public class FatherActivity extends BaseActivity {

	private AlertDialog mUpdatingDialog;
	private ProgressBar mProgress;

	/**
	 * 检测更新
	 *
	 * @param showAlways 已是最新版本时是否也提示
	 */
	public void checkUpdate(final boolean showAlways) {
		RequestParams params = Utils.getRobotParams(Urls.URL_SETTING_GET_VERSION);
		params.addBodyParameter("packageName", getPackageName());
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (isFinishing()) {
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					if (versionCode < Integer.parseInt(json.getString("versionCode"))) {
						showUpdateDialog(json);
					} else if (showAlways) {
						View view = getLayoutInflater().inflate(R.layout.dailog_no_update, null);
						final AlertDialog dialog = new AlertDialog.Builder(FatherActivity.this).setView(view).create();
						view.findViewById(R.id.btn_Y).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (showAlways) {
						ToastUtil.ToastFailLoadingMessage(FatherActivity.this);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (showAlways) {
					ToastUtil.ToastFailLoadingMessage(FatherActivity.this);
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void showUpdateDialog(JSONObject json) {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("apk_url", json.optString("apk_url"));
		map.put("md5", json.optString("md5"));
		View view = getLayoutInflater().inflate(R.layout.dailog_update, null);
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText("发现新版本 V" + json.optString("versionName"));
		((TextView) view.findViewById(R.id.tv_dialog_context)).setText(json.optString("description"));
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		view.findViewById(R.id.btn_N).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_Y).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				View updating = getLayoutInflater().inflate(R.layout.dailog_updateing, null);
				mProgress = (ProgressBar) updating.findViewById(R.id.progress);
				mUpdatingDialog = new AlertDialog.Builder(FatherActivity.this).setView(updating).create();
				mUpdatingDialog.show();
				try {
					new Thread(new DownLoadApk(map, mHandler)).start();
				} catch (Exception e) {
					e.printStackTrace();
					mUpdatingDialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case 4:// 下载进度
					mProgress.setProgress(msg.arg2);
					break;
				case 10:// 下载完成，安装
					mUpdatingDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(Constants.APK_FILE)), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				case 13:// 下载出错
					mUpdatingDialog.dismiss();
					ToastUtil.ToastMessage(FatherActivity.this, (String) msg.obj);
					break;
			}
		}
	};
}
