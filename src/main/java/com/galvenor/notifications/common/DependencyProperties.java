package com.galvenor.notifications.common;

/**
 * Extra keys under which a NotificationDependency travels in an Intent.
 */
public enum DependencyProperties {
	ID,
	NAME,
	DEPENDENCY,
	TIME
}
