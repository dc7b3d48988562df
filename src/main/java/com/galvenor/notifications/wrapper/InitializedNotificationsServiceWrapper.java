/*
 * Forwards each notification command to NotificationsService by building a typed intent and
 * starting the service through the stored activity, while reads of stored data go straight to a
 * NotificationsManager. init must run first: it stores the activity and alarm flags in the base
 * class, sends a configuration intent carrying those flags, and creates the manager the query
 * methods need. Add, update and remove build a CustomNotification or NotificationDependency, let a
 * factory fill the service intent from it, and pass that intent to startService, so the change is
 * applied by the service rather than here.
 */
package com.galvenor.notifications.wrapper;

import android.app.Activity;
import android.content.Intent;

import com.galvenor.notifications.common.CustomNotification;
import com.galvenor.notifications.common.CustomNotificationFactory;
import com.galvenor.notifications.common.NotificationDependency;
import com.galvenor.notifications.common.NotificationDependencyFactory;
import com.galvenor.notifications.common.Tools;
import com.galvenor.notifications.common.intent.ActivateServiceIntent;
import com.galvenor.notifications.common.intent.AddNotificationDependencyIntent;
import com.galvenor.notifications.common.intent.AddNotificationIntent;
import com.galvenor.notifications.common.intent.ConfigureServiceIntent;
import com.galvenor.notifications.common.intent.DeactivateServiceIntent;
import com.galvenor.notifications.common.intent.GenericNotificationIntent;
import com.galvenor.notifications.common.intent.RemoveNotificationDependencyIntent;
import com.galvenor.notifications.common.intent.RemoveNotificationIntent;
import com.galvenor.notifications.common.intent.UpdateNotificationIntent;
import com.galvenor.notifications.service.NotificationsService;
import com.galvenor.notifications.storage.NotificationsManager;

/**
 * Actual implementation of notifications wrapper.
 */
public class InitializedNotificationsServiceWrapper extends AbstractNotificationsWrapper {

    /* InitializedNotificationsServiceWrapper dynamic variables */
    private NotificationsManager notificationsManager;




    public void init(Activity activity, boolean wakeUpAlarm, boolean realTimeAlarm) {
        // The base init must run first, because getActivity() on the next lines returns the
        // activity it stores.
        super.init(activity, wakeUpAlarm, realTimeAlarm);

        // set global service variables
        ConfigureServiceIntent intent = new ConfigureServiceIntent(getActivity(), wakeUpAlarm, realTimeAlarm);
        // The configuration intent is sent before any other intent this wrapper starts, provided
        // callers invoke init before the command methods.
        getActivity().startService(intent);

        // Until this line runs the manager is null, so the list and debug-info methods throw a
        // NullPointerException if they are called before init.
        notificationsManager = new NotificationsManager(getActivity());
    }



    /**
     *
     * Adds a new notification.
     *
     */
    public void addNotification(String name, String title, String message, String ticker, boolean exactTime, long time, int priority, int repeats,
                                long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color) {
        // The intent type chosen here tells the service which command to perform; the factory then
        // copies the notification's fields into it.
        AddNotificationIntent serviceIntent = new AddNotificationIntent(getActivity());

        CustomNotification notification = new CustomNotification(name, title, message, ticker, exactTime, time, priority, repeats, repeatTime, iconName, soundName, vibrationPattern, color);

        Intent intent = CustomNotificationFactory.createIntentForNotification(notification, serviceIntent);

        getActivity().startService(intent);
    }



    public void addNotificationDependency(String notificationName, String notificationDependency, int timeBetween) {
        AddNotificationDependencyIntent serviceIntent = new AddNotificationDependencyIntent(getActivity());

        // The caller's int timeBetween is passed on as the dependency's time value; the last
        // argument is always true for dependencies added here.
        NotificationDependency dependency = new NotificationDependency(notificationName, notificationDependency, timeBetween, true);

        // Adding a dependency builds its intent with CustomNotificationFactory, while removing one
        // uses NotificationDependencyFactory.
        Intent intent = CustomNotificationFactory.createIntentForDependency(dependency, serviceIntent);

        getActivity().startService(intent);
    }



    /**
     *
     * Returns the dependencies table as string.
     *
     */
    public String getDependenciesDebugInfo() {
        // The table name must match one created in NotificationsDataBaseHelper.onCreate, where
        // this name is also dropped.
        return notificationsManager.getTableAsString("DEPENDENCIES");
    }



    /**
     *
     * Returns the notifications table as string.
     *
     */
    public String getNotificationsDebugInfo() {
        return notificationsManager.getTableAsString("NOTIFICATIONS");
    }


    /**
     *
     * Returns the names of the stored notifications, one a line.
     *
     */
    public String getNotificationsList() {
        // Each name is followed by a newline, so stored names "a" and "b" give "a\nb\n", and no
        // stored notifications give an empty string.
        String list = new String();
        for (CustomNotification notification : notificationsManager.getNotificationsList()) {
            list += notification.getName() + "\n";
        }
        return list;
    }



    /**
     *
     * Checks if the notifications service is active.
     *
     * @return true if the notifications service is active.
     *          otherwise false
     *
     */
    public boolean isNotificationsServiceActive() {
        // Whether the service is active comes from NotificationsService itself, which is a
        // separate check from whether its process is running.
        return NotificationsService.isServiceActive(getActivity());
    }



    /**
     *
     * Checks if the service is running
     *
     * @return true if the service is running. Otherwise false
     *
     */
    public boolean isNotificationsServiceRunning() {
        // Checks by service class whether the service is currently running, whatever its active
        // flag.
        return Tools.isServiceRunning(getActivity(), NotificationsService.class);
    }



    public void removeNotification(String name) {
        RemoveNotificationIntent serviceIntent = new RemoveNotificationIntent(getActivity());
        // Only the name is given, so the notification carries just the identifier the service
        // needs to find what to remove.
        CustomNotification notification = new CustomNotification(name);
        Intent intent = CustomNotificationFactory.createIntentForNotification(notification, serviceIntent);

        getActivity().startService(intent);
    }




    public void removeNotificationDependency(String notificationName, String notificationDependency) {
        RemoveNotificationDependencyIntent serviceIntent = new RemoveNotificationDependencyIntent(getActivity());

        // Only the two names identify the dependency to remove; the time between is passed as 0.
        NotificationDependency dependency = new NotificationDependency(notificationName, notificationDependency, 0L, true);
        Intent intent = NotificationDependencyFactory.createIntentForNotification(dependency, serviceIntent);

        getActivity().startService(intent);
    }




    public void setNotificationsServicesActive(boolean value) {
        // False selects a deactivate intent and true an activate intent; both are started the same
        // way.
        GenericNotificationIntent intent = (value == false ? new DeactivateServiceIntent(getActivity()) : new ActivateServiceIntent(getActivity()));

        getActivity().startService(intent);
    }





    public void updateNotification(String name, String title, String message, String ticker, boolean exactTime, long time, int priority, int repeats,
                                   long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color) {
        UpdateNotificationIntent serviceIntent = new UpdateNotificationIntent(getActivity());
        // Built exactly like addNotification; only the UpdateNotificationIntent type tells the
        // service to replace the existing entry.
        CustomNotification notification = new CustomNotification(name, title, message, ticker, exactTime, time, priority, repeats, repeatTime, iconName, soundName, vibrationPattern, color);
        Intent intent = CustomNotificationFactory.createIntentForNotification(notification, serviceIntent);

        getActivity().startService(intent);
    }
}
