package com.galvenor.notifications.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.galvenor.notifications.common.intent.DeactivateServiceIntent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Does Android's part for the library under Robolectric, and no more: an app with a launcher
 * activity, the library's service, each intent that startService recorded handed to that service,
 * due alarms fired, and the app's process leaving the foreground.
 */
public class NotificationsHost {

    public final Application application = RuntimeEnvironment.getApplication();
    public final Activity activity;
    public final NotificationsService service;
    /** doInBackground of the service's AsyncTask, run when the host says the app has left. */
    private final List<Runnable> background = new ArrayList<>();

    public NotificationsHost() {
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ShadowAlarmManager.setAutoSchedule(true);
        ComponentName launcher = new ComponentName(application, Activity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        activity = Robolectric.setupActivity(Activity.class);
        service = Robolectric.setupService(NotificationsService.class);
    }

    /** Hands each intent that startService recorded to the service, in order. */
    public void deliver() {
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            service.onHandleIntent(intent);
        }
    }

    /** Moves the clock on; alarms that fall due reach their receivers, and what they start reaches the service. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        deliver();
    }

    public List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The device restarts: every alarm set before is gone. */
    public void loseAlarms() {
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            alarmManager.cancel(alarm.operation);
        }
    }

    /** The app's process is no longer in the foreground: the service's background task runs. */
    public void leaveForeground() {
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        List<Runnable> work = new ArrayList<>(background);
        background.clear();
        for (Runnable runnable : work) {
            runnable.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ends a test: the service is switched off and its background task, which the library keeps
     * in a static between tests, runs to its end.
     */
    public void close() {
        service.onHandleIntent(new DeactivateServiceIntent(application));
        leaveForeground();
    }

    /** The notification posted under that name (its tag), or null. */
    public Notification posted(String name) {
        for (android.service.notification.StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            if (name.equals(posted.getTag())) {
                return posted.getNotification();
            }
        }
        return null;
    }

    public NotificationManager notificationManager() {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
