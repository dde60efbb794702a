package app.network;

import app.api.model.AppFeatureSettings;
import app.api.model.ConversationListResponse;
import app.api.model.ProviderListResponse;
import app.api.model.RegistrationRequest;
import app.api.model.VideoSessionToken;

import java.util.HashMap;

import n.x.f_2;
import n.x.i_2;
import n.x.n_2;
import n.x.s;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Every method takes the subscription key as its first argument, bound to
 * "Ocp-Apim-Subscription-Key". HashMap bodies are not checked at compile time, so their key names
 * must match what the service expects.
 */
public interface ApiService {
    /**
     * Unlike the others, this returns an o.b_2 wrapping the whole Response, so callers get the
     * status and headers along with the body.
     */
    @f_2("AllSpecialistConversation/Details")
    o.b_2<Response<ConversationListResponse>> getAllSpecialistConversations(@n.x.i_2("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                                                            @s("email") String email,
                                                                            @s("passcode") String passcode,
                                                                            @s("pageNumber") int pageNumber);

    @n_2("CloseSpecialist/Conversation")
    Call<Object> closeSpecialistConversation(@i_2("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                             @n.x.a HashMap<String, Object> json);

    @n_2("Register/NewUser")
    Call<Object> registerNewUser(@n.x.i_2("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                 @n.x.a RegistrationRequest registrationRequest);
    @f_2("CheckICYFeature/Eligibility")
    Call<AppFeatureSettings> checkIcyFeatureEligibility(@i_2("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                                        @s("passcode") String passcode);
    @n_2("AddSpecialist/Conversation")
    Call<Object> addSpecialistConversation(@i_2("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                           @n.x.a HashMap<String, Object> json);

    @n_2("CreateVideo/Chat")
    Call<VideoSessionToken> createVideoChat(@i_2("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                            @n.x.a HashMap<String, Object> body);

    @n_2("UpdateIMVideoRequest/Status")
    Call<Object> updateIMVideoRequestStatus(@i_2("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                            @n.x.a HashMap<String, Object> body);

    /**
     * Parameters run email, page, passcode here, but email, passcode, page in
     * getAllSpecialistConversations.
     */
    @f_2("Specialist/Details")
    Call<ProviderListResponse> getSpecialistDetails(@n.x.i_2("Ocp-Apim-Subscription-Key") String subscriptionKey,
                                                    @n.x.s("email") String email,
                                                    @n.x.s("pageNumber") int page,
                                                    @n.x.s("passcode") String passcode);
}
