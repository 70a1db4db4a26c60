/*
 * Feeds SaveModels JSON arrays that each contain one malformed element, then reads back what
 * reached the local database. Payment options and trip history keep the rows before the bad
 * element and lose it and everything after it, while vehicles keep nothing. The trip check also
 * shows that trip 2 comes back before trip 1 and carries the model from the nested Vehicle object.
 */
package com.nornefen.driver.models;

import static org.junit.Assert.assertEquals;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.connectors.LocalDatabase;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class SaveModelsTest extends AppTest {

    @Test
    public void aBadRowStopsPaymentOptionsAndTripsThereAndVehiclesAltogether() throws Exception {
        LocalDatabase db = new LocalDatabase(context);
        // The middle element has only an id; org.json accepts single-quoted strings, so the
        // fixtures need no escaped double quotes.
        new SaveModels(context).savePaymentOptions(new JSONArray("[" + option("1") + ",{'id':'2'}," + option("3") + "]"));
        List<PaymentOption> options = db.getPaymentoptions();
        assertEquals(1, options.size());
        assertEquals("1", options.get(0).getId());

        new SaveModels(context).saveVehicles(new JSONArray("[{'Vehicle':{'id':'1','licence_plate':'KJA-1','years':'2015'},"
                + "'Manufacturer':{'manufacturer':'Toyota'}},{'Vehicle':{'id':'2'}}]"));
        // The first vehicle is complete, yet none is stored, so vehicles are kept only when every
        // element parses.
        assertEquals(0, db.getVehicles().size());

        new SaveModels(context).saveTripHistory(new JSONArray("[" + trip("1") + "," + trip("2") + ",{'Trip':{'id':'3'}}," + trip("4") + "]"));
        List<Trip> trips = db.getTrips();
        // Trips 1 and 2 are kept, trip 3 with only an id stops the save, and trip 4 after it is
        // never stored.
        assertEquals(2, trips.size());
        assertEquals("2", trips.get(0).getTrip_id());
        assertEquals("1", trips.get(1).getTrip_id());
        assertEquals("Corolla", trips.get(0).getVehicle_model());
    }

    /**
     * Builds one complete payment option whose id also appears in its name and masked info.
     */
    private static String option(String id) {
        return "{'id':'" + id + "','name':'Card " + id + "','payment_instrument_id':'3','payment_info':'**** " + id + "'}";
    }

    /**
     * Builds one complete trip record with passenger, trip, status, payment, driver and vehicle
     * objects; the id sets both the trip id and the day of the passenger's created date.
     */
    private static String trip(String id) {
        return "{'Passenger':{'city_id':'1','last_name':'Ade','first_name':'Bola','phone_number':'803','email':'b@example.com',"
                + "'created':'2025-01-0" + id + " 10:00:00'},'Trip':{'id':'" + id + "','origin_gps_lat':'6.5','origin_gps_lon':'3.3',"
                + "'dest_gps_lat':'6.4','dest_gps_lon':'3.4','origin_address':'Marina','dest_address':'Lekki','decided_fare':'1500.00',"
                + "'request_date':'2025-01-01','distance_to_travel':'12.5','trip_listen_url':'','payment_instrument_id':'1'},"
                + "'TripStatus':{'name':'Completed'},'PaymentInstrument':{'name':'CASH'},"
                + "'Driver':{'id':'1','display_name':'Ada Obi','first_name':'Ada','last_name':'Obi'},'Vehicle':{'licence_plate':'KJA-1','model':'Corolla'}}";
    }
}
