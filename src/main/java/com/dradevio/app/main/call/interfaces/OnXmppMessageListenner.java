package com.dradevio.app.main.call.interfaces;

import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;

/**
 * XMPP消息监听：business/notice 类型为服务端消息，order 类型为客户端消息
 */
public interface OnXmppMessageListenner {
	void onServiceMessage(BuinessMessage buinessMessage);

	void onClientMessage(Msg msg);
}
