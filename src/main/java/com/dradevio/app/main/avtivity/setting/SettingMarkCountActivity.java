/*
 * Lets the user set the mark count: the typed number is checked against a 5 to 50 range and, if
 * valid, stored through SPHelper under Constants.SLAM_MARK_COUNT before the screen closes.
 */
package com.dradevio.app.main.avtivity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.overall.conf.Constants;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.ToastUtil;

public class SettingMarkCountActivity extends BaseActivity {
    private EditText mInputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_mark_count);
        mInputText = (EditText) findViewById(R.id.mark_count_input);
        findViewById(R.id.mark_count_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String text = mInputText.getText().toString();
                    // Empty, non-numeric or out-of-int-range input throws here. The catch below
                    // shows a message, and the screen stays open.
                    int textCount = Integer.valueOf(text);
                    // Both limits are inclusive. 5 and 50 are saved, while 4 and 51 only show a
                    // toast and keep the screen open.
                    if (textCount < 5) {
                        ToastUtil.ToastMessage(SettingMarkCountActivity.this, "巡航点数量不能小于5");
                    } else if (textCount > 50) {
                        ToastUtil.ToastMessage(SettingMarkCountActivity.this, "巡航点数量不能大于50");
                    } else {
                        // Saving finishes the activity without calling setResult.
                        new SPHelper(SettingMarkCountActivity.this).putInt(Constants.SLAM_MARK_COUNT, textCount);
                        ToastUtil.ToastMessage(SettingMarkCountActivity.this, "设置成功");
                        finish();
                    }
                } catch (Exception e) {
                    ToastUtil.ToastMessage(SettingMarkCountActivity.this, "请输入有效的巡航点数量");
                }
            }
        });
    }

}
