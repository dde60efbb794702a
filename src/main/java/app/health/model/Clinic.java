/*
 * Mutable holder for one clinic: name, city, address, coordinates, a rating count and a distance,
 * each read and set through plain accessors. It implements Serializable, and every field is a
 * String or primitive, so a clinic can be written with Java object serialization.
 */
package app.health.model;

import java.io.Serializable;

public class Clinic implements Serializable {
    private String name;

    private String city;
    private String address;
    /**
     * Both coordinates are 0.0 until set, so an unset clinic reads as the point 0,0 rather than as
     * missing.
     */
    private double longitude, latitude;
    private int ratingCount;
    private double distance;

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public double getDistance() {
        return distance;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
