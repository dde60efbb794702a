/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation and resolves
 * each relative path against the configured base URL. Most methods take the caller's Authorization
 * and Signing-Key values as per-call headers, so the caller supplies them on every request; the
 * account-recovery, login and sign-up calls take only the signing key. Most methods return an
 * unexecuted Call that the caller runs with execute or enqueue. JSON bodies are passed as
 * string-keyed maps, and file uploads use multipart parts.
 */
package com.evvario.allyhealth.utils.network;

import app.health.model.AccountResponse;
import app.health.model.ApiResponse;
import app.health.model.CityInfo;
import app.health.model.ErrorDetail;
import app.health.model.FaqItem;
import app.health.model.Identity;
import app.health.model.InsuranceInfo;
import app.health.model.LoginResult;
import app.health.model.NotificationSettings;
import app.health.model.SuccessMessage;
import app.account.LoginResponse;
import app.account.MessageSummary;
import app.account.branding.BrandingTheme;
import app.data.card.InsuranceCard;
import care.landingpage.LandingPage;
import app.provider.model.SpecialtyGroups;
import app.message.MessagesResult;
import care.reviewer.Reviewer;
import app.member.model.MemberProfileResponse;
import care.tiles.TileListResponse;
import care.visitcost.VisitCostResponse;
import com.google.gson.JsonElement;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import java.util.List;
import java.util.Map;

/**
 * Retrofit requires the base URL to end in '/'; paths here without a leading slash are appended
 * after it.
 */
public interface ApiService {

    /**
     * A null token or key makes Retrofit leave that header out rather than send it empty.
     */
    @GET("allyuser/userprofile/")
    @Headers("Content-Type: application/json")
    Call<LoginResponse> getUserProfile(@Header("Authorization") String token, @Header("Signing-Key") String key);

    /**
     * The map is serialized as the JSON body, its keys becoming field names; JsonElement leaves
     * the reply as an unparsed tree.
     */
    @PUT("allyuser/profileupdate/")
    @Headers("Content-Type: application/json")
    Call<JsonElement> updateProfile(@Header("Authorization") String token, @Header("Signing-Key") String key, @Body Map<String, Object> body);

    /**
     * Same two headers as the profile calls; the map is the JSON body and the reply is parsed as
     * ApiResponse.
     */
    @PUT("allyuser/change_password/")
    @Headers("Content-Type: application/json")
    Call<ApiResponse> changePassword(@Header("Authorization") String token, @Header("Signing-Key") String key, @Body Map<String, Object> body);

    /**
     * userId goes in the query string, e.g. 42 gives switch_user/?userId=42; the reply is parsed
     * as a full LoginResponse.
     */
    @GET("allyuser/switch_user/")
    @Headers("Content-Type: application/json")
    Call<LoginResponse> getSwitchUser(@Header("Authorization") String token, @Header("Signing-Key") String key, @Query("userId") int userId);

    /**
     * The Java parameter name differs from the wire name; the request carries only
     * primary_authorize.
     */
    @GET("allyuser/authorizeprimary/")
    @Headers("Content-Type: application/json")
    Call<ApiResponse> authorizePrimary(@Header("Authorization") String token, @Header("Signing-Key") String key, @Query("primary_authorize") int login_authorizing_user_id);

    /**
     * The tile id is fixed in the path, so this call always fetches that one tile; callers cannot
     * choose another.
     */
    @GET("allyadmin/tile_details/516/")
    @Headers("Content-Type: application/json")

    Call<LandingPage> getTileDetails(@Header("Authorization") String token, @Header("Signing-Key") String key);

    @Multipart
    @PUT("allyuser/updateprofilepic/")
    Call<SuccessMessage> updateProfilePic(@Header("Authorization") String token,
                                          @Header("Signing-Key") String key,
                                          @Part MultipartBody.Part profileImage);

    /**
     * Takes only the two headers and no parameters; the reply stays raw JSON.
     */
    @GET("allyuser/send_mailagent/")
    @Headers("Content-Type: application/json")
    Call<JsonElement> getMailAgent(@Header("Authorization") String authorization, @Header("Signing-Key") String signingKey);


    /**
     * with is sent as a query parameter; passing null drops it from the URL entirely.
     */
    @GET("allyuser/createWalletCard/")
    @Headers("Content-Type: application/json")
    Call<List<InsuranceCard>> getWalletCards(@Header("Authorization") String token,
                                             @Header("Signing-Key") String key, @Query("with") String with);

