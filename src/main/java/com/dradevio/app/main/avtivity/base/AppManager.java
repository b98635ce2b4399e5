package com.dradevio.app.main.avtivity.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面管理：记录打开的界面，供取当前界面和退出时关闭全部界面
 */
public class AppManager {

	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 当前界面（最后打开的界面），没有时为null
	 */
	public Activity currentActivity() {
		synchronized (activityStack) {
			return activityStack.isEmpty() ? null : activityStack.lastElement();
		}
	}

	/**
	 * 关闭所有界面，不结束进程
	 */
	public void AppExit() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
