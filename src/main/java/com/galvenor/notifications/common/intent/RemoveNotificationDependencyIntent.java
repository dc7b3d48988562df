package com.galvenor.notifications.common.intent;

import android.content.Context;

/**
 * Carries a dependency between two notifications to remove.
 */
public class RemoveNotificationDependencyIntent extends GenericNotificationIntent
{

	public RemoveNotificationDependencyIntent(Context context)
	{
		super(context);
		setAction("com.galvenor.notifications.REMOVE_NOTIFICATION_DEPENDENCY_ACTION");
	}
}
