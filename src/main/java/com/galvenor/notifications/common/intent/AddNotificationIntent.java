package com.galvenor.notifications.common.intent;

import android.content.Context;

/**
 * Carries a notification for NotificationsService to store and send.
 */
public class AddNotificationIntent extends GenericNotificationIntent
{

	public AddNotificationIntent(Context context)
	{
		super(context);
		setAction("com.galvenor.notifications.ADD_NOTIFICATION_ACTION");
	}
}
