/*
 * Process-wide gate for outgoing messages. A Msg is passed to MsgLooper only while the app is
 * marked logged in and the network is connected; otherwise it is dropped. setAppIsLogin sets the
 * flag that both send methods check. When offline, the user sees a toast, and the listener
 * overload also calls the listener's onError.
 */
package com.dradevio.app.main.im;

import android.content.Context;

import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.overall.helper.NetWorkHelper;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.selectmedia.model.SendMessageListener;

public class XmppNewsManager {

    private boolean appIsLogin = false;
    private static volatile XmppNewsManager manager;

    private XmppNewsManager(){

    }

    public static XmppNewsManager getInstance(){
        if (manager == null){
            synchronized (XmppNewsManager.class){
                if (manager == null){
                    manager = new XmppNewsManager();
                }
            }
        }
        return manager;
    }

    /**
     * Without a listener, a message refused because of login state or network is lost with no
     * callback.
     */
    public void sendMessage(Msg msg, Context context){
        /**
         * 如果没登陆，不再发送消息
         */
        if(appIsLogin) {
            if (!NetWorkHelper.isConnected(context)) {
                ToastUtil.ToastMessage(context, "网络连接失败,请稍后重试");
            } else {
                MsgLooper.getInstance(context).putMsg(msg);
            }
        }
    }



    public void sendMessage(Msg msg, Context context, SendMessageListener listener){
        /**
         * 如果没登陆，不再发送消息
         */
        if(appIsLogin) {
            if (!NetWorkHelper.isConnected(context)) {
                ToastUtil.ToastMessage(context, "网络连接失败,请稍后重试");
                if(listener != null){
                    listener.onError("网络连接失败");
                }
            } else {
                // When connected, the message is queued only if a listener is given. The listener
                // travels on the Msg so the worker can report send errors to it.
                if(listener != null) {
                    msg.setSengMessageListener(listener);
                    MsgLooper.getInstance(context).putMsg(msg);
                }
            }
        }
    }


    public boolean isAppIsLogin() {
        return appIsLogin;
    }

    public void setAppIsLogin(boolean appIsLogin) {
        this.appIsLogin = appIsLogin;
    }
}
