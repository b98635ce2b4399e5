/*
 * Runs the LAN broadcast search without a screen, on a dedicated HandlerThread, so uploads can
 * resume in the background. On a usable reply it stores the address and space in Apps and calls
 * release(true) on the ShareResourceUpload instance for that address. On failure it retries a
 * limited number of times.
 */
package com.dradevio.app.main.avtivity.shareresource;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dradevio.app.main.avtivity.runnable.ShareResourceSendUdpBC;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.LogUtil;

public class ShareUploadBack
{
	/**
	 * The handler is created on the first startUpload and reused, so every reply is handled on the
	 * same background looper.
	 */
	private Handler mHandler;
	/**
	 * The count is never reset and is checked before it is incremented. Failures with counts 0, 1
	 * and 2 retry, and the fourth failure stops, so there are at most four broadcasts in total.
	 */
	private int errorTime=0;
	public void startUpload(){
		if(mHandler==null){
			HandlerThread handlerThread=new HandlerThread("ShareUploadBackThread");
			handlerThread.start();
			mHandler=new Handler(handlerThread.getLooper(),new MyHandlerCallBack());
		}
		ShareResourceSendUdpBC sendUdpBroadCast=new ShareResourceSendUdpBC(mHandler);
		sendUdpBroadCast.setSendString(Apps.getInstance().getUser_2().getEquipGuid());
		new Thread(sendUdpBroadCast).start();
	}
	class MyHandlerCallBack implements Handler.Callback
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if(msg.arg1==23){
				//启动广播失败。
				LogUtil.e("ShareUploadBack", "ShareUploadBack upd serach error");
				if(errorTime<3){
					startUpload();
				}
				errorTime++;
			}else if(msg.arg1==22){
				LogUtil.e("ShareUploadBack", "ShareUploadBack upd serach success");
    			//记载成全局变量值
    			String[] ftpString=msg.obj instanceof String
    					?((String)msg.obj).replace("\\", "").replace("/", "").split(",")
    					:new String[0];
    			if(ftpString.length<2){
    				LogUtil.e("ShareUploadBack", "ShareUploadBack upd response malformed");
    				// A malformed reply is logged and dropped without a retry.
    				return false;
    			}
    			Apps.mShareResourceIp=ftpString[0];
    			Apps.mShareResourceSpace=ftpString[1];
    			
    			ShareResourceUpload.getInstanace(ftpString[0]).release(true);
			}
			// Returning false lets the Handler fall through to its own handleMessage.
			return false;
		}
		
	}
}
