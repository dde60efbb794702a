/*
 * Retrofit endpoints for reading and creating entries; Call<Object> makes Gson return untyped maps
 * and lists, and the create call sends PatientForm as a JSON body.
 */
package app.network.ucms;

import app.intake.PatientForm;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UcmsApi {

    @GET("siteadmin/ucms_get/")
    Call<Object> fetchUcms(@Header("Authorization") String authToken);

    @POST("siteadmin/ucms_create/")
    Call<Object> createUcmsEntry(@Header("Authorization") String authToken, @Header("_WPOSUBSCRIBER") String subscriber, @Body PatientForm patientForm);
}
