/*
 * Carries the action string that NotificationsService routes to its after-restart handling; the
 * second constructor also keeps the intent it was given in receivedIntent.
 */
package com.galvenor.notifications.common.intent;

import android.content.Context;
import android.content.Intent;

public class StartServiceAfterReboot extends GenericNotificationIntent
{

	private Intent receivedIntent;

	public StartServiceAfterReboot(Context context)
	{
		super(context);
		setAction("com.galvenor.notifications.START_SERVICE_AFTER_REBOOT_ACTION");
	}
	public StartServiceAfterReboot(Context context,Intent received)
	{
		super(context);
		setAction("com.galvenor.notifications.START_SERVICE_AFTER_REBOOT_ACTION");
		this.receivedIntent=received;
	}
}
