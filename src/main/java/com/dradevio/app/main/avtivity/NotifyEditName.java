/*
 * Asks for a reminder name of at most 3 characters and returns it as the "data" extra with
 * RESULT_OK. An empty entry shows a toast and keeps the screen open. NotifyEditActivity opens it
 * with request code 1 and puts the result in its name label.
 */
package com.dradevio.app.main.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;

public class NotifyEditName extends BaseActivity {
    private EditText mEditText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticy_name);
        mEditText = (EditText)findViewById(R.id.notify_edit_name_input);
        StringUtil.setEditTextInhibitInputSpace(mEditText);
        StringUtil.setEditTextInhibitInputSpeChat(mEditText);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String t = mEditText.getText().toString();
                // Cuts the text to 3 characters: typing a fourth keeps the first 3 and moves the
                // cursor to the end. The setText call reruns this watcher, which then sees 3
                // characters and stops.
                if(t != null && t.length() > 3){
                    t = t.substring(0, 3);
                    mEditText.setText(t);
                    mEditText.setSelection(t.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.nitify_edit_name_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = mEditText.getText().toString();
                // Only emptiness is checked, since the watcher already enforces the length.
                if(TextUtils.isEmpty(result)){
                    ToastUtil.ToastMessage(NotifyEditName.this, "内容不能为空");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", result);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
