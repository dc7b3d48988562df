package com.galvenor.notifications.common.intent;

import android.content.Context;

/**
 * Carries a notification that replaces the stored one of the same name.
 */
public class UpdateNotificationIntent extends GenericNotificationIntent
{

	public UpdateNotificationIntent(Context context)
	{
		super(context);
		setAction("com.galvenor.notifications.UPDATE_NOTIFICATION_ACTION");
	}
}