    /**
     * Shares its path with the GET and multipart POST; the DELETE verb plus category and walletid
     * pick the card.
     */
    @Headers("Content-Type: application/json")
    @DELETE("allyuser/createWalletCard/")
    Call<JsonElement> deleteWalletCard(@Header("Authorization") String token,
                               @Header("Signing-Key") String key, @Query("category") String category, @Query("walletid") int wallet_id);

    /**
     * Three query values pick the document; the int id is always sent, while null strings are
     * dropped.
     */
    @DELETE("allyuser/wallet-card-doc/")
    @Headers("Content-Type: application/json")
    Call<JsonElement> deleteWalletCardDoc(@Header("Authorization") String token,
                                  @Header("Signing-Key") String key, @Query("card_doc_id") int id, @Query("category_type") String category_type, @Query("provider_type") String provider_type);

    /**
     * The fully qualified Query is the same annotation as the imported one; a null account_id is
     * omitted.
     */
    @GET("allyadmin/get_custom_tile/")
    @Headers("Content-Type: application/json")
    Call<List<TileListResponse>> getCustomTiles(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @retrofit2.http.Query("account_id") String accountId
    );

    /**
     * Shares the PUT path with updateDependentById; only the query key, username here, tells the
     * two apart.
     */
    @Headers("Content-Type: application/json")
    @PUT("salesforce/dependent/")
    Call<ApiResponse> updateDependent(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @retrofit2.http.Query("username") String username,
            @retrofit2.http.Body Map<String, Object> body
    );

    /**
     * Sends dep_id instead of username, with the same body and reply types.
     */
    @Headers("Content-Type: application/json")
    @PUT("salesforce/dependent/")
    Call<ApiResponse> updateDependentById(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @Query("dep_id") String depId,
            @Body Map<String, Object> body
    );

    /**
     * DELETE with no body; the dependent is picked by username in the query string.
     */
    @Headers("Content-Type: application/json")
    @DELETE("salesforce/dependent/")
    Call<ApiResponse> deleteDependent(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @Query("username") String username
    );

    /**
     * Id-based counterpart of deleteDependent on the same path.
     */
    @Headers("Content-Type: application/json")
    @DELETE("salesforce/dependent/")
    Call<ApiResponse> deleteDependentById(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @Query("dep_id") String depId
    );

    /**
     * The map becomes the JSON body and the reply is parsed as ApiResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("salesforce/creating_family/")
    Call<ApiResponse> createFamily(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @retrofit2.http.Body Map<String, Object> body
    );

    /**
     * Sends only the signing key, no Authorization header; the reply is parsed as a member
     * profile.
     */
    @Headers("Content-Type: application/json")
    @GET("salesforce/dependent_detail/")
    Call<MemberProfileResponse> getDependentDetail(
            @Header("Signing-Key") String signingKey,
            @Query("username") String username
    );

    /**
     * The reply must be a JSON array to convert to List<Identity>.
     */
    @GET("allyadmin/state_list/")
    @Headers("Content-Type: application/json")
    Call<List<Identity>> getStateList(@Header("Authorization") String authorization, @Header("Signing-Key") String signingKey);

    /**
     * state is an int, so it always appears in the URL, e.g. state=5.
     */
    @GET("allyadmin/state_record/")
    @Headers("Content-Type: application/json")
    Call<List<CityInfo>> getStateRecord(
            @Header("Authorization") String authorization,
            @Header("Signing-Key") String signingKey,
            @Query("state") int state_id
    );

    /**
     * This and the next lookup return raw JSON, leaving the caller to pick out fields.
     */
    @GET("helpers/provider-type/providertype/")
    @Headers("Content-Type: application/json")
    Call<JsonElement> getProviderTypes(@Header("Authorization") String authorization, @Header("Signing-Key") String signingKey);

    /**
     * Same raw-JSON style as provider types, under the FAQ dropdown path.
     */
    @GET("helpers/dropdownmasterfaqs/categorytype/")
    @Headers("Content-Type: application/json")
    Call<JsonElement> getCategoryTypes(@Header("Authorization") String authorization, @Header("Signing-Key") String signingKey);

    /**
     * The notification list is parsed into one NotificationSettings object, not a Java list.
     */
    @GET("helpers/pushNotificationlistview/")
    @Headers("Content-Type: application/json")
    Call<NotificationSettings> getPushNotificationList(@Header("Authorization") String authorization, @Header("Signing-Key") String signingKey);

    /**
     * {id} is filled from id, e.g. 7 gives pushNotificationdetailview/7/; a path value may not be
     * null, which the int type rules out.
     */
    @Headers("Content-Type: application/json")
    @PUT("helpers/pushNotificationdetailview/{id}/")
    Call<NotificationSettings> updatePushNotificationDetail(@Header("Authorization") String authorization, @Header("Signing-Key") String signingKey, @Path("id") int id, @Body Map<String, Object> body);

