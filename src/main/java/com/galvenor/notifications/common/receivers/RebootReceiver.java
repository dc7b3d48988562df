package com.galvenor.notifications.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galvenor.notifications.common.intent.StartServiceAfterReboot;

/**
 * Records a shutdown, and on boot records it and starts NotificationsService, whose checkStatus
 * reads both flags and sets again the notifications scheduled before.
 */
public class RebootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ShutDownReceived", true).commit();
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("BootCompleted", true).commit();
			context.startService(new StartServiceAfterReboot(context, intent));
		}
	}
}
