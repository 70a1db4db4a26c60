/*
 * Checks the trip history screen against the test backend. A completed trip, with the local trips
 * table emptied, must show up in the list with its plate. Tapping the row opens the detail screen,
 * which shows that trip's id, addresses, distance and plate. The second test destroys the screen
 * while the server stays silent and expects no alert once the myTrips request has gone out.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.connectors.LocalDatabase;
import com.getafrocab.nornefen.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TripHistoryActivityTest extends AppTest {

    @Test
    public void aCompletedTripIsListedAndOpens() throws Exception {
        Backend.Driver driver = Backend.onlineDriver("KJA-303");
        String trip = driver.completeTrip();
        signIn(driver);
        // Emptying the local table means the single listed row can only come from the server
        // reply.
        new LocalDatabase(context).deleteFromTable("trips");

        TripHistoryActivity history = Robolectric.buildActivity(TripHistoryActivity.class).setup().get();
        // The list fills asynchronously, so its count is polled rather than read at once.
        waitUntil(() -> history.triplist.getAdapter().getItemCount() == 1);
        assertEquals("KJA-303", ((TextView) rowOf(history.triplist, 0).findViewById(R.id.vehicle_plate_number)).getText().toString());
        rowOf(history.triplist, 0).performClick();
        Intent open = nextStarted(history);
        assertEquals(ViewTripHistory.class.getName(), open.getComponent().getClassName());

        // The intent captured from the row tap is handed to the detail screen, so the values
        // checked below come through that intent.
        ViewTripHistory view = Robolectric.buildActivity(ViewTripHistory.class, open).setup().get();
        assertEquals(trip, view.trip.getTrip_id());
        assertEquals("Marina, Lagos", view.pickup.getText().toString());
        assertEquals("Lekki Phase 1", view.address.getText().toString());
        assertEquals("12.5km", view.distance.getText().toString());
        assertEquals("KJA-303", view.vehicle_plate_number.getText().toString());
    }

    @Test
    public void aFailureThatArrivesAfterTheScreenClosedIsNotShown() throws Exception {
        withSilentServer(() -> {
            // The activity goes through pause, stop and destroy right after setup, before any
            // reply can arrive.
            Robolectric.buildActivity(TripHistoryActivity.class).setup().pause().stop().destroy();
            waitUntil(() -> lastSent("myTrips") != null);
        });
        assertNull(alert());
    }
}
