/*
 * Gson target for a city record with an id and a city name; only the name is exposed.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class CityInfo {

    @SerializedName("id")
    private int id;
    @SerializedName("city")
    private String city;

    public String getCity() {
        return city;
    }
}
