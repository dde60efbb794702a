/*
 * Gson fills the "availability" and "provider_details" objects, and every nested class, like
 * AvailableHour in the hours list, implements Serializable. The list fields start as null and stay
 * null, not empty, when their keys are absent, so callers must check them before iterating. Only
 * the photo URL can be changed after parsing; everything else is read-only.
 */
package d.d.a.g.f0.appointment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A provider's profile with the hours open on the requested date. Serializable because it is
 * passed to the scheduling screen in a Bundle, so every nested value must be too.
 */
public class AvailabilityResponse implements Serializable {

    @SerializedName("availability")
    private Availability availability;
    @SerializedName("provider_details")
    private ProviderDetails providerDetails;

    public Availability getAvailability() {
        return availability;
    }

    public ProviderDetails getProviderDetails() {
        return providerDetails;
    }

    public static class Availability implements Serializable {

        /**
         * The hours for the requested date; null when the key is absent.
         */
        @SerializedName("available_hours")
        private List<AvailableHour> availableHours = null;

        public List<AvailableHour> getAvailableHours() {
            return availableHours;
        }
    }

    public static class ProviderDetails implements Serializable {

        @SerializedName("name")
        private String name;
        @SerializedName("about_me")
        private String aboutMe;
        @SerializedName("location")
        private String location;
        /**
         * The caller copies the search result's absolute photo URL here; getImage returns it.
         */
        @SerializedName("photo_url_absolute")
        private String photoUrlAbsolute;
        @SerializedName("specialties")
        private List<NamedItem> specialties = null;
        /**
         * Uses its own element type because each entry's key is "state" rather than "name".
         */
        @SerializedName("licensed_states")
        private List<LicensedState> licensedStates = null;
        @SerializedName("languages")
        private List<NamedItem> languages = null;

        public String getName() {
            return name;
        }

        public String getAboutMe() {
            return aboutMe;
        }

        public String getLocation() {
            return location;
        }

        /**
         * Shares the field with setPhotoUrlAbsolute, so a value set there replaces whatever Gson
         * read from photo_url_absolute.
         */
        public String getImage() {
            return photoUrlAbsolute;
        }

        public void setPhotoUrlAbsolute(String photoUrlAbsolute) {
            this.photoUrlAbsolute = photoUrlAbsolute;
        }

        public List<NamedItem> getSpecialties() {
            return specialties;
        }

        public List<LicensedState> getLicensedStates() {
            return licensedStates;
        }

        public List<NamedItem> getLanguages() {
            return languages;
        }
    }

    /** A specialty or a language, shown by name. */
    public static class NamedItem implements Serializable {

        /**
         * A specialty or language that has no "name" key gives null here.
         */
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * One licensed state per entry, read from the "state" key.
     */
    public static class LicensedState implements Serializable {

        @SerializedName("state")
        private String state;

        public String getState() {
            return state;
        }
    }
}
