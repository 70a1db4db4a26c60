/*
 * Drives the two map screens against the test backend and a controlled GPS position. It covers
 * going online and offline, menu navigation, logout, a second driver receiving a polled trip
 * request, location sending, the my-location button, the missing-vehicle prompt, and a trip from
 * acceptance through call, navigation, start, completion or cancellation. Trip state is read back
 * from the default preferences and the local database.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.receivers.AlarmReceiver;
import com.nornefen.driver.receivers.PollingReceiver;
import com.nornefen.driver.reusables.Utilities;
import com.nornefen.driver.services.ServerPollingService;
import com.nornefen.driver.services.SyncDriverLocationToServer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.getafrocab.nornefen.driver.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * Fetched again on each call so every read sees the current default preferences.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Test
    public void theMapScreenShowsTheDriverGoesOnlineAndOfflineLogsOutAndTheNextDriverGetsRequests() throws Exception {
        signIn(Backend.onlineDriver("KJA-202"));
        // The fix is set before the activity is built so the driver marker and the first map point
        // exist once setup returns.
        gpsFix(6.5, 3.4);

        MainActivityDoubleImplementation main = Robolectric.buildActivity(MainActivityDoubleImplementation.class).setup().get();
        assertNotNull(main.me);
        assertTrue(main.points.contains(new LatLng(6.5, 3.4)));
        assertEquals("0.00", ((TextView) main.findViewById(R.id.balance)).getText().toString());
        assertEquals(main.getString(R.string.online), main.onlineStatusText.getText().toString());
        // startedServices lists the start requests the screen made. Both services are then created
        // and started directly so that their work runs during the test.
        assertTrue(startedServices().containsAll(Arrays.asList(ServerPollingService.class.getName(), SyncDriverLocationToServer.class.getName())));
        Robolectric.buildService(ServerPollingService.class).create().startCommand(0, 1);
        Robolectric.buildService(SyncDriverLocationToServer.class).create().startCommand(0, 1);

        main.available.setChecked(false);
        // Turning availability off stores "0" and turning it on stores "1", once the change has
        // gone through.
        waitUntil(() -> "0".equals(prefs().getString(Utilities.USER_AVAILABILITY, "")));
        assertEquals(main.getString(R.string.offline), main.onlineStatusText.getText().toString());
        main.available.setChecked(true);
        waitUntil(() -> "1".equals(prefs().getString(Utilities.USER_AVAILABILITY, "")));

        main.navigationView.getMenu().performIdentifierAction(main.PROFILE, 0);
        assertEquals(ProfileActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        main.navigationView.getMenu().performIdentifierAction(main.LOGOUT, 0);
        // The logout menu item asks for confirmation; only the positive answer clears the login
        // and returns to LoginActivity.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(Utilities.isLoggedIn(context));
        assertTrue(main.isFinishing());

        // The next driver signs in: the screen shows them online, requests reach them and their position is sent.
        signIn(Backend.onlineDriver("KJA-204"));
        // The second fix differs from the first driver's so the later location check can tell
        // which position was sent.
        gpsFix(6.45, 3.39);
        MainActivityDoubleImplementation next = Robolectric.buildActivity(MainActivityDoubleImplementation.class).setup().get();
        assertTrue(next.available.isChecked());
        assertEquals(next.getString(R.string.online), next.onlineStatusText.getText().toString());
        String trip = Backend.requestTrip("CASH");
        // Firing the polling alarm makes the request reach the local database. It also posts a
        // notification whose id is the trip id parsed as an integer.
        fireAlarm(PollingReceiver.class);
        waitUntil(() -> new LocalDatabase(context).getTriprequests(trip).size() == 1);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(Integer.parseInt(trip)));
        fireAlarm(AlarmReceiver.class);
        waitUntil(() -> lastSent("updateLocation") != null);
        // The sent latitude is 6.45, the second driver's fix and not the earlier 6.5, so the
        // location comes from the current position.
        assertEquals("6.45", lastSent("updateLocation").getQueryParameter("gps_lat"));
    }

    @Test
    public void locationTurnedOnAfterOpeningIsTakenByMyLocation() throws Exception {
        signIn(Backend.onlineDriver("KJA-206"));
        // With location off, opening the screen shows the settings alert, and the marker starts
        // without this position.
        locationOff();
        MainActivityDoubleImplementation main = Robolectric.buildActivity(MainActivityDoubleImplementation.class).setup().get();
        assertEquals("Turn on location in Settings so riders can find you.", alert());
        Dialog shown = ShadowDialog.getLatestDialog();
        Marker before = main.me;

        gpsFix(6.52, 3.37);
        main.my_location.performClick();
        // The same dialog still being latest means the button did not raise a second location
        // alert once a fix was present; it only shows the waiting toast.
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertEquals("Retrieving your location, please wait", ShadowToast.getTextOfLatestToast());
        gpsFix(6.53, 3.38);
        // The test waits for the marker to be replaced; the second fix is the position expected to
        // be placed.
        waitUntil(() -> main.me != before);
        boolean placed = false;
        // The loop ORs the result over every MarkerMove log entry, so any one entry reading "6.53
        // 3.38" is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MarkerMove")) {
            placed |= item.msg.equals("6.53 3.38");
        }
        assertTrue(placed);
    }

    @Test
    public void aDriverWithoutAVehicleIsSentToAddOne() throws Exception {
        signIn(Backend.register());
        MainActivityDoubleImplementation main = Robolectric.buildActivity(MainActivityDoubleImplementation.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A driver with no vehicle sees a dialog whose subtitle is the no_vehicle text; confirming
        // it opens VehicleActivity.
        assertEquals(main.getString(R.string.no_vehicle), ((TextView) dialog.findViewById(R.id.sub_ttile)).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(VehicleActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theOtherMainScreenStartsToo() throws Exception {
        signIn(Backend.onlineDriver("KJA-303"));
        gpsFix(6.6, 3.5);
        // MainActivityNewImplementation must also place the driver marker and show online, with no
        // alert raised.
        MainActivityNewImplementation main = Robolectric.buildActivity(MainActivityNewImplementation.class).setup().get();
        assertNotNull(main.me);
        assertEquals(main.getString(R.string.online), main.onlineStatusText.getText().toString());
        assertNull(alert());
    }

    /**
     * A signed-in driver who accepted a rider's request and opens the map screen.
     */
    private MainActivityDoubleImplementation inTrip(Backend.Driver driver, String trip) throws Exception {
        // Order matters: the GPS fix comes before polling, and the request is accepted before the
        // activity is built, so the screen opens already in the trip with the rider's details.
        signIn(driver);
        gpsFix(6.5, 3.4);
        pollTripRequests(trip);
        acceptRequest(trip);
        return Robolectric.buildActivity(MainActivityDoubleImplementation.class).setup().get();
    }

    @Test
    public void theDriverCallsNavigatesStartsAndCompletesTheTrip() throws Exception {
        MainActivityDoubleImplementation main = inTrip(Backend.onlineDriver("KJA-501"), Backend.requestTrip("CASH"));
        assertEquals("Bola Ade", main.rider_name.getText().toString());
        assertEquals(View.VISIBLE, main.start_ride.getVisibility());

        main.call_rider.performClick();
        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:8039999999", call.getDataString());
        main.navigate_button.performClick();
        // The start address is the driver's fix from inTrip (6.5,3.4); the destination is the
        // trip's coordinates.
        assertEquals("http://maps.google.com/maps?saddr=6.5,3.4&daddr=6.5244,3.3792&f=3", nextStarted(main).getDataString());

        // Starting a ride takes a long click; only after the server confirms with "Trip started"
        // does the complete button appear.
        main.start_ride.performLongClick();
        waitUntil(() -> "Trip started".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, main.complete_ride.getVisibility());

        main.complete_ride.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> main.getString(R.string.ride_completed).equals(ShadowToast.getTextOfLatestToast()));
        // Completion credits the fare, shown as "1,500.00", and hides the trip panel.
        assertEquals("1,500.00", main.balance.getText().toString());
        assertEquals(View.GONE, main.in_trip_layout.getVisibility());
        // The default passed is true, so a false result proves the flag was written as false.
        assertFalse(prefs().getBoolean("com.getafrocab.nornefen.driver_DRIVER_IN_TRIP_TO_RIDER", true));
    }

    @Test
    public void theDriverCancelsTheTrip() throws Exception {
        Backend.Driver driver = Backend.onlineDriver("KJA-502");
        String trip = Backend.requestTrip("CARD");
        MainActivityDoubleImplementation main = inTrip(driver, trip);
        // A stale token makes the cancel request fail. The trip id, the panel and the stored
        // request must then all be kept.
        prefs().edit().putString(Utilities.USER_TOKEN, "stale-token").commit();
        main.cancel_ride.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> alert() != null);
        assertEquals("Invalid or expired session, please log in again", alert());
        assertEquals(View.VISIBLE, main.in_trip_layout.getVisibility());
        assertEquals(trip, prefs().getString("com.getafrocab.nornefen.driver_IN_TRIP_ID", ""));
        assertEquals(1, new LocalDatabase(context).getTriprequests(trip).size());

        // This answer dismisses the error alert before the token is restored and the cancel is
        // tried again.
        answer(DialogInterface.BUTTON_POSITIVE);
        prefs().edit().putString(Utilities.USER_TOKEN, driver.token).commit();
        main.cancel_ride.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> main.getString(R.string.ride_cancelled).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.in_trip_layout.getVisibility());
        // The default "0" is passed so that the empty string shows the trip id was stored as
        // empty, not removed.
        assertEquals("", prefs().getString("com.getafrocab.nornefen.driver_IN_TRIP_ID", "0"));
    }

    @Test
    public void aTripThatIsNoLongerTheDriversIsDroppedWhenStarting() throws Exception {
        Backend.Driver driver = Backend.onlineDriver("KJA-503");
        String trip = Backend.requestTrip("CASH");
        MainActivityDoubleImplementation main = inTrip(driver, trip);
        // The backend drops the trip before the driver starts it, so the start request is refused
        // with the server's message.
        driver.call("cancelRideRequest", "trip_id", trip);
        main.start_ride.performLongClick();
        waitUntil(() -> alert() != null);
        assertEquals("This trip is no longer yours", alert());
        assertFalse(prefs().getBoolean("com.getafrocab.nornefen.driver_DRIVER_IN_TRIP_TO_RIDER", true));
        // -1 means the trip is no longer in the screen's list.
        assertEquals(-1, positionOf(trip));
    }
}
