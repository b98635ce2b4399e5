/*
 * Holds a robot settings reply: a status code, a message and a nested SetInfo whose alarm phone,
 * service phone and permission flags are all kept as strings. SetInfo is a non-static inner class,
 * so creating one needs an enclosing JSONEntity instance. Both classes print themselves by
 * reflecting over their public fields, so the outer text embeds the SetInfo text.
 */
package com.dradevio.app.main.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 
 * Title: JSONEntity Description: 机器人信息存储
 */
public class JSONEntity implements Serializable {

	/**
	 * 状态 0：获取成功 1：没有相关信息 2：维护中
	 */
	public int code;

	/**
	 * 信息提示
	 */
	public String msg;

	/**
	 * 机器人设置信息:结构由服务端反馈表决定
	 */
	public SetInfo setInfo;

	/**
	 * Title: JSONEntity Description: 机器人设置信息
	 * 
	 */
	public class SetInfo implements Serializable {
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
		 * Only public fields are listed, so the hidden reference to the enclosing instance that an
		 * inner class carries does not appear in the output.
		 */
		@Override
		public String toString() {
			String attrs = "";
			Field[] fs = this.getClass().getFields();
			for (Field f : this.getClass().getFields()) {
				try {
					attrs += f.getName() + "=" + f.get(this) + "\n" + ",";
				} catch (Exception e) {
				}
			}
			return this.getClass().getSimpleName()
					+ "["
					+ ((fs.length == 0) ? attrs : attrs.substring(0,
							attrs.length() - 1)) + "]";
		}
	}

	/**
	 * setInfo is printed through its own toString, giving text such as JSONEntity[code=0, msg=ok,
	 * setInfo=SetInfo[...]] with a newline before each comma; a null setInfo prints as null.
	 */
	@Override
	public String toString() {
		String attrs = "";
		Field[] fs = this.getClass().getFields();
		for (Field f : this.getClass().getFields()) {
			try {
				attrs += f.getName() + "=" + f.get(this) + "\n" + ",";
			} catch (Exception e) {
			}
		}
		return this.getClass().getSimpleName()
				+ "["
				+ ((fs.length == 0) ? attrs : attrs.substring(0,
						attrs.length() - 1)) + "]";
	}
}
