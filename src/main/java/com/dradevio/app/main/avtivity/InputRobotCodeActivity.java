/*
 * Collects a code and returns it to the caller through setResult(RESULT_OK) with the extra "data",
 * then finishes. There are two ways to submit: the button, when the text is not empty, or
 * automatically once the text reaches exactly six characters, after the user confirms a
 * non-cancelable dialog. The soft keyboard is requested 200 ms after each resume and hidden on
 * stop. Tapping the notify layout toggles the tip image.
 */
package com.dradevio.app.main.avtivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.overall.util.ToastUtil;

public class InputRobotCodeActivity extends BaseActivity {

	private EditText mEditText;
	private LinearLayout mNotifyLayout;
	private Button mButton;
	private ImageView mTipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_robot_code_layout);
		mEditText = (EditText) findViewById(R.id.input_robotcode_input);
		mNotifyLayout = (LinearLayout) findViewById(R.id.input_notify_layout);
		mTipView = (ImageView) findViewById(R.id.input_tip_view);
		mButton = (Button) findViewById(R.id.input_robotcode_sure);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Despite its name, phone holds the same text as code below; it is used only for
				// the empty check.
				String phone = mEditText.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.ToastMessage(InputRobotCodeActivity.this, "不能为空");
				} else {
					// The button is disabled before finishing, so a second tap cannot send another
					// result.
					mButton.setEnabled(false);
					Intent intent = new Intent();
					String code = mEditText.getText().toString();
					intent.putExtra("data", code);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// The dialog appears only when an edit leaves exactly six characters. Typing
				// "12345" shows nothing, reaching "123456" shows the dialog, and a seventh
				// character does not show it again.
				if (!TextUtils.isEmpty(s) && s.length() == 6) {
					new AlertDialog.Builder(InputRobotCodeActivity.this)
							.setTitle("提示").setMessage("您确定要添加雷大白吗?")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent intent = new Intent();
									// The confirm button returns the field's live text, read at
									// the moment it is pressed.
									intent.putExtra("data", s.toString());
									setResult(RESULT_OK, intent);
									finish();
								}
							}).setCancelable(false).create().show();
				}
			}
		});
		// Focus is requested so that the later showSoftInput call targets a focused field.
		mEditText.requestFocus();
		// 监听事件
		mNotifyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTipView.getVisibility() == View.VISIBLE) {
					mTipView.setVisibility(View.GONE);
				} else {
					mTipView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// The keyboard request is delayed 200 ms so it runs after the resumed window has focus;
		// showSoftInput on a view in an unfocused window can have no effect.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				toggleInput();
			}
		}, 200);
		super.onResume();
	}

	@Override
	protected void onStop() {
		// The keyboard is hidden on stop so it does not stay up over the screen that follows.
		hideInput();
		super.onStop();
	}

	private void toggleInput() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The ResultReceiver callbacks are empty, so whether the keyboard actually showed or hid
		// is ignored.
		imm.showSoftInput(mEditText, 0,
				new ResultReceiver(null) {
					@Override
					protected void onReceiveResult(int resultCode,
							Bundle resultData) {

					}
				});

	}

	private void hideInput() {
		// This null check means hideInput is harmless if onStop runs before the field was found.
		if (mEditText != null) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0,
					new ResultReceiver(null) {
						@Override
						protected void onReceiveResult(int resultCode,
								Bundle resultData) {

						}
					});
		}

	}

}
