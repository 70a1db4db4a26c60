package com.nornefen.driver.models;

/**
 * A vehicle maker from getVehicleBaseData; the spinner shows its name.
 */
public class Manufacturer {
    public String id;
    public String name;

    public Manufacturer(String id, String name) {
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
