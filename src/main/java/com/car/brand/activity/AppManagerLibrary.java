/*
 * Tracks the open car-library pages in one static stack, so that finishAllActivity can close them
 * all together once a choice is made. BaseLibraryActivity adds and removes each page.
 */
package com.car.brand.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * 车型库界面的管理 (品牌、车系、车型), 选完后一起关闭
 */
public class AppManagerLibrary {

	public static Stack<Activity> activityStack = new Stack<Activity>();
	public static AppManagerLibrary instance;

	public static AppManagerLibrary getAppManager() {
		if (instance == null) {
			instance = new AppManagerLibrary();
		}
		return instance;
	}

	/**
	 * 添加界面到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从堆栈移除界面
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束堆栈中所有的车型库界面
	 */
	public void finishAllActivity() {
		// Pages that are already finishing are skipped. The stack is then cleared, so the
		// removeActivity calls later made from their onDestroy find nothing to remove.
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
