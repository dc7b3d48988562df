/*
 * Tests NotificationsService by calling onHandleIntent directly with add, deactivate, configure
 * and reboot-restart intents, then checking posted notifications, scheduled alarms and stored
 * rows. Each test gets a new host whose service startService activates first, so every test begins
 * from an active service, and stopService closes that host afterwards. Private state such as the
 * static sendNotificationID counter and IntentService's looper is reached by reflection.
 */
package com.galvenor.notifications.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.galvenor.notifications.common.CustomNotification;
import com.galvenor.notifications.common.CustomNotificationFactory;
import com.galvenor.notifications.common.intent.ActivateServiceIntent;
import com.galvenor.notifications.common.intent.AddNotificationIntent;
import com.galvenor.notifications.common.intent.ConfigureServiceIntent;
import com.galvenor.notifications.common.intent.DeactivateServiceIntent;
import com.galvenor.notifications.common.intent.StartServiceAfterReboot;
import com.galvenor.notifications.storage.NotificationsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;

/**
 * The service's rules that the jobs rest on: what stops a notification from being built, the
 * inactive service, the alarm kinds, and the reboot flags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galvenor.notifications")
public class NotificationsServiceTest {

    private NotificationsHost host;

    @Before
    public void startService() {
        host = new NotificationsHost();
        // Activation comes first so that a test can switch the service off later and see the
        // difference.
        host.service.onHandleIntent(new ActivateServiceIntent(host.application));
    }

    @After
    public void stopService() {
        host.close();
    }

    private void add(String name, String title, String message, long time, String iconName) {
        // Exact time is on and there is no sound or vibration; the time argument is a delay, so 0
        // posts at once and 60000 schedules an alarm one minute on.
        CustomNotification notification = new CustomNotification(name, title, message, "ticker", true, time, 0, 0, 0, iconName, null, null, 0);
        host.service.onHandleIntent(CustomNotificationFactory.createIntentForNotification(notification, new AddNotificationIntent(host.application)));
    }

    @Test
    public void aNotificationMissingTitleOrMessageThrowsAndAMissingIconFallsBackToTheAppIcon() {
        // An empty title or an empty message makes onHandleIntent throw, and the checks below show
        // that neither case posted or scheduled anything, even with a 60000 delay.
        assertThrows(RuntimeException.class, () -> add("noTitle", "", "Text", 0, null));
        assertThrows(RuntimeException.class, () -> add("noMessage", "Title", "", 60000, null));
        assertEquals(0, host.notificationManager().getActiveNotifications().length);
        assertTrue(host.alarms().isEmpty());

        // No drawable has this name, so the posted icon must be the one found by getIdentifier for
        // app_icon.
        add("noIcon", "Title", "Text", 0, "no_such_icon");
        int appIcon = host.application.getResources().getIdentifier("app_icon", "drawable", host.application.getPackageName());
        assertEquals(appIcon, host.posted("noIcon").icon);
    }

    @Test
    public void nothingIsSentWhileTheServiceIsInactive() {
        // Added while still active, so "due" gets the one alarm counted below; "now" and "later",
        // added after deactivation, add none.
        add("due", "Due", "Text", 60000, null);
        host.service.onHandleIntent(new DeactivateServiceIntent(host.application));
        add("now", "Now", "Text", 0, null);
        add("later", "Later", "Text", 90000, null);

        assertEquals(0, host.notificationManager().getActiveNotifications().length);
        assertEquals(1, host.alarms().size());
        // Once its time has passed, "due" is still not posted, and a reboot restart while inactive
        // neither posts nor schedules.
        host.advance(61000);
        assertNull(host.posted("due"));
        host.service.onHandleIntent(new StartServiceAfterReboot(host.application));
        assertEquals(0, host.notificationManager().getActiveNotifications().length);
        assertTrue(host.alarms().isEmpty());
    }

    @Test
    public void idsGoOnFromTheStoredOnesInANewProcess() throws Exception {
        // Resetting the static counter to 1 before each add mimics a new process, and setupService
        // builds a new service instance in between.
        Field counter = NotificationsService.class.getDeclaredField("sendNotificationID");
        counter.setAccessible(true);
        counter.set(null, 1);
        add("first", "First", "Text", 60000, null);

        counter.set(null, 1);
        Robolectric.setupService(NotificationsService.class);
        add("second", "Second", "Text", 60000, null);
        // Two alarms show that the second add was given an id distinct from the stored one and
        // kept its own alarm.
        assertEquals(2, host.alarms().size());
    }

    @Test
    public void destroyingTheServiceEndsItsWorkerThread() throws Exception {
        // IntentService's private looper field gives the worker thread; the join has a timeout so
        // a thread that never stops fails the test instead of hanging it.
        Field looper = IntentService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        Thread worker = ((Looper) looper.get(host.service)).getThread();

        host.service.onDestroy();
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void theWakeUpAndRealTimeFlagsPickTheAlarmKind() {
        // Kinds are ordered so odd indexes mean wake-up and indexes from 2 mean real time, e.g. i
        // = 3 selects ELAPSED_REALTIME_WAKEUP.
        int[] kinds = {AlarmManager.RTC, AlarmManager.RTC_WAKEUP, AlarmManager.ELAPSED_REALTIME, AlarmManager.ELAPSED_REALTIME_WAKEUP};
        for (int i = 0; i < kinds.length; i++) {
            boolean wakeUp = i % 2 == 1;
            boolean realTime = i >= 2;
            host.service.onHandleIntent(new ConfigureServiceIntent(host.application, wakeUp, realTime));
            add("kind" + i, "Kind", "Text", 60000, null);

            // Real-time alarms fire 60000 after elapsedRealtime; wall-clock alarms fire 60000
            // after the timestamp stored on the row.
            long expected = realTime ? SystemClock.elapsedRealtime() + 60000
                    : new NotificationsManager(host.application).getNotification("kind" + i).getTimestamp() + 60000;
            // The newest alarm is taken as the one this add just scheduled.
            ScheduledAlarm alarm = host.alarms().get(host.alarms().size() - 1);
            assertEquals(kinds[i], alarm.type);
            assertEquals(expected, alarm.triggerAtTime);
        }
    }

    @Test
    public void restartAfterRebootResendsOnlyWhenABootOrShutdownWasRecorded() {
        add("siege", "Siege", "Text", 60000, null);
        // The stored row stays while its alarm is gone, as after a reboot.
        host.loseAlarms();

        // With no boot or shutdown recorded, a restart does not reschedule.
        host.service.onHandleIntent(new StartServiceAfterReboot(host.application));
        assertTrue(host.alarms().isEmpty());

        // commit writes synchronously, so the next intent sees the flag.
        PreferenceManager.getDefaultSharedPreferences(host.application).edit().putBoolean("ShutDownReceived", true).commit();
        host.service.onHandleIntent(new StartServiceAfterReboot(host.application));
        assertEquals(1, host.alarms().size());
        host.advance(61000);
        assertEquals("Siege", String.valueOf(host.posted("siege").extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
