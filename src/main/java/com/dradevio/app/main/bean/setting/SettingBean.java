package com.dradevio.app.main.bean.setting;

import java.io.Serializable;

/**
 * 机器人设置接口的返回 {code, msg, rows, settingId}
 */
public class SettingBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	private Rows rows;
	private String settingId;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Rows getRows() {
		return rows;
	}

	public void setRows(Rows rows) {
		this.rows = rows;
	}

	public String getSettingId() {
		return settingId;
	}

	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}
}
