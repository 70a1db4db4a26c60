/*
 * Holds one vehicle as four strings; SaveModels.saveVehicles builds these from the Vehicle and
 * Manufacturer objects of each JSON element before passing the whole list to LocalDatabase.
 */
package com.nornefen.driver.models;

public class Vehicle {

    public String id;
    public String manufacturer;
    public String licence_plate;
    /**
     * Kept as text exactly as read from the Vehicle object's years key, with no parsing or range
     * check.
     */
    public String years;

    public Vehicle(String id, String manufacturer, String licence_plate, String years) {
        this.id = id;
        this.manufacturer = manufacturer;
        this.licence_plate = licence_plate;
        this.years = years;
    }

    public String getId() {
        return id;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getLicence_plate() {
        return licence_plate;
    }

    public String getYears() {
        return years;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setLicence_plate(String licence_plate) {
        this.licence_plate = licence_plate;
    }

    public void setYears(String years) {
        this.years = years;
    }

    @Override
    public String toString() {
        // The text form is the id only, so the manufacturer and plate do not appear when the
        // vehicle is printed.
        return id;
    }
}
