/*
 * Lets the user create or edit a reminder, sends it to the server, and returns RESULT_OK to the
 * caller once the server answers with code 200. The boolean "type" extra picks the mode: true,
 * also the default, starts with empty fields and POSTs a new record under a fresh id. False fills
 * the form from the serializable "data" extra and sends a PUT that keeps that record's id and
 * on/off flag. The name and repeat fields are filled by two child screens through
 * onActivityResult, and the time field by a date/time dialog that writes into the shared Calendar
 * before formatting it. Save checks four fields in turn and stops at the first empty one with a
 * toast.
 */
package com.dradevio.app.main.avtivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.NotifyData;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.DateUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;
import com.dradevio.app.overall.util.UuidUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NotifyEditActivity extends BaseActivity {
    private EditText mEditText;
    private TextView mNotifyTime;
    private TextView mNotifyName;
    private TextView mNptifyRepeat;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Holds the date and time being picked. The picker listeners and the confirm button write into
     * it, and in edit mode the time-row click first reloads it from the shown label. It starts at
     * the time the activity object is created.
     */
    public Calendar time = Calendar.getInstance(Locale.CHINA);
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Decides three things: whether the form is prefilled, whether save POSTs or PUTs, and whether
     * the time-row click reseeds the Calendar from the label.
     */
    private boolean isFromAdd;
    /**
     * Set only in edit mode; changeNotifyData reads its guid and control flag, so it must be
     * non-null whenever isFromAdd is false.
     */
    private NotifyData mNotifyData;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_edit);
        mContext = this;
        mEditText = (EditText) findViewById(R.id.notify_edit_input);
        mNotifyTime = (TextView) findViewById(R.id.notify_edit_time);
        mNotifyName = (TextView) findViewById(R.id.notify_edit_name);
        mNptifyRepeat = (TextView) findViewById(R.id.notify_edit_repeat);
        StringUtil.setEditTextInhibitInputSpace(mEditText);
        StringUtil.setEditTextInhibitInputSpeChat(mEditText);

        // A missing extra counts as add mode because the default is true.
        isFromAdd = getIntent().getBooleanExtra("type", true);
        if (isFromAdd) {
            mNotifyTime.setText("");
        } else {
            mNotifyData = (NotifyData) getIntent().getSerializableExtra("data");
            mEditText.setText(mNotifyData.getEventText());
            // The stored time carries seconds and a fraction; removing ":00.0" leaves the
            // yyyy-MM-dd HH:mm text that the time-row click parses back with that same pattern.
            mNotifyTime.setText(mNotifyData.getEventTime().replace(":00.0", ""));
            mNotifyName.setText(mNotifyData.getEventUserText());
            // Turns the stored repeat number into its label; save turns the label back with
            // getRepeatInt.
            mNptifyRepeat.setText(StringUtil.getRepeatString(mNotifyData.getEventRepeat()));
        }

        findViewById(R.id.notify_edit_name_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 routes the returned text to the name label in onActivityResult.
                startActivityForResult(new Intent(mContext, NotifyEditName.class), 1);
            }
        });
        findViewById(R.id.notify_edit_repeat_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 routes the returned text to the repeat label.
                startActivityForResult(new Intent(mContext, NotifyEditRepeat.class), 2);
            }
        });
        findViewById(R.id.notify_edit_time_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the Calendar is reset from the label, so the dialog opens on the
                // shown value, including one picked earlier in this session. In add mode the
                // Calendar keeps its last value.
                if (!isFromAdd) {
                    Date date = DateUtils.formatStr(mNotifyTime.getText().toString(), "yyyy-MM-dd HH:mm");
                    time.setTimeInMillis(date.getTime());
                }
                dateTimePickerDialog();
            }
        });
        findViewById(R.id.nitify_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order content, name, time, repeat; only the first empty one is
                // reported.
                String content = mEditText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.ToastMessage(mContext, "事件名称不能为空");
                } else {
                    String name = mNotifyName.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.ToastMessage(mContext, "提醒名称不能为空");
                    } else {
                        // This local String shadows the Calendar field for the rest of the block.
                        String time = mNotifyTime.getText().toString();
                        if (TextUtils.isEmpty(time)) {
                            ToastUtil.ToastMessage(mContext, "提醒时间不能为空");
                        } else {
                            String repeat = mNptifyRepeat.getText().toString();
                            if (TextUtils.isEmpty(repeat)) {
                                ToastUtil.ToastMessage(mContext, "重复类型不能为空");
                            } else {
                                // Shown before either request; each callback of the request
                                // dismisses it.
                                LoadingDialog.getInstance().show(mContext, "保存中...");
                                if (isFromAdd) {
                                    saveNotifyData(content, name, time, StringUtil.getRepeatInt(repeat));
                                } else {
                                    // Editing passes on the record's current on/off flag
                                    // unchanged.
                                    changeNotifyData(content, name, time, StringUtil.getRepeatInt(repeat), mNotifyData.isEventControl());
                                }

                            }
                        }
                    }
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the event text at 8 characters: pasting 10 keeps the first 8 and puts the
                // cursor at the end. setText fires this watcher again, but that pass sees 8
                // characters and does nothing.
                String t = mEditText.getText().toString();
                if (t.length() > 8) {
                    t = t.substring(0, 8);
                    mEditText.setText(t);
                    mEditText.setSelection(t.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without RESULT_OK, such as a back press, leave the labels unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("data");
            mNotifyName.setText(result);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("data");
            mNptifyRepeat.setText(result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存提醒事项
     */
    private void saveNotifyData(String content, String name, String time, int repeat) {
        RequestParams params = Utils.getRobotParams(Urls.DEAL_NOTIFY_DATA);
        // A new id is made on each call, so each successful save adds a separate record.
        params.addBodyParameter("eventGuid", UuidUtil.getUUIDfor32());
        // Ties the reminder to the equipment guid of the user held by the Apps instance.
        params.addBodyParameter("equipmentGuid", Apps.getInstance().getUser_2().getEquipGuid());
        params.addBodyParameter("eventText", content);
        params.addBodyParameter("eventUserText", name);
        // Adds seconds back to the minute-precision label, giving HH:mm:ss.
        params.addBodyParameter("eventTime", time + ":00");
        params.addBodyParameter("eventRepeat", String.valueOf(repeat));
        // New reminders are always sent enabled.
        params.addBodyParameter("eventControl", "true");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException paramCancelledException) {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onError(Throwable paramThrowable, boolean paramBoolean) {
                LoadingDialog.getInstance().dismissDialog();
                ToastUtil.ToastMessage(mContext, "请求失败");
            }

            @Override
            public void onFinished() {
                // Runs after the outcome callback, so the dialog is dismissed a second time here.
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("MyHomeGetData == ", result);
                LoadingDialog.getInstance().dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "code" is read as a string and parsed; a missing or non-numeric value
                    // throws, and the catch only prints it, leaving the screen open with no toast.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");

                    if (code == 200) {
                        Intent intent = new Intent();
                        // The Intent is empty; only the result code tells the caller that the save
                        // succeeded.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.ToastMessage(mContext, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 修改提醒事项
     */
    private void changeNotifyData(String content, String name, String time, int repeat, boolean isOpen) {
        RequestParams params = Utils.getRobotParams(Urls.DEAL_NOTIFY_DATA);
        // Reuses the edited record's guid so the PUT targets that record instead of creating one.
        params.addBodyParameter("eventGuid", mNotifyData.getEventGuid());
        params.addBodyParameter("equipmentGuid", Apps.getInstance().getUser_2().getEquipGuid());
        params.addBodyParameter("eventText", content);
        params.addBodyParameter("eventUserText", name);
        params.addBodyParameter("eventTime", time + ":00");
        params.addBodyParameter("eventRepeat", String.valueOf(repeat));
        params.addBodyParameter("eventControl", String.valueOf(isOpen));
        // Same parameters as saveNotifyData, sent with PUT instead of POST; the callbacks behave
        // the same way.
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException paramCancelledException) {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onError(Throwable paramThrowable, boolean paramBoolean) {
                LoadingDialog.getInstance().dismissDialog();
                ToastUtil.ToastMessage(mContext, "请求失败");
            }

            @Override
            public void onFinished() {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("MyHomeGetData == ", result);
                LoadingDialog.getInstance().dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");

                    if (code == 200) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.ToastMessage(mContext, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示日期时间设置对话框
     */
    public void dateTimePickerDialog() {
        // Each call inflates a new layout and overwrites the datePicker and timePicker fields with
        // its pickers.
        LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.date_time_picker, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);

        // 24-hour mode matches the HH in the label format.
        timePicker.setIs24HourView(true);
        TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // The listeners update the shared Calendar live, so cancelling still leaves it
                // changed; only the label keeps its old text.
                time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                time.set(Calendar.MINUTE, minute);
            }
        };
        timePicker.setOnTimeChangedListener(timeListener);

        DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                time.set(Calendar.YEAR, year);
                time.set(Calendar.MONTH, monthOfYear);
                time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        };
        // Both pickers start from the Calendar, so they show the last picked or reparsed value.
        datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH), dateListener);
        timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(time.get(Calendar.MINUTE));

        // 日期时间设置对话框
        new AlertDialog.Builder(mContext)
                .setTitle("设置日期时间")
                .setView(dateTimeLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus commits a value still being typed into a picker before it
                        // is read below.
                        datePicker.clearFocus();
                        timePicker.clearFocus();

                        // Reads every field again from the pickers instead of relying only on what
                        // the listeners reported.
                        time.set(Calendar.YEAR, datePicker.getYear());
                        time.set(Calendar.MONTH, datePicker.getMonth());
                        time.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        // Only this button updates the label that save reads and sends.
                        mNotifyTime.setText(format.format(time.getTime()));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }
}
