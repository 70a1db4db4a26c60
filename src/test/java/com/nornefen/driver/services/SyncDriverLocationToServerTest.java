/*
 * Runs the location sync service for a signed-in driver. When a GPS location is available, one run
 * stores the wallet balance from the reply, starts the push registration service, and arms a
 * repeating 90 second alarm whose receiver starts the sync service again. The second test switches
 * location off and starts the service. It then reports two locations, one on each side of creating
 * a GPSTracker, and expects the update sent to carry the later one.
 */
package com.nornefen.driver.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.RegistrationIntentService;
import com.nornefen.driver.receivers.AlarmReceiver;
import com.nornefen.driver.reusables.GPSTracker;
import com.nornefen.driver.reusables.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

public class SyncDriverLocationToServerTest extends AppTest {

    @Test
    public void aFixIsSentTheBalanceKeptPushRenewedAndTheNextSyncArmed() throws Exception {
        signIn(Backend.register());
        gpsFix(6.5244, 3.3792);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The balance is blanked first, so a non-empty value can only come from this run.
        prefs.edit().putString(Utilities.USER_WALLET_BALANCE, "").commit();
        ShadowApplication application = shadowOf((Application) context);
        // Clearing the recorded services means the next one read was started by this run.
        application.clearStartedServices();

        Robolectric.buildService(SyncDriverLocationToServer.class).create().startCommand(0, 1);
        waitUntil(() -> !prefs.getString(Utilities.USER_WALLET_BALANCE, "").isEmpty());

        assertEquals("0.00", prefs.getString(Utilities.USER_WALLET_BALANCE, ""));
        assertEquals(RegistrationIntentService.class.getName(), application.getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The interval is 90000 ms, a minute and a half.
        assertEquals(90_000, alarm.interval);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // Firing the receiver with the alarm's own saved intent checks the loop from the alarm
        // back to a new sync.
        new AlarmReceiver().onReceive(context, fired);
        assertEquals(SyncDriverLocationToServer.class.getName(), application.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aSyncStartedWithoutAFixSendsTheFixThatComesLater() throws Exception {
        signIn(Backend.register());
        locationOff();
        Robolectric.buildService(SyncDriverLocationToServer.class).create().startCommand(0, 1);
        gpsFix(6.45, 3.39);
        // A tracker is created between the two reported locations; the test expects the later
        // location to be the one sent, not the first.
        new GPSTracker(context);
        gpsFix(6.46, 3.4);
        waitUntil(() -> lastSent("updateLocation") != null);
        assertEquals("6.46", lastSent("updateLocation").getQueryParameter("gps_lat"));
        assertEquals("3.4", lastSent("updateLocation").getQueryParameter("gps_lon"));
    }
}
