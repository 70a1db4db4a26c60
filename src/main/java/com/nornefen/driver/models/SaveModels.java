/*
 * Copies JSON arrays passed in by the caller into the local database held by one LocalDatabase
 * instance. savePaymentOptions and saveTripHistory each look up every row by its id, then insert
 * it when absent or update it in place when present, so repeated calls with the same data leave
 * one row per id. saveVehicles instead gathers the whole array into Vehicle objects and hands the
 * list to LocalDatabase.saveVehicle in a single call. Each method closes the database after a full
 * pass and logs any failure through Utilities.log instead of throwing it.
 */
package com.nornefen.driver.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.reusables.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveModels {

    /**
     * Shared by all three save methods; each of them closes it when its pass ends.
     */
    LocalDatabase localDatabase;

    Context context;

    /**
     * Generic constructor
     *
     * @param context to is the requiing context
     */
    public SaveModels(Context context) {
        localDatabase = new LocalDatabase(context);
        this.context = context;
    }

    /**
     * Saves all the payment options to the database
     *
     * @param data contains the json array with the list of the payment options
     */
    public void savePaymentOptions(JSONArray data) {

        // Each row is written as soon as it is read, so a JSONException from a missing key or a
        // non-object element stops the loop at that row: rows before it stay saved and the rest
        // are skipped.
        try {
            JSONObject row;

            for (int g = 0; g < data.length(); g++) {
                row = data.getJSONObject(g);


                // Looks up an existing row by id with a bound parameter; only the number of rows
                // found decides insert versus update.
                String query = " SELECT * FROM paymentoptions WHERE id = ?";


                Cursor cursor = localDatabase.getReadableDatabase().rawQuery(query, new String[]{row.getString("id")});


                // All four values are read with getString, which throws when a key is missing, so
                // an incomplete row aborts before anything is written for it.
                ContentValues cv = new ContentValues();

                cv.put("id", row.getString("id"));
                cv.put("name", row.getString("name"));
                cv.put("payment_instrument_id", row.getString("payment_instrument_id"));
                cv.put("payment_info", row.getString("payment_info"));


                // Example: an array holding id 3 twice inserts the first copy, then finds one row
                // on the second pass and updates it, leaving a single row with the second copy's
                // values.
                if (cursor.getCount() == 0) {

                    // The second argument to insert only matters for an empty ContentValues, which
                    // cannot happen here since four values are always put.
                    localDatabase.getWritableDatabase().insert("paymentoptions", "id", cv);
                } else {
                    String where = "id=?";
                    String[] whereArgs = {row.getString("id")};

                    localDatabase.getWritableDatabase().update("paymentoptions", cv, where, whereArgs);
                }

                cursor.close();

            }
            localDatabase.close();

        } catch (Exception e) {
            Utilities.log("SaveModels savePaymentOptions", e.toString());
        }
    }

    /**
     * Saves all the trip history to the database
     *
     * @param data contains the json array with the list of trip history
     */
    public void saveTripHistory(JSONArray data) {

        // Each element must hold Passenger, Trip, TripStatus, PaymentInstrument, Driver and
        // Vehicle objects; a missing one throws and stops the loop, leaving the trips before it
        // saved.
        try {
            JSONObject row;

            for (int g = 0; g < data.length(); g++) {
                row = data.getJSONObject(g);


                JSONObject jPassenger = row.getJSONObject("Passenger");
                JSONObject jTrip = row.getJSONObject("Trip");
                JSONObject jTripStatus = row.getJSONObject("TripStatus");
                JSONObject jPaymentInstrument = row.getJSONObject("PaymentInstrument");
                JSONObject jDriver = row.getJSONObject("Driver");
                JSONObject jVehicle = row.getJSONObject("Vehicle");


                // Trips are keyed by the Trip object's id, stored as trip_id, so a later array
                // holding the same trip id overwrites the stored row.
                String query = " SELECT * FROM trips WHERE trip_id = ?";

                Cursor cursor = localDatabase.getReadableDatabase().rawQuery(query, new String[]{jTrip.getString("id")});


                ContentValues cv = new ContentValues();

                cv.put("trip_id", jTrip.getString("id"));

                // Passenger details fill the unprefixed columns; the phone column is filled from
                // the passenger's phone_number key.
                cv.put("city_id", jPassenger.getString("city_id"));
                cv.put("last_name", jPassenger.getString("last_name"));
                cv.put("first_name", jPassenger.getString("first_name"));
                cv.put("phone", jPassenger.getString("phone_number"));
                cv.put("email", jPassenger.getString("email"));
                cv.put("created", jPassenger.getString("created"));

                cv.put("origin_gps_lat", jTrip.getString("origin_gps_lat"));
                cv.put("origin_gps_lon", jTrip.getString("origin_gps_lon"));
                cv.put("dest_gps_lat", jTrip.getString("dest_gps_lat"));
                cv.put("dest_gps_lon", jTrip.getString("dest_gps_lon"));

                cv.put("origin_address", jTrip.getString("origin_address"));
                cv.put("dest_address", jTrip.getString("dest_address"));
                cv.put("decided_fare", jTrip.getString("decided_fare"));
                cv.put("request_date", jTrip.getString("request_date"));
                cv.put("distance_to_travel", jTrip.getString("distance_to_travel"));

                cv.put("trip_listen_url", jTrip.getString("trip_listen_url"));
                cv.put("payment_instrument_id", jTrip.getString("payment_instrument_id"));
                // Status and payment method are stored as their name text rather than ids; the
                // payment_instrument_id column keeps the instrument id alongside.
                cv.put("trip_status", jTripStatus.getString("name"));
                cv.put("payment_instrument", jPaymentInstrument.getString("name"));

                cv.put("driver_id", jDriver.getString("id"));
                cv.put("driver_display_name", jDriver.getString("display_name"));
                cv.put("driver_first_name", jDriver.getString("first_name"));
                cv.put("driver_last_name", jDriver.getString("last_name"));
                // driver_photo and vehicle_model are the only optional values: an absent photo
                // becomes an empty string and an absent model a fixed literal, instead of throwing
                // like every other key.
                cv.put("driver_photo", jDriver.optString("photo", ""));

                cv.put("vehicle_licence_plate", jVehicle.getString("licence_plate"));
                cv.put("vehicle_model", jVehicle.optString("model", "KJ123FG"));


                if (cursor.getCount() == 0) {

                    localDatabase.getWritableDatabase().insert("trips", "trip_id", cv);
                } else {
                    String where = "trip_id=?";
                    String[] whereArgs = {jTrip.getString("id")};

                    localDatabase.getWritableDatabase().update("trips", cv, where, whereArgs);
                }

                cursor.close();

            }
            localDatabase.close();


        } catch (Exception e) {
            Utilities.log("saveTripHistory", e.toString());
        }
    }

    /**
     * Saves all the vehicles to the database
     *
     * @param data contains the json array with the list of vehicles
     */
    public void saveVehicles(JSONArray data) {

        try {
            // Rows are collected first and saved in one call, so a bad element anywhere in the
            // array means none of the vehicles reach the database.
            ArrayList<Vehicle> vehicles = new ArrayList<>();
            JSONObject row;
            for (int g = 0; g < data.length(); g++) {
                row = data.getJSONObject(g);

                // Each element needs a Vehicle object with id, licence_plate and years, and a
                // Manufacturer object whose manufacturer field supplies Vehicle.manufacturer.
                Vehicle vehicle = new Vehicle(row.getJSONObject("Vehicle").getString("id"), row.getJSONObject("Manufacturer").getString("manufacturer"), row.getJSONObject("Vehicle").getString("licence_plate"), row.getJSONObject("Vehicle").getString("years"));
                vehicles.add(vehicle);
            }

            localDatabase.saveVehicle(vehicles);

            localDatabase.close();

        } catch (Exception e) {
            Utilities.log("saveVehicles", e.toString());
        }

    }
}
