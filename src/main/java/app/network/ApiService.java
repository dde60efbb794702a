/*
 * Declares the Retrofit endpoints of one HTTP service, each resolved against the base URL that
 * RetrofitClient sets, which also supplies the Gson converter for bodies and the RxJava adapter
 * for the Observable return type. Every method takes the subscription key and sends it as the
 * Ocp-Apim-Subscription-Key header, so callers must pass it on each call. The Call-returning
 * methods send nothing until they are executed or enqueued, while the Observable one sends its
 * request when subscribed.
 */
package app.network;

import app.api.model.AppFeatureSettings;
import app.api.model.ConversationListResponse;
import app.api.model.ProviderListResponse;
import app.api.model.RegistrationRequest;
import app.api.model.VideoSessionToken;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ApiService {
    /**
     * Unlike the others, this returns an Observable wrapping the whole Response, so callers get the
     * status and headers along with the body.
     */
    @GET("AllSpecialistConversation/Details")
    Observable<Response<ConversationListResponse>> getAllSpecialistConversations(@Header("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                                                            @Query("email") String email,
                                                                            @Query("passcode") String passcode,
                                                                            @Query("pageNumber") int pageNumber);

    /**
     * The HashMap body is serialized by Gson as a JSON object whose field names are the map keys;
     * this signature does not fix which keys the endpoint needs.
     */
    @POST("CloseSpecialist/Conversation")
    Call<Object> closeSpecialistConversation(@Header("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                             @Body HashMap<String, Object> json);

    @POST("Register/NewUser")
    Call<Object> registerNewUser(@Header("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                 @Body RegistrationRequest registrationRequest);
    @GET("CheckICYFeature/Eligibility")
    Call<AppFeatureSettings> checkIcyFeatureEligibility(@Header("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                                        @Query("passcode") String passcode);
    @POST("AddSpecialist/Conversation")
    Call<Object> addSpecialistConversation(@Header("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                           @Body HashMap<String, Object> json);

    /**
     * This is the only POST that maps its response into a typed model; the others return
     * Call<Object>, which Gson fills with generic maps and lists.
     */
    @POST("CreateVideo/Chat")
    Call<VideoSessionToken> createVideoChat(@Header("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                            @Body HashMap<String, Object> body);

    @POST("UpdateIMVideoRequest/Status")
    Call<Object> updateIMVideoRequestStatus(@Header("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                            @Body HashMap<String, Object> body);

    /**
     * The query order differs from getAllSpecialistConversations: here the page number comes
     * before the passcode, so positional callers must follow this order.
     */
    @GET("Specialist/Details")
    Call<ProviderListResponse> getSpecialistDetails(@Header("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                                    @Query("email") String email,
                                                    @Query("pageNumber") int page,
                                                    @Query("passcode") String passcode);
}
