/*
 * Shows the progress of an upload run by the shared UpLoadingImp instance, acting as its
 * UpLoadingView. onCreate binds the widgets and passes this activity and the current user to that
 * instance. It then either starts the upload or only shows the progress views; the instance drives
 * the callbacks below, and onDestroy detaches the view again.
 */
package com.dradevio.app.main.avtivity.welcomeguests;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.ToastUtil;
import com.umeng.socialize.utils.Log;

public class UpLoadingActivity extends BaseActivity implements UpLoadingView {
	private Context mContext;
	private ProgressBar mProgressBar;
	private TextView mShowUpLoadingProgress;
	private TextView mWarmingtitle;
	private TextView mUpLoadingMessage;
	private User user;

	private UpLoadingImp instanace;

	private String tag = "tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(tag, "UpLoadingActivity is create");
		mContext = this;
		setContentView(R.layout.activity_uploading);
		user = Apps.getInstance().getUser_2();
		mProgressBar = (ProgressBar) findViewById(R.id.bars);
		mShowUpLoadingProgress = (TextView) findViewById(R.id.showuploadProgress);
		mWarmingtitle = (TextView) findViewById(R.id.warmingtitle);
		mUpLoadingMessage = (TextView) findViewById(R.id.uploadmessage);
		instanace = UpLoadingImp.getInstanace();
		instanace.setmUpLoadingView(this);
		instanace.setmUser(user);

		// When "type" is true the upload starts here; when it is absent or false the progress
		// views are only made visible.
		boolean type = getIntent().getBooleanExtra("type", false);
		if (type) {
			instanace.startUpload();
		} else {
			showProgress();
		}
	}

	@Override
	public void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
		mShowUpLoadingProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgress() {
		mProgressBar.setVisibility(View.GONE);
		mShowUpLoadingProgress.setVisibility(View.GONE);
	}

	@Override
	public void setCurrentProgress(int progress) {
		mProgressBar.setProgress(progress);
		// For progress 45 the label reads 上传中45%.
		mShowUpLoadingProgress.setText("上传中" + progress + "%");
	}

	@Override
	public void showTitleMessage(String msg) {
		mWarmingtitle.setText(msg);
	}

	@Override
	public void onDestoryView() {
		// This and onTaskFinish both just close the page.
		finish();
	}

	@Override
	protected void onDestroy() {
		upLoadingImp = null;
		// Undoes setmUpLoadingView from onCreate before the activity goes away.
		instanace.removemUpLoadingView();
		super.onDestroy();
	}

	private UpLoadingPresenter upLoadingImp;

	@Override
	public void onTaskFinish() {
		finish();
	}

	@Override
	public void toastMessage(String msg) {
		ToastUtil.ToastMessage(mContext, msg);
	}

	@Override
	public void showUpLoadingMessage(String msg) {
		mUpLoadingMessage.setText(msg);
	}

}
