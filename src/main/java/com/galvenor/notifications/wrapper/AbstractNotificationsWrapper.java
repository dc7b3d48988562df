package com.galvenor.notifications.wrapper;

import android.app.Activity;

/**
 * A list of all the possible commands to the notifications service.
 *
 * To implement the functionality when InitializedNotificationsServiceWrapper is returned
 * there is a need to modify this abstract class interface as only it will expose all the public methods.
 *
 * To implement the behaviour
 * when not initialized NotInitializedNotificationsServiceWrapper must be modified.
 */
public abstract class AbstractNotificationsWrapper {


    /* AbstractNotificationsWrapper dynamic variables */
    private boolean wakeUpAlarm = false;
    private boolean realTimeAlarm = false;
    private Activity activity;


    /* AbstractNotificationsWrapper constants */
    public static String OnStartActivityNotificationNameArgument = "Invoker";




    /**
     * Subclasses override this and call it first, so getActivity() already returns the new
     * activity when they use it.
     */
    public void init(Activity activity, boolean wakeUpAlarm, boolean realTimeAlarm) {
        this.activity = activity;
        this.wakeUpAlarm = wakeUpAlarm;
        this.realTimeAlarm = realTimeAlarm;
    }

    public Activity getActivity() {
        return this.activity;
    }



    /**
     * Replaces only the activity; the alarm flags and anything a subclass built in init stay as
     * they were.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }



    /**
     * Every abstract method here must be implemented in both wrapper subclasses, the initialized
     * one and the not-initialized one.
     */
    public abstract void addNotification(String notificationName, String title, String message, String ticker, boolean exactTime,
                                         long time, int priority, int repeats,
                                         long repeatTime, String iconName, String soundName, long[] vibrationPattern,
                                         int color);


    public abstract void addNotificationDependency(String notificationName, String notificationDependency, int timeBetween);

    public abstract void removeNotification(String notificationName);


    public abstract void removeNotificationDependency(String notificationName, String notificationDependency);

    public abstract void updateNotification(String notificationName, String title, String message, String ticker, boolean exactTime,
                                            long time, int priority, int repeats,
                                            long repeatTime, String iconName, String soundName, long[] vibrationPattern,
                                            int color);

    public abstract void setNotificationsServicesActive(boolean value);

    public abstract String getNotificationsList();

    public abstract boolean isNotificationsServiceActive();

    public abstract boolean isNotificationsServiceRunning();


    public abstract String getNotificationsDebugInfo();

    public abstract String getDependenciesDebugInfo();


    /**
     * The value comes from a public, non-final static field, so a reassignment anywhere changes it
     * for all wrappers.
     */
    public String getNotificationNameArgument() {
        return OnStartActivityNotificationNameArgument;
    }


}
