/*
 * Exercises the trip request list for a driver who is online with a GPS location. The first test
 * rejects one of two polled requests and checks that it leaves both the list and the server's
 * pending requests. It then clears the rest through the menu's confirm dialog, accepts a new
 * request and checks the in-trip preferences. In the second test another driver accepts the
 * request first. With the server silent the tap raises an unknown-error alert; with the server
 * answering it shows the server's message, drops the row, finishes the screen and starts no
 * location sync.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.services.SyncDriverLocationToServer;
import com.getafrocab.nornefen.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TripRequestActivityTest extends AppTest {

    @Test
    public void theDriverRejectsClearsAndAcceptsRequests() throws Exception {
        Backend.Driver driver = Backend.onlineDriver("KJA-401");
        signIn(driver);
        gpsFix(6.5, 3.4);
        String rejected = Backend.requestTrip("CASH");
        // Both requests are polled before the screen is built, so the list is expected to hold
        // them when it is created.
        pollTripRequests(rejected, Backend.requestTrip("CARD"));

        TripRequestActivity requests = Robolectric.buildActivity(TripRequestActivity.class).setup().get();
        // The count before rejecting is kept so that a drop of exactly one row can be checked.
        int listed = requests.rideListRecycler.getAdapter().getItemCount();
        rowOf(requests.rideListRecycler, positionOf(rejected)).findViewById(R.id.reject_ride).performClick();
        waitUntil(() -> "Ride rejected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(listed - 1, requests.rideListRecycler.getAdapter().getItemCount());
        // A position of -1 is taken to mean the trip is no longer in the list.
        assertEquals(-1, positionOf(rejected));
        // The server's pending list is searched as raw JSON for the exact trip_id pair, so the
        // rejection is confirmed on the server side as well.
        assertTrue(!driver.call("getTripRequests").getJSONArray("trip_requests").toString().contains("\"trip_id\":\"" + rejected + "\""));

        shadowOf(requests).clickMenuItem(R.id.action_clear_all);
        // Confirming the clear-all dialog with its positive button is expected to empty the list
        // at once, with no wait.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, requests.rideListRecycler.getAdapter().getItemCount());

        String accepted = Backend.requestTrip("CASH");
        pollTripRequests(accepted);
        acceptRequest(accepted);
        assertEquals("Ride accepted, head to the rider", ShadowToast.getTextOfLatestToast());
        // Accepting sets the heading-to-rider flag and stores the accepted trip's id under the
        // in-trip key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("com.getafrocab.nornefen.driver_DRIVER_IN_TRIP_TO_RIDER", false));
        assertEquals(accepted, PreferenceManager.getDefaultSharedPreferences(context).getString("com.getafrocab.nornefen.driver_IN_TRIP_ID", ""));
    }

    @Test
    public void aRequestAnotherDriverTookIsDroppedWithTheServersMessage() throws Exception {
        Backend.Driver driver = Backend.onlineDriver("KJA-402");
        signIn(driver);
        gpsFix(6.5, 3.4);
        String trip = Backend.requestTrip("CASH");
        pollTripRequests(trip);
        Backend.Driver other = Backend.register();
        // The other driver accepts using its own new vehicle, so the trip is already taken before
        // this driver's screen is built.
        other.call("acceptRide", "trip_id", trip, "vehicle_id", other.addVehicle("KJA-403"), "start_latitude", "6.5",
                "start_longitude", "3.4", "start_address", "Marina");

        TripRequestActivity requests = Robolectric.buildActivity(TripRequestActivity.class).setup().get();
        // With the server silent the accept call gets no answer, which is expected to surface as
        // the generic unknown-error alert.
        withSilentServer(() -> {
            rowOf(requests.rideListRecycler, positionOf(trip)).findViewById(R.id.accept_ride).performClick();
            waitUntil(() -> alert() != null);
        });
        assertTrue(alert().startsWith(requests.getString(R.string.unknown_error)));
        answer(DialogInterface.BUTTON_POSITIVE);
        // The row is still listed after the failed try, so the same tap is repeated with the
        // server answering.
        rowOf(requests.rideListRecycler, positionOf(trip)).findViewById(R.id.accept_ride).performClick();
        waitUntil(() -> alert() != null);
        assertEquals("This ride is no longer available", alert());
        assertEquals(-1, positionOf(trip));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(requests.isFinishing());
        // A ride that could not be accepted must not start the location sync service.
        assertTrue(!startedServices().contains(SyncDriverLocationToServer.class.getName()));
    }
}
