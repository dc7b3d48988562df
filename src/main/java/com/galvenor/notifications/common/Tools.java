/*
 * Two ActivityManager checks on the running system: whether this app's package belongs to a
 * foreground process, and whether a service with a given class name is running.
 */
package com.galvenor.notifications.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

public class Tools {
	public static boolean isAppRunning(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		// A null process list makes the method return false.
		if (procInfos != null)
		{
			for (RunningAppProcessInfo processInfo : procInfos) {
				// Only processes at IMPORTANCE_FOREGROUND count, so visible or background
				// processes hosting the package give false.
				if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for(String packageName : processInfo.pkgList) { 
						if(packageName.equals(context.getPackageName())) {
							return true;
						}
					}
				}
			}
		}
	    return false;
	}

	public static boolean isServiceRunning(Context context, Class<?> clazz) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole service list. A match is made on the fully
		// qualified class name alone.
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (clazz.getName().equals(service.service.getClassName())) {
				return true;
				}
			}
		return false;
	}
}
