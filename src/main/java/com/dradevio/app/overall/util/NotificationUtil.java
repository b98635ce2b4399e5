/*
 * Posts system notifications for two app events: a new chat message and the start of automatic
 * cruising. Both methods build the same kind of notification, with sound, vibration and
 * auto-cancel. Tapping it opens AppStrartActivity with a "type" extra naming the event. Both post
 * under id 1, so each new notification replaces whichever one is showing.
 */
package com.dradevio.app.overall.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.AppStrartActivity;

public class NotificationUtil {

	private static int NOTIFY_ID = Integer.MAX_VALUE / 2;
	
	/**
	 * 接收到新的聊天消息时显示通知
	 */
	@SuppressLint("NewApi")
	public static void showChatNotification(Context mContext,String apName){
		NotificationManager mNotificationManager = (NotificationManager)mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Builder mNotifyBuilder = new Notification.Builder(mContext);
		// The caller's apName is shown unchanged as the body text, under a fixed title and ticker.
		mNotifyBuilder.setContentText(apName);
		mNotifyBuilder.setContentTitle("雷大白");
		mNotifyBuilder.setSmallIcon(R.drawable.logo_small);
		mNotifyBuilder.setTicker("您有新留言");
		mNotifyBuilder.setAutoCancel(true);
		mNotifyBuilder.setWhen(System.currentTimeMillis());

		Intent it = new Intent(mContext, AppStrartActivity.class);
		it.putExtra("type", "fromChat");
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the notification,
		// outside any existing task.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext,
				0, it, 0);
		// FLAG_CANCEL_CURRENT cancels any pending intent already registered for this activity with
		// request code 0 and creates a new one. Extras do not count when matching, so this makes
		// the tap deliver the current "type" extra rather than one from an earlier notification.
		contentIntent = PendingIntent.getActivity(mContext, 0, it,
				PendingIntent.FLAG_CANCEL_CURRENT);
		mNotifyBuilder.setContentIntent(contentIntent);
		Notification mNote = mNotifyBuilder.build();
		mNote.defaults |= Notification.DEFAULT_SOUND;
		mNote.defaults |= Notification.DEFAULT_VIBRATE;
		// Plain assignment replaces every flag set by build() with FLAG_AUTO_CANCEL alone.
		mNote.flags = Notification.FLAG_AUTO_CANCEL;
		// The fixed id 1 means a chat notification and a cruise notification replace each other
		// rather than stacking.
		mNotificationManager.notify(1, mNote);
	}
	
	/**
	 * 开始自动巡航时显示通知
	 */
	@SuppressLint("NewApi")
	public static void showStartAutoMoveNotification(Context mContext,String apName){
		NotificationManager mNotificationManager = (NotificationManager)mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Builder mNotifyBuilder = new Notification.Builder(mContext);
		// The name is wrapped in double quotes inside a fixed sentence.
		mNotifyBuilder.setContentText("\""+apName+"\""+"的巡航开始了");
		mNotifyBuilder.setContentTitle("雷大白自动巡航");
		mNotifyBuilder.setSmallIcon(R.drawable.logo_small);
		mNotifyBuilder.setTicker("您的大白开始巡航了");
		mNotifyBuilder.setAutoCancel(true);
		mNotifyBuilder.setWhen(System.currentTimeMillis());

		Intent it = new Intent(mContext, AppStrartActivity.class);
		// "fromStartMove" tells the started activity the tap came from the cruise notification, as
		// opposed to "fromChat" above.
		it.putExtra("type", "fromStartMove");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext,
				0, it, 0);
		contentIntent = PendingIntent.getActivity(mContext, 0, it,
				PendingIntent.FLAG_CANCEL_CURRENT);
		mNotifyBuilder.setContentIntent(contentIntent);
		Notification mNote = mNotifyBuilder.build();
		mNote.defaults |= Notification.DEFAULT_SOUND;
		mNote.defaults |= Notification.DEFAULT_VIBRATE;
		mNote.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(1, mNote);
	}
	
}