    /**
     * Takes no Authorization parameter; only the signing key header goes out.
     */
    @Headers("Content-Type: application/json")
    @POST("allyuser/forget_username/")
    Call<ApiResponse> forgetUsername(@Header("Signing-Key") String signingKey, @Body Map<String, Object> body);

    /**
     * Also sends platform and app-version headers; any of them left null is omitted from the
     * request.
     */
    @Headers("Content-Type: application/json")
    @POST("allyuser/forget_password/")
    Call<ApiResponse> forgetPassword(@Header("Signing-Key") String signingKey,
                                     @Header("platform") String platform,
                                     @Header("app-version") String appVersion,
                                     @Body Map<String, Object> body);

    /**
     * Like forgetPassword, it sends no Authorization header, only the signing key and the map
     * body.
     */
    @Headers("Content-Type: application/json")
    @POST("allyuser/forget_password_set/")
    Call<ApiResponse> setForgetPassword(@Header("Signing-Key") String signingKey, @Body Map<String, Object> body);

    /**
     * The reply is left as a JsonElement tree for the caller to inspect.
     */
    @Headers("Content-Type: application/json")
    @POST("allyuser/realtime-user-verify/")
    Call<JsonElement> verifyRealtimeUser(@Header("Signing-Key") String signingKey, @Body Map<String, Object> body);

    /**
     * The reply is parsed as LoginResult, a type separate from the LoginResponse used by the
     * profile calls.
     */
    @Headers("Content-Type: application/json")
    @POST("allyuser/user_login/")
    Call<LoginResult> loginUser(@Header("Signing-Key") String signingKey, @Body Map<String, Object> body);

    /**
     * Both sign-up steps post a map and parse a MemberProfileResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("salesforce/signupstep/")
    Call<MemberProfileResponse> signUpStep(@Header("Signing-Key") String signingKey, @Body Map<String, Object> body);

    /**
     * Same body and reply types as signUpStep, at a separate path.
     */
    @Headers("Content-Type: application/json")
    @POST("salesforce/signupstep_with_memberid/")
    Call<MemberProfileResponse> signUpStepWithMemberId(@Header("Signing-Key") String signingKey, @Body Map<String, Object> body);

    /**
     * Returns the member model LoginResponse, a different class from the one imported at the
     * top.
     */
    @Headers("Content-Type: application/json")
    @POST("allyuser/createuser/")
    Call<app.member.model.LoginResponse> createUser(@Header("Signing-Key") String signingKey, @Body Map<String, Object> body);

    /**
     * Takes both headers and a map body, and leaves the reply as raw JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("helpers/device_detail/")
    Call<JsonElement> registerDevice(
            @Header("Authorization") String authorization,
            @Header("Signing-Key") String signingKey,
            @Body Map<String, Object> body
    );

    /**
     * Call<Object> leaves the reply shape untyped, so the caller must cast whatever the converter
     * builds.
     */
    @Headers("Content-Type: application/json")
    @POST("allyadmin/appointment_confirmation_rating/")
    Call<Object> submitAppointmentRating(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @Body Map<String, Object> body
    );

    /**
     * Scheduling and cancelling share the same headers, map body and ApiResponse reply.
     */
    @Headers("Content-Type: application/json")
    @POST("raldafen/scheduleappointment/")
    Call<ApiResponse> scheduleAppointment(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @Body Map<String, Object> body
    );
    /**
     * With no static Content-Type header, the request type comes from the converter that
     * serializes the map.
     */
    @POST("allyuser/crete_wpodetails/")
    Call<Object> createWpoDetails(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @Body Map<String, Object> body
    );



    /**
     * Posts the map as JSON and parses an ApiResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("helpers/medicalbill/")
    Call<ApiResponse> submitMedicalBill(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @Body Map<String, Object> body
    );

    /**
     * Mirrors scheduleAppointment with a different path.
     */
    @Headers("Content-Type: application/json")
    @POST("raldafen/cancelappointment/")
    Call<ApiResponse> cancelAppointment(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @Body Map<String, Object> body
    );

    /**
     * The GET and POST share this path; the verb decides whether data is read or sent.
     */
    @GET("salesforce/insurance_info/")
    @Headers("Content-Type: application/json")
    Call<InsuranceInfo> getInsuranceInfo(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey
    );

    /**
     * POST counterpart on the same path, with a map body and an ApiResponse reply.
     */
    @Headers("Content-Type: application/json")
    @POST("salesforce/insurance_info/")
    Call<ApiResponse> postInsuranceInfo(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @Body Map<String, Object> body
    );

