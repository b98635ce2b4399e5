package com.dradevio.app.overall.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.dradevio.app.main.bean.BuinessMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtil {

	private static final String[] REPEAT = {"不重复", "每天", "每周", "工作日"};
	// 摇杆方向：0 松开，1 下，2 上，3 左，4 右，5 中间
	private static final String[] WHEEL_ACTION = {"stop", "back", "forward", "left", "right", "stop"};
	private static final String[] HEAD_ACTION = {"stop", "down", "up", "left", "right", "stop"};
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
	private static final Pattern SPECIAL = Pattern.compile(
			"[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"_\\-！￥…（）—【】‘’；：“”。，、？《》·]");

	public static int dpTopx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isContainChinese(String str) {
		return str != null && CHINESE.matcher(str).find();
	}

	/**
	 * 大白状态推送的显示文字：有通知内容时用通知内容，否则用参数
	 */
	public static String getDaBaiStatusString(BuinessMessage message) {
		if (message.getNotice() != null && !TextUtils.isEmpty(message.getNotice().getNoticeContent())) {
			return message.getNotice().getNoticeContent();
		}
		return message.getParameters() == null ? "" : message.getParameters();
	}

	public static String dateToString(long time) {
		if (time <= 0) return "";
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public static String getActionString(int action) {
		return action >= 0 && action < WHEEL_ACTION.length ? WHEEL_ACTION[action] : "stop";
	}

	public static String getHeadActionString(int action) {
		return action >= 0 && action < HEAD_ACTION.length ? HEAD_ACTION[action] : "stop";
	}

	/**
	 * 0 不重复，1 每天，2 每周，3 工作日，其它按不重复
	 */
	public static String getRepeatString(int type) {
		return type >= 0 && type < REPEAT.length ? REPEAT[type] : REPEAT[0];
	}

	public static int getRepeatInt(String str) {
		for (int i = 0; i < REPEAT.length; i++) {
			if (REPEAT[i].equals(str)) return i;
		}
		return 0;
	}

	public static String reCalculateFileLength(long length) {
		return Utils.getFormatSize(length);
	}

	/**
	 * 禁止输入空格
	 */
	public static void setEditTextInhibitInputSpace(EditText editText) {
		addFilter(editText, new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return source.toString().contains(" ") ? "" : null;
			}
		});
	}

	/**
	 * 禁止输入特殊字符
	 */
	public static void setEditTextInhibitInputSpeChat(EditText editText) {
		addFilter(editText, new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return SPECIAL.matcher(source).find() ? "" : null;
			}
		});
	}

	// 追加过滤器，保留布局里已有的（如长度限制）
	private static void addFilter(EditText editText, InputFilter filter) {
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = filter;
		editText.setFilters(filters);
	}
}
