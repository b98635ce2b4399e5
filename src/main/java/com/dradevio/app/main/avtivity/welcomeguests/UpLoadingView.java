/*
 * Callbacks through which the upload logic updates the upload page: progress bar and percentage,
 * title and message text, error toasts, and closing the page.
 */
package com.dradevio.app.main.avtivity.welcomeguests;

public interface UpLoadingView {

	// 显示进度条
	public void showProgress();

	// 隐藏进度条
	public void hideProgress();

	// 设置当前上传进度
	public void setCurrentProgress(int progress);

	// 显示标题
	public void showTitleMessage(String message);

	// 显示消息
	public void showUpLoadingMessage(String result);

	// 销毁页面、返回录入页
	public void onDestoryView();

	public void onTaskFinish();

	// 提示错误信息
	public void toastMessage(String msg);

}
