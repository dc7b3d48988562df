package com.galvenor.notifications.common.intent;

import android.content.Context;

import com.galvenor.notifications.common.receivers.ConfigurationsProperties;

/**
 * Tells NotificationsService which kind of alarm to set for notifications shown later.
 */
public class ConfigureServiceIntent extends GenericNotificationIntent
{

	public ConfigureServiceIntent(Context context, boolean wakeUpAlarm, boolean realTimeAlarm)
	{
		super(context);
		setAction("com.galvenor.notifications.CONFIGURE_SERVICE_ACTION");
		putExtra(ConfigurationsProperties.WAKEUP.toString(), wakeUpAlarm);
		putExtra(ConfigurationsProperties.REAL_TIME.toString(), realTimeAlarm);
	}
}
