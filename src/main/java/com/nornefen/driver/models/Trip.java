/*
 * Holds one stored trip as 27 strings whose names and order match the columns saveTripHistory
 * writes to the trips table, so values can be copied between a row and this object column by
 * column. It implements Serializable, and since every field is a String, a whole trip can be
 * written and restored with Java object serialization without extra work. Public fields and the
 * getters and setters give the same access, and toString yields only trip_id.
 */
package com.nornefen.driver.models;

import java.io.Serializable;

public class Trip implements Serializable {

    /**
     * Set from the Trip object's id in saveTripHistory; the key used to find a stored trip.
     */
    public String trip_id;
    /**
     * city_id through created come from the Passenger object, so the first and last name here are
     * the passenger's, not the driver's.
     */
    public String city_id;
    public String last_name;
    public String first_name;
    /**
     * Filled from the passenger's phone_number key.
     */
    public String phone;
    public String email;
    public String created;
    /**
     * Coordinates are kept as text exactly as received; callers must parse them before any
     * distance or map math.
     */
    public String origin_gps_lat;
    public String origin_gps_lon;
    public String dest_gps_lat;
    public String dest_gps_lon;
    public String origin_address;
    public String dest_address;
    /**
     * Fare, request date and distance are also text, with no unit or format fixed in this class.
     */
    public String decided_fare;
    public String request_date;
    public String distance_to_travel;
    /**
     * trip_listen_url and payment_instrument_id come straight from the Trip object.
     */
    public String trip_listen_url;
    public String payment_instrument_id;
    /**
     * Holds the TripStatus name, not an id, so checks against it are text comparisons.
     */
    public String trip_status;
    /**
     * The PaymentInstrument name; the matching id is kept in payment_instrument_id.
     */
    public String payment_instrument;
    /**
     * Driver fields come from the Driver object; driver_photo is an empty string when the source
     * had no photo key.
     */
    public String driver_id;
    public String driver_display_name;
    public String driver_first_name;
    public String driver_last_name;
    public String driver_photo;
    /**
     * vehicle_model holds a fixed literal when saveTripHistory found no model key in the Vehicle
     * object.
     */
    public String vehicle_licence_plate;
    public String vehicle_model;


    //constructor

    public Trip(String trip_id, String city_id, String last_name, String first_name, String phone, String email, String created, String origin_gps_lat, String origin_gps_lon, String dest_gps_lat, String dest_gps_lon, String origin_address, String dest_address, String decided_fare, String request_date, String distance_to_travel, String trip_listen_url, String payment_instrument_id, String trip_status, String payment_instrument, String driver_id, String driver_display_name, String driver_first_name, String driver_last_name, String driver_photo, String vehicle_licence_plate, String vehicle_model) {
        // Parameter order follows the column order used in saveTripHistory; since all 27
        // parameters are Strings, a swapped pair still compiles and silently lands in the wrong
        // field.
        this.trip_id = trip_id;
        this.city_id = city_id;
        this.last_name = last_name;
        this.first_name = first_name;
        this.phone = phone;
        this.email = email;
        this.created = created;
        this.origin_gps_lat = origin_gps_lat;
        this.origin_gps_lon = origin_gps_lon;
        this.dest_gps_lat = dest_gps_lat;
        this.dest_gps_lon = dest_gps_lon;
        this.origin_address = origin_address;
        this.dest_address = dest_address;
        this.decided_fare = decided_fare;
        this.request_date = request_date;
        this.distance_to_travel = distance_to_travel;
        this.trip_listen_url = trip_listen_url;
        this.payment_instrument_id = payment_instrument_id;
        this.trip_status = trip_status;
        this.payment_instrument = payment_instrument;
        this.driver_id = driver_id;
        this.driver_display_name = driver_display_name;
        this.driver_first_name = driver_first_name;
        this.driver_last_name = driver_last_name;
        this.driver_photo = driver_photo;
        this.vehicle_licence_plate = vehicle_licence_plate;
        this.vehicle_model = vehicle_model;
    }

    //getters and setters


    public String getTrip_id() {
        return trip_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCreated() {
        return created;
    }

    public String getOrigin_gps_lat() {
        return origin_gps_lat;
    }

    public String getOrigin_gps_lon() {
        return origin_gps_lon;
    }

    public String getDest_gps_lat() {
        return dest_gps_lat;
    }

    public String getDest_gps_lon() {
        return dest_gps_lon;
    }

    public String getOrigin_address() {
        return origin_address;
    }

    public String getDest_address() {
        return dest_address;
    }

    public String getDecided_fare() {
        return decided_fare;
    }

    public String getRequest_date() {
        return request_date;
    }

    public String getDistance_to_travel() {
        return distance_to_travel;
    }

    public String getTrip_listen_url() {
        return trip_listen_url;
    }

    public String getPayment_instrument_id() {
        return payment_instrument_id;
    }

    public String getTrip_status() {
        return trip_status;
    }

    public String getPayment_instrument() {
        return payment_instrument;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public String getDriver_display_name() {
        return driver_display_name;
    }

    public String getDriver_first_name() {
        return driver_first_name;
    }

    public String getDriver_last_name() {
        return driver_last_name;
    }

    public String getDriver_photo() {
        return driver_photo;
    }

    public String getVehicle_licence_plate() {
        return vehicle_licence_plate;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    /**
     * Setters only replace their own field; nothing here checks values or keeps related fields,
     * such as payment_instrument and payment_instrument_id, in step.
     */
    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setOrigin_gps_lat(String origin_gps_lat) {
        this.origin_gps_lat = origin_gps_lat;
    }

    public void setOrigin_gps_lon(String origin_gps_lon) {
        this.origin_gps_lon = origin_gps_lon;
    }

    public void setDest_gps_lat(String dest_gps_lat) {
        this.dest_gps_lat = dest_gps_lat;
    }

    public void setDest_gps_lon(String dest_gps_lon) {
        this.dest_gps_lon = dest_gps_lon;
    }

    public void setOrigin_address(String origin_address) {
        this.origin_address = origin_address;
    }

    public void setDest_address(String dest_address) {
        this.dest_address = dest_address;
    }

    public void setDecided_fare(String decided_fare) {
        this.decided_fare = decided_fare;
    }

    public void setRequest_date(String request_date) {
        this.request_date = request_date;
    }

    public void setDistance_to_travel(String distance_to_travel) {
        this.distance_to_travel = distance_to_travel;
    }

    public void setTrip_listen_url(String trip_listen_url) {
        this.trip_listen_url = trip_listen_url;
    }

    public void setPayment_instrument_id(String payment_instrument_id) {
        this.payment_instrument_id = payment_instrument_id;
    }

    public void setTrip_status(String trip_status) {
        this.trip_status = trip_status;
    }

    public void setPayment_instrument(String payment_instrument) {
        this.payment_instrument = payment_instrument;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public void setDriver_display_name(String driver_display_name) {
        this.driver_display_name = driver_display_name;
    }

    public void setDriver_first_name(String driver_first_name) {
        this.driver_first_name = driver_first_name;
    }

    public void setDriver_last_name(String driver_last_name) {
        this.driver_last_name = driver_last_name;
    }

    public void setDriver_photo(String driver_photo) {
        this.driver_photo = driver_photo;
    }

    public void setVehicle_licence_plate(String vehicle_licence_plate) {
        this.vehicle_licence_plate = vehicle_licence_plate;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    @Override
    public String toString() {
        // The text form is the id alone, so two Trip objects with the same trip_id print alike.
        return trip_id;
    }
}
