/*
 * Holds a country's name, code and shortname as plain strings, with public fields and matching
 * accessors.
 */
package com.nornefen.driver.models;

public class CountryInfo {

    public String name;
    public String code;
    public String shortname;

    public CountryInfo(String name, String code, String shortname) {
        this.name = name;
        this.code = code;
        this.shortname = shortname;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getShortname() {
        return shortname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    @Override
    public String toString() {
        // The text form is the shortname only, so the name and code never appear when the object
        // is printed or shown as a string.
        return shortname;
    }
}
