/*
 * Builds a GenericNotificationIntent that carries only the deactivate action and no extras.
 */
package com.galvenor.notifications.common.intent;

import android.content.Context;

/**
 * Switches NotificationsService off.
 */
public class DeactivateServiceIntent extends GenericNotificationIntent
{

	public DeactivateServiceIntent(Context context)
	{
		super(context);
		setAction("com.galvenor.notifications.DEACTIVATE_SERVICE_ACTION");
	}
}
