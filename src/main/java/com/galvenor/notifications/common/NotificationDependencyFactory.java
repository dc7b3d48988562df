/*
 * Does the same Intent round trip for NotificationDependency. The private writer stores ID, TIME,
 * NAME and DEPENDENCY under DependencyProperties keys. convertNotificationFromIntent reads them
 * back, defaulting ID and TIME to 0, and constructs the dependency with true as the fourth
 * argument.
 */
package com.galvenor.notifications.common;

import android.app.Activity;
import android.content.Intent;

public class NotificationDependencyFactory {

	private static void configureIntentWithNotification(Intent intent, NotificationDependency dependency) {
		intent.putExtra(DependencyProperties.ID.toString(), dependency.getId());
    	intent.putExtra(DependencyProperties.TIME.toString(), dependency.getTimeBetween());
        intent.putExtra(DependencyProperties.NAME.toString(), dependency.getNotificationNameID());
        // toString is called on the depends-on value, so it must be non-null when the Intent is
        // built.
        intent.putExtra(DependencyProperties.DEPENDENCY.toString(), dependency.getDependsOnNameID().toString());		
	}
	
	/*
	 * Reconstructs a notification dependency from an Intent
	 */
	 
	public static NotificationDependency convertNotificationFromIntent(Intent intent) {
		
		// As with notifications, id comes from a primitive int and is never null. setId always
		// runs, with 0 when the extra is absent.
		Integer id															= intent.getIntExtra(DependencyProperties.ID.toString(), 0);
        String name															= intent.getStringExtra(DependencyProperties.NAME.toString());		
        String dependsOn													= intent.getStringExtra(DependencyProperties.DEPENDENCY.toString());		
        long time															= intent.getLongExtra(DependencyProperties.TIME.toString(), 0);

		// The fourth argument is always true, whatever the Intent contains.
		NotificationDependency dependency									= new NotificationDependency(name, dependsOn, time, true);

		if(id!=null) {
			dependency.setId(id);
		}

		return dependency;
	}

	public static void copyIntentExtras(Intent sourceIntent, Intent destinationIntent) {
		destinationIntent.putExtras(sourceIntent.getExtras());    	
	}


	// Sets a notification dependency in order to be able to reconstruct it from an intent
	public static Intent createIntentForNotification(Activity activity, Class theClass, NotificationDependency dependency) {
		Intent intent = new Intent(activity, theClass);
		configureIntentWithNotification(intent, dependency);
		return intent;
	}

	/**
	 * Fills the given Intent in place and returns that same instance.
	 */
	public static Intent createIntentForNotification(NotificationDependency dependency,	Intent intent) {
		configureIntentWithNotification(intent, dependency);
		return intent;
	}
}
