/*
 * Shows the webview_activity layout and hides an environment picker behind rapid taps on its title
 * view.
 */
package com.dradevio.app.main.avtivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;

public class WebViewActivity extends BaseActivity{
	
	private long clickTime;
	private int clickCount;
	private String[] urlTypeArray = new String[]{"正式环境","测试环境","66环境","本地调试环境"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		
		findViewById(R.id.xieyi_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap under 1000 ms after the previous one raises clickCount; a slower tap
				// resets it to 0. The first tap always resets, so taps 2 to 11 see counts 0 to 9,
				// and the 12th quick tap sees 10 and opens the dialog, as does each quick tap
				// after it.
				long currTime = System.currentTimeMillis();
				if(currTime - clickTime < 1000){
					if(clickCount >= 10){
						showUrlTypeDialog();
					}
					clickCount++;
				}else{
					clickCount=0;
				}
				clickTime = currTime;
			}
		});
	}
	
	/**
	 * 显示url类型选择 dialog
	 */
	private void showUrlTypeDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("单选对话框");//设置标题

		// No item is preselected (-1), and choosing any entry only dismisses the dialog.
		builder.setSingleChoiceItems(urlTypeArray, -1, new DialogInterface.OnClickListener() { //按钮的点击事件
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNegativeButton("取消", null);
		
		android.app.AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);//点击外部不可以取消
		dialog.show();
	}
}
