/*
 * Used when the wrapper has not been set up: each command only logs an error under the
 * "Notifications" tag and does nothing else, and each query also returns an empty string or false.
 * It does not override init, so calling init on it only stores the activity and flags in the base
 * class and starts no service.
 */
package com.galvenor.notifications.wrapper;

import android.util.Log;

/**
 * Empty implementation, used when the wrapper has not been initialized.
 */
public class NotInitializedNotificationsServiceWrapper extends AbstractNotificationsWrapper {


    /**
     * No intent is built and no service is started, so the notification is neither stored nor
     * scheduled.
     */
    public void addNotification(String name, String title, String message, String ticker, boolean exactTime, long time, int priority, int repeats,
                                long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color) {
        Log.e("Notifications", "Not initialized!");
    }


    public void addNotificationDependency(String notificationName, String notificationDependency, int timeBetween) {
        Log.e("Notifications", "Not initialized!");
    }

    public void removeNotification(String name) {
        Log.e("Notifications", "Not initialized!");
    }

    public void removeNotificationDependency(String notificationName, String notificationDependency) {
        Log.e("Notifications", "Not initialized!");
    }

    public void updateNotification(String name, String title, String message, String ticker, boolean exactTime, long time, int priority, int repeats, long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color) {
        Log.e("Notifications", "Not initialized!");
    }



    /**
     *
     * Returns an empty string.
     *
     */
    public String getDependenciesDebugInfo() {
        Log.e("Notifications", "Not initialized!");

        // An empty string matches what the initialized wrapper yields for an empty table only in
        // the list case, so callers cannot tell the two states apart from this value alone.
        return "";
    }



    /**
     *
     * Returns an empty string.
     *
     */
    public String getNotificationsDebugInfo() {
        Log.e("Notifications", "Not initialized!");

        return "";
    }



    /**
     *
     * Returns an empty string.
     *
     */
    public String getNotificationsList() {
        Log.e("Notifications", "Not initialized!");

        return "";
    }



    /**
     *
     * Returns false
     *
     */
    public boolean isNotificationsServiceActive() {
        Log.e("Notifications", "Not initialized!");

        // Reports the service as inactive, since no service was configured through this wrapper.
        return false;
    }



    /**
     *
     * Returns false
     *
     */
    public boolean isNotificationsServiceRunning() {
        Log.e("Notifications", "Not initialized!");

        return false;
    }



    /**
     *
     * Informs about the problem
     *
     */
    public void setNotificationsServicesActive(boolean value) {
        // The requested state is ignored; neither an activate nor a deactivate intent is sent.
        Log.e("Notifications", "Not initialized!");
    }
}
