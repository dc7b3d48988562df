/*
 * Each test drives the library only through NotificationsServiceWrapper, as an app would, then
 * lets the host move intents, the clock or the foreground. It then checks what NotificationManager
 * shows, the alarms set, and the stored row read through NotificationsManager. Wrapper calls only
 * start intents, so nothing changes until the host delivers them. @Before leaves the service
 * initialized and active, so tests that need it off switch it off first.
 */
package com.galvenor.notifications.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.galvenor.notifications.NotificationsServiceWrapper;
import com.galvenor.notifications.common.CustomNotification;
import com.galvenor.notifications.common.CustomNotificationFactory;
import com.galvenor.notifications.common.intent.GenericNotificationIntent;
import com.galvenor.notifications.storage.NotificationsManager;
import com.galvenor.notifications.wrapper.InitializedNotificationsServiceWrapper;
import com.galvenor.notifications.wrapper.NotInitializedNotificationsServiceWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * One test a job of ../shared/JOBS.md, run as an app runs them: the wrapper's intents reach the
 * real service, alarms the real NotificationPublisher, and what NotificationManager shows is read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galvenor.notifications")
public class NotificationsJobsTest {

    private NotificationsHost host;

    @Before
    public void startApp() {
        host = new NotificationsHost();
        // init without flags gives plain RTC alarms, as job04 checks. The activate intent only
        // takes effect at deliver.
        NotificationsServiceWrapper.init(host.activity);
        NotificationsServiceWrapper.setNotificationsServicesActive(true);
        host.deliver();
    }

    @After
    public void stopApp() {
        host.close();
    }

    /**
     * Stores a notification with priority 0, no repeats, icon, sound or vibration, and colour 0.
     * The message is the title plus " text".
     */
    private static void add(String name, String title, boolean exactTime, long time) {
        NotificationsServiceWrapper.addNotification(name, title, title + " text", "ticker", exactTime, time, 0, 0, 0, null, null, null, 0);
    }

    /**
     * String.valueOf turns a missing title into the text "null" instead of throwing.
     */
    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /**
     * Reads the row straight from storage, not through the service. It returns null when no row
     * has that name.
     */
    private CustomNotification stored(String name) {
        return new NotificationsManager(host.application).getNotification(name);
    }

    @Test
    public void job01_initConfiguresTheAlarmKindAndOpensTheStorage() {
        // Initializing again with the first flag true and the second false makes later alarms
        // RTC_WAKEUP.
        NotificationsServiceWrapper.init(host.activity, true, false);
        add("daily", "Daily", true, 60000);
        host.deliver();

        assertEquals(AlarmManager.RTC_WAKEUP, host.alarms().get(0).type);
        assertTrue(NotificationsServiceWrapper.getNotificationsDebugInfo().contains("NAME: daily"));
    }

    @Test
    public void job02_callsBeforeInitLogAndSendNothing() throws Exception {
        // @Before already initialized the wrapper, so reflection swaps its static field for the
        // not-initialized one. Clearing the log makes the first Notifications entry come from this
        // test.
        Field wrapper = NotificationsServiceWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, new NotInitializedNotificationsServiceWrapper());
        ShadowLog.clear();

        add("early", "Early", true, 0);
        // Queries answer with an empty list and false instead of failing.
        assertEquals("", NotificationsServiceWrapper.getNotificationsList());
        assertFalse(NotificationsServiceWrapper.isNotificationsServiceActive());

