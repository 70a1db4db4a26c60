package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.connectors.LocalDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TripHistoryActivityTest extends AppTest {

    @Test
    public void aCompletedTripIsListedAndOpens() throws Exception {
        Backend.Driver driver = Backend.onlineDriver("KJA-303");
        String trip = driver.completeTrip();
        signIn(driver);
        new LocalDatabase(context).deleteFromTable("trips");

        TripHistoryActivity history = Robolectric.buildActivity(TripHistoryActivity.class).setup().get();
        waitUntil(() -> history.triplist.getAdapter().getItemCount() == 1);
        rowOf(history.triplist, 0).performClick();
        Intent open = nextStarted(history);
        assertEquals(ViewTripHistory.class.getName(), open.getComponent().getClassName());

        ViewTripHistory view = Robolectric.buildActivity(ViewTripHistory.class, open).setup().get();
        assertEquals(trip, view.trip.getTrip_id());
        assertEquals("Marina, Lagos", view.pickup.getText().toString());
        assertEquals("Lekki Phase 1", view.address.getText().toString());
        assertEquals("12.5km", view.distance.getText().toString());
    }
}
