/*
 * Reads details of the top running task and then always finishes itself within onCreate, so it
 * never stays on screen.
 */
package com.online.kcb.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;

public class CatchActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager activityManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most one task; get(0) needs that list to be non-empty.
		ActivityManager.RunningTaskInfo topTask=activityManager.getRunningTasks(1).get(0);
		int size=activityManager.getRunningTasks(1).size();
		int numActivities=topTask.numActivities;
		int numRunning=topTask.numRunning;
		String topActivityname=topTask.topActivity.getShortClassName();//获取栈顶activity短类名
		String classname=topTask.topActivity.getClassName();//获取栈顶activity类名
		String pkgname=topTask.topActivity.getPackageName();//获取栈顶activity包名
		
		//只有一个了页面而且为外部了
		if (numActivities==1&&!classname.equals(pkgname+".activity.CatchActivity")) {
		}
		finish();
	}
}
