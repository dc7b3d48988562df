package com.galvenor.notifications;

import com.galvenor.notifications.common.CustomNotification;

import java.util.Vector;

/**
 * 
 * The INotificationServiceManager is an interface to the manager of the notification service.
 * After creating a notification, the notification must be assigned/added to a Notification Manager of the application.
 *
 */
public interface INotificationServiceManager {
	/**
	 * Takes every stored field, including show counters, last show time and the active and
	 * scheduled flags, so a notification can be restored with its full state.
	 */
	public int addNotification(int id, String name, String title, String message, String ticker, boolean exactTime, long time, int priority, int repeats, long repeatTime, String iconName,  String soundName, long[] vibrationPattern, int color, int showedCounter, long lastShowedTime, boolean active, boolean scheduled);
	public void removeNotification(int id);
	public void clearNotifications();
	public void setNotificationsActive(boolean active);
	/**
	 * Per-id form of the flag, as opposed to the overload above that takes only a flag.
	 */
	public void setNotificationsActive(int id, boolean active);
	public Vector<CustomNotification> getNotificationsList();
}
