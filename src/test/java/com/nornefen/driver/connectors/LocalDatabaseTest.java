/*
 * Checks two rules of the local database. Saving a payment option, vehicle or trip request whose
 * id already exists leaves one row holding the later values. clearTrip removes requests past their
 * expiry but keeps the trip id it is given, even when that request has also expired.
 */
package com.nornefen.driver.connectors;

import static org.junit.Assert.assertEquals;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.models.PaymentOption;
import com.nornefen.driver.models.TripRequest;
import com.nornefen.driver.models.Vehicle;
import com.nornefen.driver.reusables.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LocalDatabaseTest extends AppTest {

    @Test
    public void savingTheSameKeyTwiceKeepsOneRowWithTheSecondValues() {
        LocalDatabase db = new LocalDatabase(context);
        // Same id, different payment_info: only the second value may remain.
        db.savePaymentOption(list(new PaymentOption("7", "Visa", "3", "old")));
        db.savePaymentOption(list(new PaymentOption("7", "Visa", "3", "new")));
        assertEquals(1, db.getPaymentoptions().size());
        assertEquals("new", db.getPaymentoptions().get(0).getPayment_info());

        // Manufacturer and year differ between the two saves, so the later vehicle is expected to
        // replace the first.
        db.saveVehicle(list(new Vehicle("4", "Toyota", "KJA-1", "2015")));
        db.saveVehicle(list(new Vehicle("4", "Honda", "KJA-1", "2016")));
        assertEquals(1, db.getVehicles().size());
        assertEquals("Honda", db.getVehicles().get(0).getManufacturer());

        db.saveTripRequest(list(request("9", "1000.00")));
        db.saveTripRequest(list(request("9", "2000.00")));
        assertEquals(1, db.getTriprequests().size());
        assertEquals("2000.00", db.getTriprequests().get(0).getDecided_fare());
    }

    @Test
    public void clearTripDeletesExpiredRequestsButTheCurrentTrip() {
        LocalDatabase db = new LocalDatabase(context);
        // expireTripsAfter is a shared static, so its value is saved and restored in finally even
        // if a save throws.
        int ttl = Utilities.expireTripsAfter;
        try {
            // A negative lifetime during the first save gives requests 1 and 2 an expiry already
            // past; request 3 is saved with a lifetime of 180 and so stays current.
            Utilities.expireTripsAfter = -60;
            db.saveTripRequest(list(request("1", "1"), request("2", "1")));
            Utilities.expireTripsAfter = 180;
            db.saveTripRequest(list(request("3", "1")));
        } finally {
            Utilities.expireTripsAfter = ttl;
        }
        // Trip 2 has expired but is passed as the current trip, so only trip 1 should be removed.
        db.clearTrip("2");
        List<String> left = new ArrayList<>();
        for (TripRequest r : db.getTriprequests()) {
            left.add(r.getTrip_id());
        }
        // Sorting takes away any dependence on the database's row order.
        left.sort(null);
        assertEquals(Arrays.asList("2", "3"), left);
    }

    /**
     * Builds a request that varies only by trip id and fare; the id also goes into the request id
     * and the last digit of a timestamp, so single-character ids give distinct values.
     */
    private static TripRequest request(String trip, String fare) {
        return new TripRequest(trip, "Ade", "5", "bola@example.com", "Marina", "6.5", "12.5", "Lekki", "CASH",
                "8039999999", "req-" + trip, "6.4", fare, "3.3", "2030-01-01 00:00:00", "Bola", "3.4", "1",
                "2025-01-01 10:00:0" + trip, fare, "Pending", "1");
    }

    /**
     * Wraps the items in a new ArrayList, because Arrays.asList alone gives a fixed-size list.
     */
    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
