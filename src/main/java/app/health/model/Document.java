/*
 * Describes one uploaded document as Gson reads it: metadata, upload date and uploader, the
 * content string in data, name, id, extension and thumbnail. A device Bitmap can be attached and
 * is skipped by Gson. parseUploadDate turns uploadDate into a Date, or null when the text does not
 * fit.
 */
package app.health.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Document {

    @SerializedName("mime_type")
    String mimeType;
    @SerializedName("record_type")
    String recordType;
    @SerializedName("upload_date")
    String uploadDate;
    @SerializedName("data")
    String data;
    @SerializedName("document_name")
    String documentName;
    @SerializedName("upload_by")
    String uploadBy;
    @SerializedName("id")
    int id;
    @SerializedName("extension")
    String extension;
    @SerializedName("thumbnail")
    String thumbnail;
    /**
     * The picture as taken on the device, kept so its thumbnail can be redrawn without a
     * download. transient, so Gson neither reads nor writes it.
     */
    transient Bitmap bitmap;
    public Document() {}

    public String getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getDocumentName() {
        return documentName;
    }

    // convert String dateTime to Date
    public Date parseUploadDate() {
        // The pattern has no zone field, so the time is read in the device's default zone; parsing
        // stops after the seconds, so trailing text such as fractional seconds is ignored rather
        // than failing.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date uDate = null;
        try {
            uDate = format.parse(getUploadDate());

        } catch (ParseException pe) {
            // On a parse failure the error is only logged and uDate stays null, so callers must
            // handle a null Date.
            Log.d("Error: ", pe.toString());
        }
        return uDate;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public String getUploadBy() {
        return uploadBy;
    }

    public void setData(String data) {
        this.data = data;
    }
}
