/*
 * Holds one trip request as 22 strings covering the passenger, the route, the fare values and the
 * status. Unlike Trip it is not Serializable and has no driver or vehicle fields, but it carries
 * passenger_id, firebase_id, ride_commission, ride_earning, last_updated and both a status id and
 * a status name. Its fields are public and also reached through plain getters and setters, and
 * toString returns trip_id.
 */
package com.nornefen.driver.models;

public class TripRequest {

    /**
     * The key of the request; it is also the object's text form.
     */
    public String trip_id;
    /**
     * Passenger fields carry a passenger_ prefix here, where Trip stores the same kind of data as
     * first_name, last_name, phone and email.
     */
    public String passenger_last_name;
    public String passenger_id;
    public String passenger_email;
    public String origin_address;
    /**
     * Coordinates, distance and fare are strings as received, so they must be parsed before any
     * arithmetic.
     */
    public String origin_gps_lat;
    public String distance_to_travel;
    public String dest_address;
    /**
     * ride_commission, decided_fare and ride_earning are three separate strings; nothing in this
     * class derives one from another.
     */
    public String ride_commission;
    public String passenger_phone_number;
    public String firebase_id;
    public String dest_gps_lat;
    public String decided_fare;
    public String origin_gps_lon;
    /**
     * last_updated and request_date are plain strings with no format enforced here.
     */
    public String last_updated;
    public String passenger_first_name;
    public String dest_gps_lon;
    /**
     * Status is kept as both trip_status_id and trip_status_name; each setter changes only one of
     * them, so keeping the pair matched is up to the caller.
     */
    public String trip_status_id;
    public String request_date;
    public String ride_earning;
    public String trip_status_name;
    public String city_id;


    //constructor


    public TripRequest(String trip_id, String passenger_last_name, String passenger_id, String passenger_email, String origin_address, String origin_gps_lat, String distance_to_travel, String dest_address, String ride_commission, String passenger_phone_number, String firebase_id, String dest_gps_lat, String decided_fare, String origin_gps_lon, String last_updated, String passenger_first_name, String dest_gps_lon, String trip_status_id, String request_date, String ride_earning, String trip_status_name, String city_id) {
        // Parameter order is neither grouped nor alphabetical, for example origin_gps_lat comes
        // sixth but origin_gps_lon fourteenth; with 22 String parameters, a misplaced argument
        // still compiles and lands in the wrong field.
        this.trip_id = trip_id;
        this.passenger_last_name = passenger_last_name;
        this.passenger_id = passenger_id;
        this.passenger_email = passenger_email;
        this.origin_address = origin_address;
        this.origin_gps_lat = origin_gps_lat;
        this.distance_to_travel = distance_to_travel;
        this.dest_address = dest_address;
        this.ride_commission = ride_commission;
        this.passenger_phone_number = passenger_phone_number;
        this.firebase_id = firebase_id;
        this.dest_gps_lat = dest_gps_lat;
        this.decided_fare = decided_fare;
        this.origin_gps_lon = origin_gps_lon;
        this.last_updated = last_updated;
        this.passenger_first_name = passenger_first_name;
        this.dest_gps_lon = dest_gps_lon;
        this.trip_status_id = trip_status_id;
        this.request_date = request_date;
        this.ride_earning = ride_earning;
        this.trip_status_name = trip_status_name;
        this.city_id = city_id;
    }


    //getters and setters


    public String getTrip_id() {
        return trip_id;
    }

    public String getPassenger_last_name() {
        return passenger_last_name;
    }

    public String getPassenger_id() {
        return passenger_id;
    }

    public String getPassenger_email() {
        return passenger_email;
    }

    public String getOrigin_address() {
        return origin_address;
    }

    public String getOrigin_gps_lat() {
        return origin_gps_lat;
    }

    public String getDistance_to_travel() {
        return distance_to_travel;
    }

    public String getDest_address() {
        return dest_address;
    }

    public String getRide_commission() {
        return ride_commission;
    }

    public String getPassenger_phone_number() {
        return passenger_phone_number;
    }

    public String getFirebase_id() {
        return firebase_id;
    }

    public String getDest_gps_lat() {
        return dest_gps_lat;
    }

    public String getDecided_fare() {
        return decided_fare;
    }

    public String getOrigin_gps_lon() {
        return origin_gps_lon;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public String getPassenger_first_name() {
        return passenger_first_name;
    }

    public String getDest_gps_lon() {
        return dest_gps_lon;
    }

    public String getTrip_status_id() {
        return trip_status_id;
    }

    public String getRequest_date() {
        return request_date;
    }

    public String getRide_earning() {
        return ride_earning;
    }

    public String getTrip_status_name() {
        return trip_status_name;
    }

    public String getCity_id() {
        return city_id;
    }

    /**
     * Each setter overwrites one field with no validation or null check.
     */
    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public void setPassenger_last_name(String passenger_last_name) {
        this.passenger_last_name = passenger_last_name;
    }

    public void setPassenger_id(String passenger_id) {
        this.passenger_id = passenger_id;
    }

    public void setPassenger_email(String passenger_email) {
        this.passenger_email = passenger_email;
    }

    public void setOrigin_address(String origin_address) {
        this.origin_address = origin_address;
    }

    public void setOrigin_gps_lat(String origin_gps_lat) {
        this.origin_gps_lat = origin_gps_lat;
    }

    public void setDistance_to_travel(String distance_to_travel) {
        this.distance_to_travel = distance_to_travel;
    }

    public void setDest_address(String dest_address) {
        this.dest_address = dest_address;
    }

    public void setRide_commission(String ride_commission) {
        this.ride_commission = ride_commission;
    }

    public void setPassenger_phone_number(String passenger_phone_number) {
        this.passenger_phone_number = passenger_phone_number;
    }

    public void setFirebase_id(String firebase_id) {
        this.firebase_id = firebase_id;
    }

    public void setDest_gps_lat(String dest_gps_lat) {
        this.dest_gps_lat = dest_gps_lat;
    }

    public void setDecided_fare(String decided_fare) {
        this.decided_fare = decided_fare;
    }

    public void setOrigin_gps_lon(String origin_gps_lon) {
        this.origin_gps_lon = origin_gps_lon;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }

    public void setPassenger_first_name(String passenger_first_name) {
        this.passenger_first_name = passenger_first_name;
    }

    public void setDest_gps_lon(String dest_gps_lon) {
        this.dest_gps_lon = dest_gps_lon;
    }

    public void setTrip_status_id(String trip_status_id) {
        this.trip_status_id = trip_status_id;
    }

    public void setRequest_date(String request_date) {
        this.request_date = request_date;
    }

    public void setRide_earning(String ride_earning) {
        this.ride_earning = ride_earning;
    }

    public void setTrip_status_name(String trip_status_name) {
        this.trip_status_name = trip_status_name;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    @Override
    public String toString() {
        // Returns trip_id only, so the other 21 fields never show in the text form.
        return trip_id;
    }
}
