package com.galvenor.notifications.common;

/**
 * Extra keys under which CustomNotificationFactory writes a notification into an Intent.
 */
public enum NotificationProperties {
	ID,
	NAME,
	TITLE,
	MESSAGE,
	TICKER,
	EXACT_TIME,
	TIME,
	PRIORITY,
	REPEAT,
	REPEAT_TIME,
	ICON_NAME,
	SOUND_NAME,
	VIBRATION_PATTERN,
	COLOR
}
