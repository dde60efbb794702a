package d.d.a.g.f0.appointment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One bookable time of a provider's day. booked is set on the device when the patient picks
 * this slot.
 */
public class AvailableHour implements Serializable {

    @SerializedName("time")
    private String time;
    @SerializedName("available")
    private boolean available;
    private boolean booked;

    public String getTime() {
        return time;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }
}
