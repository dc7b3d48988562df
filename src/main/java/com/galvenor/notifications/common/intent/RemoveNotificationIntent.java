package com.galvenor.notifications.common.intent;

import android.content.Context;

/**
 * Carries the name of a notification to remove.
 */
public class RemoveNotificationIntent extends GenericNotificationIntent
{

	public RemoveNotificationIntent(Context context)
	{
		super(context);
		setAction("com.galvenor.notifications.REMOVE_NOTIFICATION_ACTION");
	}
}
