/*
 * Holds just a trip_id string, which is also its text form through toString.
 */
package com.nornefen.driver.models;

public class OldTrip {

    public String trip_id;
    public OldTrip(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    @Override
    public String toString() {
        return trip_id;
    }
}
