/*
 * Offers four repeat choices and returns the chosen label in the "data" extra with RESULT_OK.
 * NotifyEditActivity shows that label and converts it to a number with StringUtil.getRepeatInt
 * when saving.
 */
package com.dradevio.app.main.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;

public class NotifyEditRepeat extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticy_repeat);
    }

    /**
     * Public with a single View argument, the shape a layout onClick attribute needs; no listener
     * is set in this class. It returns "no repeat", "workdays", "every day" or "every week", and
     * any other view id returns nothing and leaves the screen open.
     */
    public void repeat_click(View v) {
        switch (v.getId()) {
            case R.id.notify_edit_repeat1: {
                Intent intent = new Intent();
                intent.putExtra("data", "不重复");
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
            case R.id.notify_edit_repeat2: {
                Intent intent = new Intent();
                intent.putExtra("data", "工作日");
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
            case R.id.notify_edit_repeat3: {
                Intent intent = new Intent();
                intent.putExtra("data", "每天");
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
            case R.id.notify_edit_repeat4: {
                Intent intent = new Intent();
                intent.putExtra("data", "每周");
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
        }
    }
}
