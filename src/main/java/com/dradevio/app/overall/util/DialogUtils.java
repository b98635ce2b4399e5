package com.dradevio.app.overall.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.MainActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;

public class DialogUtils {

	/**
	 * 检测用户是否已绑定大白；未绑定时弹框提示（等待机器人确认 / 等待管理员审核 / 添加机器人）
	 */
	public static boolean checkUserBindDevice(Context context) {
		if (Apps.getInstance().isBindDaBai()) return true;
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return false;
		User user = Apps.getInstance().getUser_2();
		if ("333".equals(user.getUserRole())) {
			showWaitDialog(context, "等待确认", "请在雷大白屏幕上继续操作", null);
		} else if ("000".equals(user.getUserRole()) && !TextUtils.isEmpty(user.getAdminPhone())) {
			showWaitDialog(context, "等待审核", "您的请求已发送，请等待家庭管理员审核", user.getAdminPhone());
		} else {
			final AlertDialog dialog = createDialog(context, R.layout.main_control_sure_dialog);
			setAddRobot(context, dialog, R.id.main_control_addnew);
			View know = dialog.getWindow().findViewById(R.id.main_control_know);
			if (know != null) know.setOnClickListener(dismissListener(dialog));
		}
		return false;
	}

	private static void showWaitDialog(final Context context, String title, String text, final String adminPhone) {
		final AlertDialog dialog = createDialog(context, R.layout.main_wait_sure_dialog);
		Window window = dialog.getWindow();
		((TextView) window.findViewById(R.id.wait_sure_title)).setText(title);
		((TextView) window.findViewById(R.id.wait_sure_text)).setText(text);
		TextView phone = (TextView) window.findViewById(R.id.wait_sure_phone);
		View call = window.findViewById(R.id.wait_sure_call_layout);
		if (TextUtils.isEmpty(adminPhone)) {
			phone.setVisibility(View.GONE);
			call.setVisibility(View.GONE);
		} else {
			phone.setText("管理员电话：" + adminPhone);
			call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Apps.getInstance().startCalling(adminPhone);
				}
			});
		}
		setAddRobot(context, dialog, R.id.wait_sure_add_layout);
		window.findViewById(R.id.wait_sure_button).setOnClickListener(dismissListener(dialog));
	}

	private static AlertDialog createDialog(Context context, int layout) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(layout);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	// 添加机器人：回到首页，由首页打开添加机器人界面
	private static void setAddRobot(final Context context, final AlertDialog dialog, int id) {
		dialog.getWindow().findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("type", "addRobot");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
	}

	private static View.OnClickListener dismissListener(final AlertDialog dialog) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
	}

	/**
	 * 大白恢复出厂设置，家庭已解散
	 */
	public static void exitFamilyDialog(Activity activity) {
		if (activity == null || activity.isFinishing()) return;
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("大白已恢复出厂设置，您已退出该家庭")
				.setCancelable(false)
				.setPositiveButton("确定", null)
				.show();
	}
}
