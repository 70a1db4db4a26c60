/*
 * Runs the polling service against the test backend for an available driver with two pending
 * requests. One poll is expected to store both requests, post one notification per request keyed
 * by its numeric trip id, and open the request list and then the main screen. It should also arm a
 * repeating alarm aimed at the polling receiver and start a clear-notification service for each
 * request. Both clear intents go to one service instance, and advancing the main looper shows each
 * notification lasting past two minutes but gone by three. Firing the receiver then starts a new
 * poll that notifies only the newly made request.
 */
package com.nornefen.driver.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.activities.MainActivityDoubleImplementation;
import com.nornefen.driver.activities.TripRequestActivity;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.receivers.PollingReceiver;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class ServerPollingServiceTest extends AppTest {

    @Test
    public void newRequestsAreStoredNotifiedOnceAndEachClearedAfterThreeMinutes() throws Exception {
        Backend.Driver driver = Backend.register();
        driver.call("setAvailability", "available", "1");
        signIn(driver);
        String trip = Backend.requestTrip("CASH");
        String other = Backend.requestTrip("CARD");
        Application application = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The poll reply arrives asynchronously, so the test waits for both stored rows before
        // checking anything.
        Robolectric.buildService(ServerPollingService.class).create().startCommand(0, 1);
        waitUntil(() -> new LocalDatabase(context).getTriprequests(trip).size() == 1 && new LocalDatabase(context).getTriprequests(other).size() == 1);
        // Notification ids are trip ids parsed as ints, so each request gets its own notification.
        assertNotNull(shadowOf(notifications).getNotification(Integer.parseInt(other)));
        assertEquals("Marina, Lagos", new LocalDatabase(context).getTriprequests(trip).get(0).getOrigin_address());
        Notification notification = shadowOf(notifications).getNotification(Integer.parseInt(trip));
        // The big text begins with the fare, the payment type in brackets, a FROM line and then
        // the pickup address.
        assertTrue(shadowOf(notification).getBigText().toString().startsWith("1500.00 (CASH)\nFROM\nMarina, Lagos"));
        // Two activities are expected in this order: the request list first, the main screen
        // second.
        assertEquals(TripRequestActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivityDoubleImplementation.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(application.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm();
        // The polling alarm repeats every 60000 ms, one minute.
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(PollingReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Intent clear = null, clearOther = null;
        // Every started service is drained so the queue ends empty, and each request's clear
        // intent is picked out by its notification_id extra.
        for (Intent started; (started = shadowOf(application).getNextStartedService()) != null; ) {
            int id = started.getIntExtra("notification_id", 0);
            if (id == Integer.parseInt(trip)) clear = started;
            if (id == Integer.parseInt(other)) clearOther = started;
        }
        assertEquals(ClearNotificationService.class.getName(), clear.getComponent().getClassName());
        // As on a device, one running service is given both starts.
        Robolectric.buildService(ClearNotificationService.class, clear).create().startCommand(0, 1)
                .withIntent(clearOther).startCommand(0, 2);
        // After two minutes the first notification must still be posted, so it is not removed
        // early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNotNull(shadowOf(notifications).getNotification(Integer.parseInt(trip)));
        // One more minute brings the total to three; both notifications must then be gone, so the
        // second start on the same service did not stop the first one's clearing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(shadowOf(notifications).getNotification(Integer.parseInt(trip)));
        assertNull(shadowOf(notifications).getNotification(Integer.parseInt(other)));

        String second = Backend.requestTrip("CARD");
        // Called for its effect on the recorded services, so the next started service read below
        // is expected to come from the receiver.
        startedServices();
        new PollingReceiver().onReceive(application, new Intent());
        Intent poll = shadowOf(application).getNextStartedService();
        assertEquals(ServerPollingService.class.getName(), poll.getComponent().getClassName());
        Robolectric.buildService(ServerPollingService.class, poll).create().startCommand(0, 2);
        waitUntil(() -> new LocalDatabase(context).getTriprequests(second).size() == 1);
        // The first request was handled earlier and is not notified again by the second poll.
        assertNull(shadowOf(notifications).getNotification(Integer.parseInt(trip)));
        assertNotNull(shadowOf(notifications).getNotification(Integer.parseInt(second)));
    }
}
