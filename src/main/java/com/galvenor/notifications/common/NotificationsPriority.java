package com.galvenor.notifications.common;

/**
 * Priority of a notification. CustomNotification maps each value to the int scale from -2 (MIN)
 * to 2 (MAX).
 */
public enum NotificationsPriority {
	DEFAULT,
	LOW,
	MIN,
	MAX,
	HIGH
}
