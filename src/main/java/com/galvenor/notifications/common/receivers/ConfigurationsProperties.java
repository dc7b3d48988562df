package com.galvenor.notifications.common.receivers;

/**
 * Extra keys of the configure intent: which kind of alarm NotificationsService sets.
 */
public enum ConfigurationsProperties {
	WAKEUP,
	REAL_TIME
}
