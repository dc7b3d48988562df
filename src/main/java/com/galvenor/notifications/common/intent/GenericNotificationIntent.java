package com.galvenor.notifications.common.intent;

import android.content.Context;
import android.content.Intent;

import com.galvenor.notifications.service.NotificationsService;

/**
 * Intent aimed at NotificationsService. Each subclass sets the action that
 * NotificationsService.receiveCommands switches on.
 */
public class GenericNotificationIntent extends Intent
{

	public GenericNotificationIntent(Context context)
	{
		super(context, NotificationsService.class);
	}
}