        // No intent was started, and an error was logged under the Notifications tag.
        assertNull(shadowOf(host.application).getNextStartedService());
        ShadowLog.LogItem first = ShadowLog.getLogsForTag("Notifications").get(0);
        assertEquals(Log.ERROR, first.type);
        assertEquals("Not initialized!", first.msg);
    }

    @Test
    public void job03_activatingPersistsTheFlagAndSendsWhatWaits() {
        // While the service is off, the added notification is kept but not posted.
        NotificationsServiceWrapper.setNotificationsServicesActive(false);
        add("waiting", "Waiting", true, 0);
        host.deliver();
        assertFalse(NotificationsServiceWrapper.isNotificationsServiceActive());
        assertNull(host.posted("waiting"));

        // Switching on again posts what waited, without another add.
        NotificationsServiceWrapper.setNotificationsServicesActive(true);
        host.deliver();
        assertTrue(NotificationsServiceWrapper.isNotificationsServiceActive());
        assertEquals("Waiting", title(host.posted("waiting")));
    }

    @Test
    public void job04_exactTimeIsPostedNowOrScheduled() {
        add("now", "Now", true, 0);
        add("later", "Later", true, 60000);
        host.deliver();

        Notification posted = host.posted("now");
        assertEquals("Now", title(posted));
        assertEquals("Now text", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNull(host.posted("later"));
        // The alarm time is the stored timestamp plus 60000, so the delay counts from when the row
        // was stored. Plain RTC comes from the default init.
        ScheduledAlarm alarm = host.alarms().get(0);
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(stored("later").getTimestamp() + 60000, alarm.triggerAtTime);
        assertTrue(stored("later").isScheduled());
    }

    @Test
    public void job05_theAlarmPostsTheNotificationAndUpdatesItsRow() {
        add("chest", "Chest", true, 60000);
        host.deliver();
        // 59000 ms is short of the 60000 ms delay; 2000 more pass it.
        host.advance(59000);
        assertNull(host.posted("chest"));

        host.advance(2000);
        assertEquals("Chest", title(host.posted("chest")));
        CustomNotification row = stored("chest");
        // Shown with no repeats, the row stays but is unscheduled, counted once and inactive.
        assertFalse(row.isScheduled());
        assertEquals(1, row.getShowedCounter());
        assertFalse(row.isActive());
    }

    @Test
    public void job06_aRepeatIsScheduledRepeatTimeAfterTheShow() {
        // Due in 60000 ms, then 2 repeats 30000 ms apart.
        NotificationsServiceWrapper.addNotification("energy", "Energy", "Full", "ticker", true, 60000, 0, 2, 30000, null, null, null, 0);
        host.deliver();
        host.advance(61000);
        assertEquals("Energy", title(host.posted("energy")));
        // The repeat's alarm counts from the show, not from the stored timestamp.
        assertEquals(stored("energy").getLastShowedTime() + 30000, host.alarms().get(0).triggerAtTime);

        // Clears the shade so the next assertion only sees a new post.
        host.notificationManager().cancelAll();
        // 29000 ms is short of the 30000 ms interval and 31000 passes it. After two shows, 0
        // repeats are left.
        host.advance(29000);
        assertNull(host.posted("energy"));
        host.advance(2000);
        assertEquals("Energy", title(host.posted("energy")));
        assertEquals(0, stored("energy").getRepeats());
    }

    @Test
    public void job07_inexactIsSentOnceTheAppLeavesTheForeground() {
        // Not exact, so nothing is posted at deliver.
        add("idle", "Idle", false, 0);
        host.deliver();
        assertNull(host.posted("idle"));

        // The host empties the running-process list and runs the service's queued background work,
        // which sends it.
        host.leaveForeground();
        assertEquals("Idle", title(host.posted("idle")));
    }

    @Test
    public void job08_updateReplacesTheStoredOneAndItsAlarm() {
        add("offer", "Old", true, 60000);
        host.deliver();
        // The old alarm would fall 30000 ms after the update. The new 120000 ms delay counts from
        // the update, and only one alarm remains.
        host.advance(30000);
        NotificationsServiceWrapper.updateNotification("offer", "New", "New text", "ticker", true, 120000, 0, 0, 0, null, null, null, 0);
        host.deliver();

        assertEquals(1, host.alarms().size());
        // 91000 ms after the update is past the old due time but short of 120000, so nothing
        // shows; 30000 more reach 121000.
        host.advance(91000);
        assertNull(host.posted("offer"));
        host.advance(30000);
        assertEquals("New", title(host.posted("offer")));
        // Still a single row named offer.
        assertEquals("offer\n", NotificationsServiceWrapper.getNotificationsList());
    }

    @Test
    public void job09_removeCancelsTheAlarmAndDeletesTheRow() {
        // The two names differ in one character, so removing one must leave the other's row and
        // alarm.
        add("daily_gift", "Gift", true, 60000);
        add("daily-gift", "Other", true, 60000);
        host.deliver();
        NotificationsServiceWrapper.removeNotification("daily_gift");
        host.deliver();

        assertEquals(1, host.alarms().size());
        assertNull(stored("daily_gift"));
        host.advance(61000);
        assertNull(host.posted("daily_gift"));
        assertEquals("Other", title(host.posted("daily-gift")));
    }

    /** While the service is off: "bonus" (now) depends on "reminder" (in a minute). */
    private static void storeBonusHeldByReminder() {
        // The service is off while storing, and the dependency is added before either notification
        // exists.
        NotificationsServiceWrapper.setNotificationsServicesActive(false);
        NotificationsServiceWrapper.addNotificationDependency("bonus", "reminder", 0);
        add("reminder", "Reminder", true, 60000);
        add("bonus", "Bonus", true, 0);
    }

    @Test
    public void job10_aDependentWaitsUntilTheOtherIsShown() {
        storeBonusHeldByReminder();
        NotificationsServiceWrapper.setNotificationsServicesActive(true);
        host.deliver();
        // bonus is due now but held back while reminder is unshown.
        assertNull(host.posted("bonus"));

        // Once reminder's alarm shows it, bonus follows in the same step, since 0 ms lies between
        // them.
        host.advance(61000);
        assertEquals("Reminder", title(host.posted("reminder")));
        assertEquals("Bonus", title(host.posted("bonus")));
    }

    @Test
    public void job10_removingTheDependencyFreesTheDependent() {
        storeBonusHeldByReminder();
        // Not delivered yet: deliver hands intents over in order, so the removal reaches the
        // service before activation.
        NotificationsServiceWrapper.removeNotificationDependency("bonus", "reminder");
        NotificationsServiceWrapper.setNotificationsServicesActive(true);
        host.deliver();

        assertEquals("Bonus", title(host.posted("bonus")));
        assertNull(host.posted("reminder"));
    }

    @Test
    public void job11_debugInfoShowsBothTables() {
        add("quest", "Quest", true, 60000);
        // A dependency may name a notification that was never added.
        NotificationsServiceWrapper.addNotificationDependency("reward", "quest", 5000);
        host.deliver();

        String notifications = NotificationsServiceWrapper.getNotificationsDebugInfo();
        assertTrue(notifications.startsWith("Table NOTIFICATIONS:\n"));
        assertTrue(notifications.contains("NAME: quest\nTITLE: Quest\n"));
        String dependencies = NotificationsServiceWrapper.getDependenciesDebugInfo();
        // Each row prints as COLUMN: value lines closed by a blank line, and the active link reads
        // 1.
        assertEquals("Table DEPENDENCIES:\nNOTIFICATION_NAME: reward\nDEPENDS_ON_NAME: quest\nTIME_BETWEEN: 5000\nACTIVE: 1\n\n", dependencies);
    }

    @Test
    public void job12_listNamesTheStoredNotifications() {
        add("first", "First", true, 60000);
        add("second", "Second", false, 0);
        host.deliver();

        // Names come in the order stored, each ended by a newline.
        assertEquals("first\nsecond\n", NotificationsServiceWrapper.getNotificationsList());
    }

    @Test
    public void job13_tappingOpensTheLaunchActivityWithTheName() {
        add("tap", "Tap", true, 0);
        host.deliver();

        // The content intent's saved intent is what a tap would start.
        Intent opened = shadowOf(host.posted("tap").contentIntent).getSavedIntent();
        assertEquals("Invoker", NotificationsServiceWrapper.getNotificationNameArgument());
        assertEquals("tap", opened.getStringExtra(NotificationsServiceWrapper.getNotificationNameArgument()));
        assertEquals(Activity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void job14_serviceRunningIsAskedOfTheSystem() {
        // A separate wrapper instance. isNotificationsServiceRunning asks ActivityManager, so it
        // is false until the system lists the service.
        InitializedNotificationsServiceWrapper wrapper = new InitializedNotificationsServiceWrapper();
        wrapper.init(host.activity, false, false);
        assertFalse(wrapper.isNotificationsServiceRunning());

        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(host.application, NotificationsService.class);
        shadowOf((ActivityManager) host.application.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        assertTrue(wrapper.isNotificationsServiceRunning());
    }

    @Test
    public void job15_afterARebootScheduledNotificationsAreSentAgain() {
        add("siege", "Siege", true, 60000);
        host.deliver();
        // A shutdown is broadcast, then every alarm is dropped as a restart would drop it.
        host.application.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        host.loseAlarms();

        host.application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper runs the boot receiver, which starts the service. deliver hands
        // that intent over, and the alarm is set again.
        shadowOf(Looper.getMainLooper()).idle();
        host.deliver();
        assertEquals(1, host.alarms().size());

        host.advance(61000);
        assertEquals("Siege", title(host.posted("siege")));
    }

    @Test
    public void job16_deactivateNotificationCancelsItsAlarmAndKeepsTheRow() {
        add("raid", "Raid", true, 60000);
        host.deliver();
        // The deactivate-notification action is built by hand with the stored row's extras and
        // handed straight to the service.
        Intent deactivate = new GenericNotificationIntent(host.application);
        deactivate.setAction("com.galvenor.notifications.DEACTIVATE_NOTIFICATION_ACTION");
        host.service.onHandleIntent(CustomNotificationFactory.createIntentForNotification(stored("raid"), deactivate));

        // The alarm is cancelled but the row remains, marked inactive.
        assertTrue(host.alarms().isEmpty());
        assertFalse(stored("raid").isActive());
        host.advance(61000);
        assertNull(host.posted("raid"));
    }
}
