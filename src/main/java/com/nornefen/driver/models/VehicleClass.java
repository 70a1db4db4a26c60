package com.nornefen.driver.models;

/**
 * A vehicle class from getVehicleBaseData; the spinner shows its name.
 */
public class VehicleClass {
    public String id;
    public String name;

    public VehicleClass(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
