package com.galvenor.notifications.common.intent;

import android.content.Context;

/**
 * Switches NotificationsService on and sends the exact notifications that wait.
 */
public class ActivateServiceIntent extends GenericNotificationIntent
{

	public ActivateServiceIntent(Context context)
	{
		super(context);
		setAction("com.galvenor.notifications.ACTIVATE_SERVICE_ACTION");
	}
}
