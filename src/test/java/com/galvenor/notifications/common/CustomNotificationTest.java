/*
 * Runs under Robolectric because Intent is an Android class. Each test builds a CustomNotification
 * directly, without the service or storage.
 */
package com.galvenor.notifications.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The notification's show rules and priority scale, and its trip through an Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomNotificationTest {

    @Test
    public void showingUsesUpRepeatsThenDeactivates() {
        // Arguments in order: name, title, message, ticker, exact time, time 60000 ms, priority 0,
        // 2 repeats every 30000 ms, no icon, sound or vibration, colour 0.
        CustomNotification notification = new CustomNotification("n", "t", "m", "k", true, 60000, 0, 2, 30000, null, null, null, 0);

        // The first show spends one repeat and puts the repeat interval into time, so time now
        // means 30000 ms after this show. The repeat still left keeps the notification active.
        notification.setShowed(true);
        assertEquals(1, notification.getRepeats());
        assertEquals(30000, notification.getTime());
        assertTrue(notification.isActive());
        // After two more shows, repeats is 0 and the notification is inactive, while the counter
        // has counted all three shows.
        notification.setShowed(true);
        notification.setShowed(true);
        assertEquals(0, notification.getRepeats());
        assertFalse(notification.isActive());
        assertEquals(3, notification.getShowedCounter());

        // Clearing the shown flag leaves the counter at 3.
        notification.setShowed(false);
        assertFalse(notification.wasShowed());
        assertEquals(3, notification.getShowedCounter());
    }

    @Test
    public void priorityMapsBothWaysAndFallsBackToDefault() {
        // Holds the expected int for each enum value in declaration order (DEFAULT, LOW, MIN, MAX,
        // HIGH), so the test depends on that order.
        int[] scale = {0, -1, -2, 2, 1};
        NotificationsPriority[] priorities = NotificationsPriority.values();
        for (int i = 0; i < priorities.length; i++) {
            assertEquals(scale[i], CustomNotification.getPriorityInt(priorities[i]));
            assertEquals(priorities[i], CustomNotification.getPriorityFromInt(scale[i]));
            // The constructor that takes an int reads it back through the same scale.
            assertEquals(scale[i], new CustomNotification("n", "t", "m", "k", true, 0, scale[i], 0, 0, null, null, null, 0).getPriorityInt());
        }
        // An int off the -2..2 scale maps to DEFAULT instead of failing.
        assertEquals(NotificationsPriority.DEFAULT, CustomNotification.getPriorityFromInt(5));
    }

    @Test
    public void aNotificationSurvivesTheTripThroughAnIntent() {
        CustomNotification notification = new CustomNotification("n", "Title", "Message", "Ticker", true, 60000,
                NotificationsPriority.HIGH, 2, 30000, "icon", "sound", new long[] {0, 200, 100}, 0xFF00FF);
        notification.setId(7);

        // The intent that createIntentForNotification returns is fed straight to
        // convertNotificationFromIntent.
        CustomNotification back = CustomNotificationFactory.convertNotificationFromIntent(
                CustomNotificationFactory.createIntentForNotification(notification, new Intent()));
        assertEquals(7, back.getId());
        assertEquals("n", back.getName());
        assertEquals("Title", back.getTitle());
        assertEquals("Message", back.getMessage());
        assertEquals("Ticker", back.getTickerText());
        assertTrue(back.isExactTime());
        assertEquals(60000, back.getTime());
        assertEquals(NotificationsPriority.HIGH, back.getPriority());
        assertEquals(2, back.getRepeats());
        assertEquals(30000, back.getRepeatTime());
        assertEquals("icon", back.getIconName());
        assertEquals("sound", back.getSoundName());
        // assertArrayEquals compares the pattern's contents value by value.
        assertArrayEquals(new long[] {0, 200, 100}, back.getVibrationPattern());
        assertEquals(0xFF00FF, back.getColor());
    }

    @Test
    public void anUnknownPriorityReadsAsDefaultAndNoIconAsDash() {
        // Builds an intent with only a name and a priority text that is no enum name.
        Intent intent = new Intent();
        intent.putExtra(NotificationProperties.NAME.toString(), "n");
        intent.putExtra(NotificationProperties.PRIORITY.toString(), "URGENT");

        CustomNotification back = CustomNotificationFactory.convertNotificationFromIntent(intent);
        assertEquals(NotificationsPriority.DEFAULT, back.getPriority());
        // A missing icon and a missing sound read back differently: the icon as "-", the sound as
        // null.
        assertEquals("-", back.getIconName());
        assertNull(back.getSoundName());
    }
}
