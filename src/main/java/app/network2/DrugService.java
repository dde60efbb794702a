/*
 * Declares the drug pricing endpoints that Retrofit implements from the client built in
 * RetrofitClient. login posts a credentials map as a JSON body and reads back an AuthToken. The
 * other three are GETs that take an Authorization header value plus query parameters. Every method
 * also sends a v query value.
 */
package app.network2;

import pharmacy.search.AuthToken;
import pharmacy.search.DrugNamesResponse;
import pharmacy.search.DrugSearchResult;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * All paths are relative, so they are appended to the base URL's path. Calls return Call, so
 * nothing is sent until execute or enqueue. A null String query value, such as a null gsn, is left
 * out of the URL, while int and boolean values are always sent, e.g. includeDrugInfo=false.
 */
public interface DrugService {

    // /api/auth/login
    @POST("api/auth/login")
    Call<AuthToken> login(@Body HashMap<String, String> credentials, @Query("v") String version);

    // /api/Drug/DrugFormStrength
    @GET("api/Drug/DrugFormStrength")
    Call<DrugSearchResult> getDrugFormStrength(@Header("Authorization") String authToken, @Query("GSN") String gSN, @Query("v") String version);

    // /api/Drug/Autocomplete
    @GET("api/Drug/Autocomplete")
    Call<DrugNamesResponse> getDrugAutocomplete(@Header("Authorization") String authToken, @Query("prefixText") String prefixText, @Query("count") int count, @Query("v") String version);

    // /api/Drug/FindDrugs
    @GET("api/Drug/FindDrugs")
    Call<DrugSearchResult> findDrugs(@Header("Authorization") String authToken,
                                     @Query("drugName") String drugName,
                                     @Query("brandIndicator") String BrandIndicator,
                                     @Query("gsn") String gsn,
                                     @Query("includeDrugInfo") boolean includeDrugInfo,
                                     @Query("qty") String qty,
                                     @Query("numPharm") int numPharm,
                                     @Query("zip") String zip,
                                     @Query("v") String version);

}