    /**
     * Returns Call<Object>, so the caller gets an untyped reply.
     */
    @Headers("Content-Type: application/json")
    @POST("allyadmin/save_errorlogs/")
    Call<Object> saveErrorLogs(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @Body Map<String, Object> body
    );

    /**
     * Returns a single MessageSummary, while getMessageCount returns a list of them.
     */
    @Headers("Content-Type: application/json")
    @POST("allyuser/readmessages/")
    Call<MessageSummary> markMessagesRead(
            @Header("Authorization") String authorization,
            @Header("Signing-Key") String signingKey,
            @Body Map<String, Object> body
    );

    /**
     * This path uses hyphens, unlike customer_support below; the reply must be a JSON array.
     */
    @GET("salesforce/customer-support/message-count/")
    @Headers("Content-Type: application/json")
    Call<List<MessageSummary>> getMessageCount(
            @Header("Authorization") String authorization,
            @Header("Signing-Key") String signingKey
    );

    /**
     * Sends platform and app-version headers as well as both auth headers.
     */
    @GET("salesforce/customer_support/")
    @Headers("Content-Type: application/json")
    Call<AccountResponse> getCustomerSupport(
            @Header("Authorization") String authorization,
            @Header("platform") String platform,
            @Header("app-version") String appVersion,
            @Header("Signing-Key") String signingKey);

    /**
     * Same path and headers as the GET, with the map posted as JSON.
     */
    @POST("salesforce/customer_support/")
    @Headers("Content-Type: application/json")
    Call<AccountResponse> createCustomerSupport(
            @Header("Authorization") String authorization,
            @Header("platform") String platform,
            @Header("app-version") String appVersion,
            @Header("Signing-Key") String signingKey,
            @Body Map<String, Object> bodyParams);

    /**
     * The leading slash means any path in the base URL is dropped. The return type is Observable rather
     * than Call, which works only if a matching call adapter is registered.
     */
    @GET("/api/v2/salesforce/customer_support_conversation/")
    @Headers("Content-Type: application/json")
    Observable<Response<MessagesResult>> getSupportConversation(
            @Header("Authorization") String authorization,
            @Header("Signing-Key") String signingKey,
            @Query("case_id") String caseId);

    /**
     * case_id goes in the URL while bodyParams becomes the JSON body; unlike the GET it returns a
     * Call, not an Observable.
     */
    @POST("/api/v2/salesforce/customer_support_conversation/")
    @Headers("Content-Type: application/json")
    Call<AccountResponse> sendSupportConversation(
            @Header("Authorization") String authorization,
            @Header("Signing-Key") String signingKey,
            @Body Map<String, Object> bodyParams,
            @Query("case_id") String caseId);


    /**
     * The two images are unnamed parts that carry their own names, and a null part is left out, so
     * either side can be skipped; the named RequestBody values become form fields.
     */
    @Multipart
    @POST("allyuser/createWalletCard/")
    Call<JsonElement> createWalletCard(
            @Header("Authorization") String token,
            @Header("Signing-Key") String key,
            @retrofit2.http.Query("no_of_card") String noOfCard,
            @retrofit2.http.Query("with") String with,
            @retrofit2.http.Part MultipartBody.Part front_card,
            @retrofit2.http.Part MultipartBody.Part back_card,
            @retrofit2.http.Part("category") RequestBody category,
            @retrofit2.http.Part("provider_slug") RequestBody providerSlug,
            @retrofit2.http.Part("member_name") RequestBody member_name,
            @retrofit2.http.Part("customer_support_name") RequestBody customer_support_name,
            @retrofit2.http.Part("member_id") RequestBody member_id,
            @retrofit2.http.Part("group_id") RequestBody group_id,
            @retrofit2.http.Part("customer_support_contact") RequestBody customer_support_contact,
            @retrofit2.http.Part("customer_support_email") RequestBody customer_support_email
    );

    /**
     * Same parts as createWalletCard, but a PUT to a card-specific path filled from id, with no
     * no_of_card query.
     */
    @Multipart
    @PUT("allyuser/createWalletCard/{id}/")
    Call<JsonElement> updateWalletCard(
            @Header("Authorization") String token,
            @Header("Signing-Key") String key,
            @retrofit2.http.Path("id") int id,
            @retrofit2.http.Query("with") String with,
            @retrofit2.http.Part MultipartBody.Part front_card,
            @retrofit2.http.Part MultipartBody.Part back_card,
            @retrofit2.http.Part("category") RequestBody category,
            @retrofit2.http.Part("provider_slug") RequestBody providerSlug,
            @retrofit2.http.Part("member_name") RequestBody member_name,
            @retrofit2.http.Part("customer_support_name") RequestBody customer_support_name,
            @retrofit2.http.Part("member_id") RequestBody member_id,
            @retrofit2.http.Part("group_id") RequestBody group_id,
            @retrofit2.http.Part("customer_support_contact") RequestBody customer_support_contact,
            @retrofit2.http.Part("customer_support_email") RequestBody customer_support_email
    );

