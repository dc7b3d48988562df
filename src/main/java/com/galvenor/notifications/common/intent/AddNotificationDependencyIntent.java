package com.galvenor.notifications.common.intent;

import android.content.Context;

/**
 * Carries a dependency between two notifications to store.
 */
public class AddNotificationDependencyIntent extends GenericNotificationIntent
{

	public AddNotificationDependencyIntent(Context context)
	{
		super(context);
		setAction("com.galvenor.notifications.ADD_NOTIFICATION_DEPENDENCY_ACTION");
	}
}
