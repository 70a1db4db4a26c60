package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.connectors.LocalDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TripHistoryActivityTest extends AppTest {

    @Test
    public void aCompletedTripIsListedAndOpens() throws Exception {
        Backend.Driver driver = Backend.register();
        String vehicle = driver.addVehicle("KJA-303");
        driver.call("setAvailability", "available", "1");
        String trip = Backend.requestTrip("CASH");
        driver.call("acceptRide", "trip_id", trip, "vehicle_id", vehicle, "start_latitude", "6.5", "start_longitude", "3.3", "start_address", "Marina");
        driver.call("completeRide", "trip_id", trip, "end_latitude", "6.4", "end_longitude", "3.4");
        signIn(driver);
        new LocalDatabase(context).deleteFromTable("trips");

        TripHistoryActivity history = Robolectric.buildActivity(TripHistoryActivity.class).setup().get();
        waitUntil(() -> history.triplist.getAdapter().getItemCount() == 1);
        RecyclerView list = history.triplist;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = nextStarted(history);
        assertEquals(ViewTripHistory.class.getName(), open.getComponent().getClassName());

        ViewTripHistory view = Robolectric.buildActivity(ViewTripHistory.class, open).setup().get();
        assertEquals(trip, view.trip.getTrip_id());
        assertEquals("Marina, Lagos", view.pickup.getText().toString());
        assertEquals("Lekki Phase 1", view.address.getText().toString());
        assertEquals("12.5km", view.distance.getText().toString());
    }
}
