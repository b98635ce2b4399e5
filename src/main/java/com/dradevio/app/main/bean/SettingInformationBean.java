/*
 * Holds robot settings as seven public string fields, the same set as JSONEntity.SetInfo, with the
 * control and permission flags kept as the strings 1 or 0 rather than booleans.
 */
package com.dradevio.app.main.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 
 * Title: InformationBean Description: 机器人信息存储
 * 
 */
public class SettingInformationBean implements Serializable {

	private static final long serialVersionUID = -8857653280154521016L;
	/**
	 * 告警电话
	 */
	public String sosPhone;
	/**
	 * 告警电话是否受控(1：受控 0：否 )
	 */
	public String sosControl;
	/**
	 * 告警通知人
	 */
	public String sosUserGuid;
	/**
	 * 服务电话(打给运营说，而不是远程监视中打给外卖员、监控员的电话)
	 */
	public String notifyCall;
	/**
	 * 服务电话是否受控 (1：受控 0：否 )
	 */
	public String notifyControl;
	/**
	 * 是否允许其他人操作 (1：允许 0：否 )
	 */
	public String notifyMonitor;
	/**
	 * 广告播放轮次
	 */
	public String usePeople;

	/**
	 * Lists public fields only, so serialVersionUID is skipped; the extra empty string appended
	 * after each value does not change the output.
	 */
	@Override
	public String toString() {
		String attrs = "";
		Field[] fs = this.getClass().getFields();
		for (Field f : this.getClass().getFields()) {
			try {
				attrs += f.getName() + "=" + f.get(this) + "" + "\n" + ",";
			} catch (Exception e) {
			}
		}
		return this.getClass().getSimpleName()
				+ "["
				+ ((fs.length == 0) ? attrs : attrs.substring(0,
						attrs.length() - 1)) + "]";
	}
	
}