    /**
     * Four file parts and no text fields; any null part is left out of the body.
     */
    @Multipart
    @POST("allyuser/wallet-card-doc/")
    Call<JsonElement> createWalletCardDoc(
            @Header("Authorization") String token,
            @Header("Signing-Key") String key,
            @retrofit2.http.Part MultipartBody.Part front_card,
            @retrofit2.http.Part MultipartBody.Part back_card,
            @retrofit2.http.Part MultipartBody.Part front_doc,
            @retrofit2.http.Part MultipartBody.Part back_doc
    );

    /**
     * account_id is a string query; the reply is parsed as VisitCostResponse.
     */
    @GET("allyadmin/opportunity_cost/")
    @Headers("Content-Type: application/json")
    Call<VisitCostResponse> getOpportunityCost(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @Query("account_id") String accountId
    );

    /**
     * Posts a map and parses the reply as ErrorDetail.
     */
    @Headers("Content-Type: application/json")
    @POST("allyuser/user_logout/")
    Call<ErrorDetail> logoutUser(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey,
            @Body Map<String, Object> body
    );

    /**
     * Sends both headers and no parameters; the reply is parsed as BrandingTheme.
     */
    @GET("salesforce/cloneneworgassets/")
    @Headers("Content-Type: application/json")
    Call<BrandingTheme> getCloneOrgAssets(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey
    );

    /**
     * This and the FAQ calls below differ mainly in the path's last segment and all return a JSON
     * array of FaqItem.
     */
    @GET("helpers/dropdownmasterfaqs/talktocounsellor/")
    @Headers("Content-Type: application/json")
    Call<List<FaqItem>> getTalkToCounsellorFaqs(
            @Header("Authorization") String token,
            @Header("Signing-Key") String signingKey
    );


    /**
     * Same shape as the other FAQ calls, with both headers.
     */
    @GET("helpers/dropdownmasterfaqs/talktoadoctornow/")
    @Headers("Content-Type: application/json")
    Call<List<FaqItem>> getTalkToDoctorFaqs(
            @Header("Authorization") String authorization,
            @Header("Signing-Key") String signingKey);

    /**
     * Same shape as the other FAQ calls, with both headers.
     */
    @GET("helpers/dropdownmasterfaqs/generalfaqs/")
    @Headers("Content-Type: application/json")
    Call<List<FaqItem>> getGeneralFaqs(
            @Header("Authorization") String authorization,
            @Header("Signing-Key") String signingKey);

    /**
     * Same shape as the other FAQ calls, with both headers.
     */
    @GET("helpers/dropdownmasterfaqs/medical-bill-reduction/")
    @Headers("Content-Type: application/json")
    Call<List<FaqItem>> getMedicalBillReductionFaqs(
            @Header("Authorization") String authorization,
            @Header("Signing-Key") String signingKey);

    /**
     * Same shape as the other FAQ calls, with both headers.
     */
    @GET("helpers/dropdownmasterfaqs/personalhealth/")
    @Headers("Content-Type: application/json")
    Call<List<FaqItem>> getPersonalHealthFaqs(
            @Header("Authorization") String authorization,
            @Header("Signing-Key") String signingKey);

    /**
     * Unlike the other FAQ calls, it sends only Authorization and no Signing-Key header.
     */
    @GET("helpers/dropdownmasterfaqs/consultantspecialist/")
    @Headers("Content-Type: application/json")
    Call<List<FaqItem>> getConsultantSpecialistFaqs(
            @Header("Authorization") String authorization);

    /**
     * The reply must be a JSON array of Reviewer entries.
     */
    @GET("helpers/reviews/healthcare-advocacy/")
    @Headers("Content-Type: application/json")
    Call<List<Reviewer>> getHealthcareAdvocacyReviews(
            @Header("Authorization") String authorization,
            @Header("Signing-Key") String signingKey);

    /**
     * provider_type filters by query; a null string drops it from the URL.
     */
    @GET("raldafen/speciality_list/")
    @Headers("Content-Type: application/json")
    Call<SpecialtyGroups> getSpecialityList(
            @Header("Authorization") String authorization,
            @Header("Signing-Key") String signingKey,
            @Query("provider_type") String providerType);
}
