/*
 * Mutable, Serializable address made of street, zipcode and city strings; SearchResult holds one
 * next to its clinic list, and each field stays null until set.
 */
package app.health.model;

import java.io.Serializable;

public class Location2 implements Serializable {
    private String street;
    private String zipcode;
    private String city;

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
