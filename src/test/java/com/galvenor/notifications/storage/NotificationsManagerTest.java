/*
 * Tests NotificationsManager against the app's SQLite storage: full state written through
 * INotificationServiceManager, the show-now and show-later queries, the vibration pattern,
 * rescheduling, updates by name, and the tables left after a version change. Rows are built either
 * from CustomNotification objects or from the long addNotification overload, through the row
 * helper, and are read back by name or id. The queries are compared as ordered name lists.
 */
package com.galvenor.notifications.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvenor.notifications.INotificationServiceManager;
import com.galvenor.notifications.common.CustomNotification;
import com.galvenor.notifications.common.NotificationDependency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The storage: the manager through its interface, the two pending queries, what a row keeps, and
 * the schema after a version change.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsManagerTest {

    /**
     * JUnit builds a new test instance per test, so each test has its own manager.
     */
    private final NotificationsManager manager = new NotificationsManager(RuntimeEnvironment.getApplication());

    /** A row with the given state, through the interface: exact, time 0, repeats as given. */
    private void row(String name, boolean exactTime, int repeats, int showedCounter, boolean active, boolean scheduled) {
        // Every row gets id 0, so rows made here are told apart and looked up by name only.
        manager.addNotification(0, name, "Title", "Message", "Ticker", exactTime, 0, 0, repeats, 30000, "-", null, null, 0,
                showedCounter, 0, active, scheduled);
    }

    /**
     * Keeps the vector's order, so comparing with a list also checks the order the query returns.
     */
    private static List<String> names(Vector<CustomNotification> notifications) {
        List<String> names = new ArrayList<>();
        for (CustomNotification notification : notifications) {
            names.add(notification.getName());
        }
        return names;
    }

    @Test
    public void job17_theInterfaceStoresFullStateAndChangesIt() {
        // Typed as the interface so every call below goes through it.
        INotificationServiceManager storage = manager;
        storage.addNotification(4, "one", "Title", "Message", "Ticker", true, 60000, 2, 1, 30000, "icon", "sound",
                new long[] {0, 100}, 0xFF0000, 3, 1234, true, false);
        storage.addNotification(5, "two", "Title", "Message", "Ticker", false, 0, 0, 0, 0, "-", null, null, 0, 0, 0, true, true);

        // The test expects the first-added row first, with its id, flags, showed counter 3 and
        // last showed time 1234 kept as given.
        CustomNotification one = storage.getNotificationsList().get(0);
        assertEquals(4, one.getId());
        assertTrue(one.isActive());
        assertFalse(one.isScheduled());
        assertEquals(3, one.getShowedCounter());
        assertEquals(1234, one.getLastShowedTime());

        // The per-id overload turns off only id 4; the overload without an id then turns off the
        // rest.
        storage.setNotificationsActive(4, false);
        assertFalse(manager.getNotification(4).isActive());
        assertTrue(manager.getNotification(5).isActive());
        storage.setNotificationsActive(false);
        assertFalse(manager.getNotification(5).isActive());
        storage.removeNotification(4);
        assertEquals(Arrays.asList("two"), names(storage.getNotificationsList()));
        storage.clearNotifications();
        assertTrue(storage.getNotificationsList().isEmpty());
    }

    @Test
    public void thePendingQueriesLeaveOutWhatMayNotBeSentYet() {
        // Show-now must keep exact, inexact goes only to show-later, and inactive, scheduled, and
        // shown-once-without-repeats rows are left out.
        manager.addNotificationDependency(new NotificationDependency("held", "blocker", 0, true));
        manager.addNotificationDependency(new NotificationDependency("freed", "done", 0, true));
        row("exact", true, 0, 0, true, false);
        row("inexact", false, 0, 0, true, false);
        row("inactive", true, 0, 0, false, false);
        row("scheduled", true, 0, 0, true, true);
        row("shownWithoutRepeats", true, 0, 1, true, false);
        row("shownWithRepeats", true, 1, 1, true, false);
        // "held" is left out because "blocker" is still active and scheduled, while "freed" is
        // kept because "done" was shown once and is inactive.
        row("held", true, 0, 0, true, false);
        row("blocker", true, 0, 0, true, true);
        row("freed", true, 0, 0, true, false);
        row("done", true, 0, 1, false, false);

        assertEquals(Arrays.asList("exact", "shownWithRepeats", "freed"), names(manager.getNotificationsToShowNow()));
        assertEquals(Arrays.asList("inexact"), names(manager.getNotificationsToShowLater()));
    }

    @Test
    public void theVibrationPatternIsStoredAndReadBack() {
        // A null pattern reads back as null, not as an empty array.
        manager.addNotification(new CustomNotification("buzz", "t", "m", "k", true, 0, 0, 0, 0, null, null, new long[] {0, 200, 100}, 0));
        manager.addNotification(new CustomNotification("still", "t", "m", "k", true, 0, 0, 0, 0, null, null, null, 0));

        assertArrayEquals(new long[] {0, 200, 100}, manager.getNotification("buzz").getVibrationPattern());
        assertNull(manager.getNotification("still").getVibrationPattern());
    }

    @Test
    public void rescheduleResetsOnlyScheduledRowsNeverShown() {
        // "lost" is scheduled but never shown, so rescheduling clears its scheduled flag and makes
        // it active; "repeating" was shown once and stays scheduled.
        row("lost", true, 0, 0, false, true);
        row("repeating", true, 1, 1, true, true);

        manager.rescheduleNotifications();
        CustomNotification lost = manager.getNotification("lost");
        assertFalse(lost.isScheduled());
        assertTrue(lost.isActive());
        assertTrue(manager.getNotification("repeating").isScheduled());
    }

    @Test
    public void updateKeepsOneRowUnderAName() {
        manager.addNotification(new CustomNotification("offer", "Old", "m", "k", true, 0, 0, 0, 0, null, null, null, 0));
        // Updating under the same name replaces the title instead of adding a second row.
        manager.updateNotification(new CustomNotification("offer", "New", "m", "k", true, 0, 0, 0, 0, null, null, null, 0));

        Vector<CustomNotification> list = manager.getNotificationsList();
        assertEquals(1, list.size());
        assertEquals("New", list.get(0).getTitle());
    }

    @Test
    public void aVersionChangeLeavesEmptyTablesOfTheCurrentSchema() {
        NotificationsDataBaseHelper helper = new NotificationsDataBaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The loop runs twice, first an upgrade from 1 to 2, then a downgrade from 1 to 0.
        for (int version = 2; version >= 0; version -= 2) {
            // Each pass puts an old one-column NOTIFICATIONS table with a row in place and adds a
            // dependency, so both tables must be dropped and rebuilt.
            db.execSQL("DROP TABLE NOTIFICATIONS");
            db.execSQL("CREATE TABLE NOTIFICATIONS (NAME TEXT)");
            db.execSQL("INSERT INTO NOTIFICATIONS VALUES ('old')");
            manager.addNotificationDependency(new NotificationDependency("a", "b", 0, true));
            if (version > 1) {
                helper.onUpgrade(db, 1, version);
            } else {
                helper.onDowngrade(db, 1, version);
            }

            Cursor notifications = db.rawQuery("SELECT * FROM NOTIFICATIONS", null);
            assertEquals(0, notifications.getCount());
            // The scheduled column being there shows the table has the current schema, not the old
            // one.
            assertTrue(notifications.getColumnIndex(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN) >= 0);
            notifications.close();
            // An empty DEPENDENCIES table prints as its header line alone.
            assertEquals("Table DEPENDENCIES:\n", manager.getTableAsString("DEPENDENCIES"));
        }
    }
}
