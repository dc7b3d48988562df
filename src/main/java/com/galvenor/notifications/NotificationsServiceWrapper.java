/*
 * Static entry point that forwards each call to one shared AbstractNotificationsWrapper and logs
 * most calls under the "Notifications" tag. The shared wrapper starts as a
 * NotInitializedNotificationsServiceWrapper, and each init call replaces it with a new
 * InitializedNotificationsServiceWrapper before initialising it. Calls made before init therefore
 * reach the not-initialized implementation, so init should come first. Because every init builds a
 * new instance, calling init again drops whatever the previous initialized wrapper held.
 */
package com.galvenor.notifications;

import android.app.Activity;
import android.util.Log;

import com.galvenor.notifications.wrapper.AbstractNotificationsWrapper;
import com.galvenor.notifications.wrapper.InitializedNotificationsServiceWrapper;
import com.galvenor.notifications.wrapper.NotInitializedNotificationsServiceWrapper;

public class NotificationsServiceWrapper {

	/**
	 * The class's only state. Every method reads it at call time, so each call reaches whichever
	 * instance the most recent init installed.
	 */
	private static AbstractNotificationsWrapper wrapper 														= new NotInitializedNotificationsServiceWrapper();


	/**
	 * The log line comes after the forwarded call, so it is written only if the wrapper returns
	 * normally. The same holds for the other void forwarding methods.
	 */
	public static void addNotification(String notificationName, String title, String message, String ticker, boolean exactTime, long time, int priority, int repeats, long repeatTime, String iconName, String soundName, long []vibrationPattern, int color) {
		wrapper.addNotification(notificationName, title, message, ticker, exactTime, time, priority, repeats, repeatTime, iconName, soundName, vibrationPattern, color);
		Log.d("Notifications", "Notifications addNotification");
	}
	
	public static void addNotificationDependency(String notificationName, String notificationDependency, int timeBetween) {
		wrapper.addNotificationDependency(notificationName, notificationDependency, timeBetween);
		Log.d("Notifications", "Notifications addNotificationDependency");
	}
	
	/**
	 * Methods that return a value log first and then return the wrapper's result unchanged.
	 */
	public static String getDependenciesDebugInfo() {
		Log.d("Notifications", "Notifications getDependenciesDebugInfo");
		return wrapper.getDependenciesDebugInfo();
	}
	
	public static String getNotificationNameArgument() {
		Log.d("Notifications", "Notifications getNotificationNameArgument");
		return wrapper.getNotificationNameArgument();
	}

	public static String getNotificationsDebugInfo() {
		Log.d("Notifications", "Notifications getNotificationsDebugInfo");
		return wrapper.getNotificationsDebugInfo();
	}
	
	
	/**
	 * This forwarder writes no log line.
	 */
	public static String getNotificationsList() {
		return wrapper.getNotificationsList();
	}
	

	/* Init the notification local service*/
	public static void init(Activity activity){
		// The field is reassigned before the new wrapper's init runs, so the new instance stays
		// installed even if that init throws.
		wrapper = new InitializedNotificationsServiceWrapper();
		// Same as the three-argument init with both alarm flags off.
		wrapper.init(activity, false, false);
		Log.d("Notifications", "Notifications init");
	}
	

	/**
	 * Both alarm flags are passed through to the wrapper's init unchanged; nothing here interprets
	 * them.
	 */
	public static void init(Activity activity, boolean wakeUpAlarm, boolean realTimeAlarm){
		wrapper = new InitializedNotificationsServiceWrapper();
		wrapper.init(activity, wakeUpAlarm, realTimeAlarm);
		Log.d("Notifications", "Notifications init");
	}
	
	public static boolean isNotificationsServiceActive() {
		return wrapper.isNotificationsServiceActive();
	}
	
	public static void removeNotification(String notificationName) {
		wrapper.removeNotification(notificationName);
		Log.d("Notifications", "Notifications removeNotification");
	}
	
	public static void removeNotificationDependency(String notificationName, String notificationDependency) {
		wrapper.removeNotificationDependency(notificationName, notificationDependency);
		Log.d("Notifications", "Notifications removeNotificationDependency");
	}
	

	public static void setNotificationsServicesActive(boolean active) {
		wrapper.setNotificationsServicesActive(active);
		// The flag's value is appended to the log message, so the log shows whether the service
		// was switched on or off.
		Log.d("Notifications", "Notifications setNotificationsServicesActive "+active);
	}	
	
	public static void updateNotification(String notificationName, String title, String message, String ticker, boolean exactTime, long time, int priority, int repeats, long repeatTime, String iconName, String soundName, long []vibrationPattern, int color) {
		wrapper.updateNotification(notificationName, title, message, ticker, exactTime, time, priority, repeats, repeatTime, iconName, soundName, vibrationPattern, color);
		Log.d("Notifications", "Notifications updateNotification");
		
	}
	

}
