/*
 * Prints the posted notifications after each step instead of asserting, so its output shows the
 * library's behaviour from activation through a one-minute alarm.
 */
package com.galvenor.notifications.service;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import com.galvenor.notifications.NotificationsServiceWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An app's run of the library, with Robolectric as Android: its activity calls the wrapper, and
 * NotificationsHost hands what the library starts to its service and receivers. Started by the
 * README's example command; plain `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galvenor.notifications")
public class NotificationsHostExample {

    @Test
    public void run() {
        NotificationsHost host = new NotificationsHost();

        // What the app's activity does.
        NotificationsServiceWrapper.init(host.activity);
        // The dependency is stored before either notification exists: bonus waits for reminder,
        // with 0 ms between them.
        NotificationsServiceWrapper.addNotificationDependency("bonus", "reminder", 0);
        NotificationsServiceWrapper.addNotification("welcome", "Welcome", "Thanks for playing", "Welcome", true, 0, 0, 0, 0, null, null, null, 0);
        // Due 60000 ms after it is stored, with priority 1 and a vibration pattern.
        NotificationsServiceWrapper.addNotification("reminder", "Reminder", "Your energy is full", "Reminder", true, 60000, 1, 0, 0, null, null, new long[] {0, 200, 100}, 0);
        // Due at once, but held back until reminder has been shown.
        NotificationsServiceWrapper.addNotification("bonus", "Bonus", "A gift waits for you", "Bonus", true, 0, 0, 0, 0, null, null, null, 0);
        NotificationsServiceWrapper.setNotificationsServicesActive(true);
        // The wrapper's calls only started intents. deliver hands them to the service in order, so
        // activation comes last and sends what is due.
        host.deliver();
        print("Shown at once", host);

        // 61000 ms passes reminder's 60000 ms alarm; once reminder is shown, bonus is freed.
        host.advance(61000);
        print("Shown a minute later", host);

        System.out.println(NotificationsServiceWrapper.getNotificationsDebugInfo());
        System.out.println(NotificationsServiceWrapper.getDependenciesDebugInfo());
    }

    private static void print(String heading, NotificationsHost host) {
        System.out.println("== " + heading + " ==");
        for (StatusBarNotification posted : host.notificationManager().getActiveNotifications()) {
            Notification notification = posted.getNotification();
            // The tag is the notification's name, which NotificationsHost.posted also matches on.
            System.out.println(posted.getTag() + " (id " + posted.getId() + "): "
                    + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        System.out.println();
    }
}
