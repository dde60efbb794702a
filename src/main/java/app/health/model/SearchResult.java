/*
 * Serializable pairing of a Location2 with a Clinic list; Java serialization succeeds only if the
 * List given to setClinics is itself serializable, as ArrayList is.
 */
package app.health.model;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {
    private Location2 location;
    private List<Clinic> clinics;

    public List<Clinic> getClinics() {
        return clinics;
    }

    public Location2 getLocation() {
        return location;
    }

    public void setClinics(List<Clinic> clinics) {
        this.clinics = clinics;
    }

    public void setLocation(Location2 location) {
        this.location = location;
    }
}
