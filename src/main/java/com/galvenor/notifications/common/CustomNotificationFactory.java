/*
 * Moves notifications, and dependency data, to and from Intent extras so they can be rebuilt
 * elsewhere. configureIntentWithNotification writes each field under a NotificationProperties key,
 * and convertNotificationFromIntent reads the same keys back, using defaults for absent ones. The
 * notification is then rebuilt through the enum-priority constructor. Priority travels as the enum
 * name string. Fields that are never written, such as active, scheduled, showed counter, last
 * shown time and timestamp, come back with their constructor defaults.
 */
package com.galvenor.notifications.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class CustomNotificationFactory {
	
	/**
	 * Only logs and never changes the notification. It warns when a vibration pattern or sound is
	 * set while the priority is below HIGH, meaning anything other than MAX or HIGH.
	 */
	private static void checkForWrongConfiguration(CustomNotification notification) {
		if(notification.getPriority() != NotificationsPriority.MAX && notification.getPriority() != NotificationsPriority.HIGH) {
        	if(notification.getVibrationPattern() != null) {
        		Log.e("Notification", "The vibration pattern will not reproduce within the notification because the priority is not set as high!");
        	}
        	if(notification.getSoundName() != null) {
        		Log.e("Notification", "The sound will not reproduce within the notification because the priority is not set as high!");
        	}
    	}
	}

	/**
	 * The sound name is added only when it is non-null, so the receiving side reads it as null.
	 * The vibration pattern is written even when it is null.
	 */
	private static void configureIntentWithNotification(Intent intent, CustomNotification notification) {
    	intent.putExtra(NotificationProperties.ID.toString(), notification.getId());
        intent.putExtra(NotificationProperties.TITLE.toString(), notification.getTitle());
        intent.putExtra(NotificationProperties.MESSAGE.toString(), notification.getMessage());
        intent.putExtra(NotificationProperties.TICKER.toString(), notification.getTickerText());
        intent.putExtra(NotificationProperties.EXACT_TIME.toString(), notification.isExactTime());
        intent.putExtra(NotificationProperties.TIME.toString(), notification.getTime());
        intent.putExtra(NotificationProperties.PRIORITY.toString(), notification.getPriorityString());
        intent.putExtra(NotificationProperties.REPEAT.toString(), notification.getRepeats());
        intent.putExtra(NotificationProperties.REPEAT_TIME.toString(), notification.getRepeatTime());
        intent.putExtra(NotificationProperties.ICON_NAME.toString(), notification.getIconName());
        intent.putExtra(NotificationProperties.NAME.toString(), notification.getName());
        intent.putExtra(NotificationProperties.COLOR.toString(), notification.getColor());
        if(notification.getSoundName()!=null) {
        	intent.putExtra(NotificationProperties.SOUND_NAME.toString(), notification.getSoundName());
        }
        intent.putExtra(NotificationProperties.VIBRATION_PATTERN.toString(), notification.getVibrationPattern());  
	}
    
	/*
	 * Reconstructs an notification from an Intent
	 */
	 
	public static CustomNotification convertNotificationFromIntent(Intent intent) {
		
		// getIntExtra returns a primitive int, so id is never null. setId below therefore always
		// runs, with 0 when the extra is absent.
		Integer id															= intent.getIntExtra(NotificationProperties.ID.toString(), 0);
        String name															= intent.getStringExtra(NotificationProperties.NAME.toString());		
        String title														= intent.getStringExtra(NotificationProperties.TITLE.toString());
        String message														= intent.getStringExtra(NotificationProperties.MESSAGE.toString());
        String tickerText													= intent.getStringExtra(NotificationProperties.TICKER.toString());
        boolean exactTime													= intent.getBooleanExtra(NotificationProperties.EXACT_TIME.toString(), false);
        long time															= intent.getLongExtra(NotificationProperties.TIME.toString(), 0);
        String priorityString												= intent.getStringExtra(NotificationProperties.PRIORITY.toString());
        NotificationsPriority priority 										= NotificationsPriority.LOW;
        int repeats															= intent.getIntExtra(NotificationProperties.REPEAT.toString(), 0);
        long repeatTime														= intent.getLongExtra(NotificationProperties.REPEAT_TIME.toString(), 0);
        String iconName														= intent.getStringExtra(NotificationProperties.ICON_NAME.toString());			
        String soundName													= intent.getStringExtra(NotificationProperties.SOUND_NAME.toString());			
        long[] vibrationPattern												= intent.getLongArrayExtra(NotificationProperties.VIBRATION_PATTERN.toString());			
        int color															= intent.getIntExtra(NotificationProperties.COLOR.toString(), 0);			
																												
        priority															= NotificationsPriority.DEFAULT;
		// An absent priority string keeps DEFAULT. An unknown name makes valueOf throw, and the
		// catch falls back to DEFAULT. For example, "HIGH" gives HIGH, while "URGENT" gives
		// DEFAULT.
		if(priorityString!=null) {
			try {
				priority														= NotificationsPriority.valueOf(priorityString);
			} catch (Exception e) {
				priority														= NotificationsPriority.DEFAULT;
			}
		}

		// A null or empty icon name is turned into "-" by the constructor.
		CustomNotification notification										= new CustomNotification(name, title, message, tickerText, exactTime, time, priority, repeats, repeatTime, iconName, soundName, vibrationPattern, color);
		if(id!=null) {
			notification.setId(id);
		}
		if(soundName!=null) {
			notification.setSoundName(soundName);
		}
		if(vibrationPattern!=null) {
			notification.setVibrationPattern(vibrationPattern);
		}
		// The configuration check runs on the rebuilt notification, so its warnings are logged on
		// the receiving side.
		checkForWrongConfiguration(notification);
		return notification;
	}

	public static void copyIntentExtras(Intent sourceIntent, Intent destinationIntent) {
		destinationIntent.putExtras(sourceIntent.getExtras());    	
	}

	/**
	 * Writes only NAME, DEPENDENCY and TIME under the DependencyProperties keys. No ID extra is
	 * written, unlike NotificationDependencyFactory.
	 */
	public static Intent createIntentForDependency(NotificationDependency dependency, Intent intent) {
		intent.putExtra(DependencyProperties.NAME.toString(), dependency.getNotificationNameID());
		intent.putExtra(DependencyProperties.DEPENDENCY.toString(), dependency.getDependsOnNameID());
		intent.putExtra(DependencyProperties.TIME.toString(), dependency.getTimeBetween());
		return intent;
	}


	// Sets a notification in order to be able to reconstruct it from an intent
	public static Intent createIntentForNotification(Activity activity, Class theClass, CustomNotification notification) {
		// Builds an explicit Intent that targets theClass, with the activity as its context.
		Intent intent = new Intent(activity, theClass);
		configureIntentWithNotification(intent, notification);
		return intent;
	}

	/**
	 * Fills the caller's Intent in place and returns that same instance for chaining.
	 */
	public static Intent createIntentForNotification(CustomNotification notification, Intent intent) {
		configureIntentWithNotification(intent, notification);
		return intent;
	}
	
	


}
