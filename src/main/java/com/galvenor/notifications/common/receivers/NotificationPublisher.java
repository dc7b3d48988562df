package com.galvenor.notifications.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvenor.notifications.common.CustomNotificationFactory;
import com.galvenor.notifications.common.intent.GenericNotificationIntent;

/**
 * Reached by the alarm that NotificationsService.scheduleNotification sets. Hands the
 * notification's extras back to the service, which shows it.
 */
public class NotificationPublisher extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new GenericNotificationIntent(context);
		serviceIntent.setAction("com.galvenor.notifications.SHOW_NOW_DELAYED_NOTIFICATION_ACTION");
		CustomNotificationFactory.copyIntentExtras(intent, serviceIntent);
		context.startService(serviceIntent);
	}
}
