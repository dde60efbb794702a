/*
 * Builds a help dialog whose list of cards depends on stored registration state and on feature
 * settings fetched from a remote service, and starts the screen or call that a tapped card stands
 * for. show builds the dialog views and picks a path. A stored registration goes to loadCards.
 * Otherwise registerMessageUser runs, then verifyPatientMessaging, then loadCards. loadCards
 * reuses the cached icyFeature or fetches it first, and every error path falls back to
 * showBubbles, which lists only the contact card. Taps come back through onIndexNamed, which
 * matches card text; the video card opens a confirmation, then loginWpo asks for a session and
 * opens the call screen. The activity, dialog views and card list are fields set in show and
 * shared by all later callbacks.
 */
package com.evvario.allyhealth.utils;

import com.evvario.allyhealth.activities.BaseActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.HelpSupportActiviy;
import com.evvario.allyhealth.activities.InstantVideoCallActivity;
import com.evvario.allyhealth.activities.icy.IcySpecialistDetailsActivity;
import com.evvario.allyhealth.activities.ucms.UcmsServiceActivity;
import com.evvario.allyhealth.adapters.support.HelpHeaderAdapter;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.api.model.AppFeatureSettings;
import app.api.model.RegistrationRequest;
import app.api.model.VideoSessionToken;
import app.callback.IndexListener;
import app.network.RetrofitClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "How can we help you?" sheet for screens other than the dashboard: registers the member for
 * coach messaging when needed, offers the coach, call-back and video cards the member's ICY
 * features allow, and the support card (outside messages) or the phone card (inside messages).
 * The doctor card stays on the dashboard's own sheet, which knows the member's appointments.
 */
public class HelpSupportDialog implements IndexListener {

    /**
     * The ICY subscription key and passcode, the same values BaseActivity sends.
     */
    private final String clientId = BaseActivity.ICY_CLIENT_ID;
    private final String clientSecret = BaseActivity.ICY_CLIENT_SECRET;
    private final AppPreferences prefs;
    private final ErrorDialogManager dialogHelper;
    /**
     * Rebuilt in place on each load; its order is the adapter's position order, which onIndexNamed
     * uses to look up the tapped card.
     */
    private final List<String> cardList = new ArrayList<>();
    private Activity activity;
    private Dialog dialog;
    private Dialog alertDialog;
    private RecyclerView icyRecyclerView;
    private ShimmerFrameLayout icyShimmer;
    private ProgressBar progressBar;
    /**
     * Null until an eligibility request succeeds, and then kept for the object's lifetime, so
     * later sheets from the same instance skip the request.
     */
    private AppFeatureSettings icyFeature;
    /**
     * Chooses the last card: phone inside messages, support outside.
     */
    private boolean messagesfeaturetap;

    /**
     * Only the preferences and error dialogs are set here; the activity and views come from show,
     * so show must run before any other method.
     */
    public HelpSupportDialog(Context context) {
        prefs = new AppPreferences(context);
        dialogHelper = ErrorDialogManager.getInstance(context);
    }

    /**
     * Each call builds a new sheet over the given activity; the feature settings loaded once are
     * reused.
     */
    public void show(Activity activity, boolean isMessages) {
        this.activity = activity;
        messagesfeaturetap = isMessages;
        dialog = new Dialog(activity, R.style.MessageDialogTheme1);
        dialog.setContentView(R.layout.message_help_bottomsheet_dialog);
        icyRecyclerView = dialog.findViewById(R.id.rv_icy_feature);
        icyShimmer = dialog.findViewById(R.id.message_help_dialog_shimmer_layout);
        ImageView downArrow = dialog.findViewById(R.id.message_helpdialog_down_arrow);
        TextView titletv = dialog.findViewById(R.id.message_help_text);
        titletv.setText(activity.getString(R.string.how_can_we_help_you, prefs.getUserFirstName()));
        downArrow.setOnClickListener(v -> dialog.dismiss());
        // Both the registered flag and a stored email are required; if either is missing,
        // registration runs again, and an already registered member still reaches loadCards.
        if (prefs.getIsIcyRegister() && prefs.getWpoEmail() != null) {
            loadCards();
        } else {
            registerMessageUser();
        }
        // Shown at once; the cards arrive later from network callbacks while the shimmer plays.
        dialog.show();
    }

    private void loadCards() {
        if (icyFeature != null) {
            icyButtons();
        } else {
            loadIcyStatus();
        }
    }

    private void icyButtons() {
        // The list is shared across loads, so without clearing, a second sheet would append
        // duplicate cards.
        cardList.clear();
        icyShimmer.setVisibility(View.GONE);
        // Example: chat and video on, async messages off, opened inside messages, gives coach,
        // video, phone at positions 0, 1, 2.
        if (icyFeature.isInstantChatEnabled()) {
            cardList.add(activity.getString(R.string.message_a_mental_health_coach));
        }
        if (icyFeature.isAsyncMessageEnabled()) {
            cardList.add(activity.getString(R.string.have_a_call_you));
        }
        if (icyFeature.isVideoEnabled()) {
            cardList.add(activity.getString(R.string.call_us_by_video));
        }
        // The contact card always comes last, after any feature cards.
        addContactCard();
        showCards();
    }

    /**
     * The fallback list after a registration error, without the feature cards.
     */
    private void showBubbles() {
        cardList.clear();
        icyShimmer.setVisibility(View.GONE);
        addContactCard();
        showCards();
    }

    private void addContactCard() {
        if (messagesfeaturetap) {
            cardList.add(activity.getString(R.string.call_us_by_phone));
        } else {
            cardList.add(activity.getString(R.string.allyhealth_support));
        }
    }

    private void showCards() {
        // A new adapter is made over the same list on every load, so old rows from an earlier
        // state are replaced.
        icyRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        icyRecyclerView.setAdapter(new HelpHeaderAdapter(activity, cardList, this));
    }

    private void loadIcyStatus() {
        icyShimmer.setVisibility(View.VISIBLE);
        icyShimmer.startShimmer();
        // The client id and the value in clientSecret travel as arguments; on Android, Retrofit
        // delivers this callback on the main thread, so the views can be updated directly.
        RetrofitClient.apiService.checkIcyFeatureEligibility(clientId, clientSecret).enqueue(new Callback<AppFeatureSettings>() {
            @Override
            public void onResponse(Call<AppFeatureSettings> call, Response<AppFeatureSettings> response) {
                if (response.isSuccessful()) {
                    // Caching the body lets the next show call go straight to icyButtons.
                    icyFeature = response.body();
                    icyButtons();
                } else {
                    // The fallback list is shown before the error body is parsed, so the sheet
                    // still gets a card when parsing throws.
                    showBubbles();
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        // This endpoint's error JSON is read with the key "Message", while
                        // registration reads "message".
                        dialogHelper.showDialog(jObjError.getString("Message"), "wpo", null);
                    } catch (Exception e) {
                        Log.d("registerIcy", "onResponse: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<AppFeatureSettings> call, Throwable t) {
                showBubbles();
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers the member with ICY (an already registered member counts as success), then
     * stores the ICY contact details with the AllyHealth account.
     */
    private void registerMessageUser() {
        RegistrationRequest registrationRequest = new RegistrationRequest();
        registrationRequest.setFirstName(prefs.getUserFirstName());
        registrationRequest.setLastName(prefs.getUserLastName());
        registrationRequest.setEmail(prefs.getPrimaryEmail());
        // The stored number gets a "+1" prefix here, while verifyPatientMessaging sends it without
        // one.
        registrationRequest.setPhoneNumber("+1" + prefs.getPhoneNumber());
        // The passcode is the same value as clientSecret.
        registrationRequest.setPasscode(clientSecret);
        registrationRequest.setPolicyAccepted(true);
        icyShimmer.setVisibility(View.VISIBLE);
        icyShimmer.startShimmer();

        RetrofitClient.apiService.registerNewUser(clientId, registrationRequest).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    verifyPatientMessaging();
                } else {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String alreadymsg = jObjError.getString("message");
                        // The server's message is compared with a string resource; an equal text
                        // counts as success and continues as a fresh registration would, and any
                        // other text shows the fallback list and the message.
                        if (alreadymsg.equals(activity.getString(R.string.user_alredy_registered))) {
                            verifyPatientMessaging();
                        } else {
                            showBubbles();
                            dialogHelper.showDialog(alreadymsg, "wpo", null);
                        }
                    } catch (Exception e) {
                        // An error body that is not JSON or has no "message" key also ends on the
                        // fallback list, logged only.
                        showBubbles();
                        Log.d("registerIcy", "onResponse: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                showBubbles();
                Log.d("registerIcy", "Throwable: " + t.getMessage());
            }
        });
    }

    private void verifyPatientMessaging() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", prefs.getUserName());
        map.put("wpo_phone", prefs.getPhoneNumber());
        map.put("wpo_email", prefs.getPrimaryEmail());
        // The signature header from SignatureHasher goes with the token header on this request.
        String secretHeader = new SignatureHasher("GET", null).toString();
        ApiClient.api.createWpoDetails("Token " + prefs.getLoginAuthToken(), secretHeader, map).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    // Storing the email and phone and setting the flag makes the next show skip
                    // registration.
                    prefs.setWpoEmail(prefs.getPrimaryEmail());
                    prefs.setWpoPhone(prefs.getPhoneNumber());
                    prefs.setIsIcyRegister(true);
                    loadCards();
                } else {
                    // The flag stays unset on failure, so the next show tries registration again.
                    showBubbles();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                showBubbles();
            }
        });
    }

    /**
     * Asks before starting a video call with a counselor.
     */
    private void showVideoAlert() {
        alertDialog = new Dialog(activity);
        alertDialog.setContentView(R.layout.signup_error_dialog);
        // Only the two buttons close this confirmation.
        alertDialog.setCancelable(false);
        Button continueButton = alertDialog.findViewById(R.id.go_to_login_pg_bt);
        progressBar = alertDialog.findViewById(R.id.progress_bar_pop_up);
        Button cancelButton = alertDialog.findViewById(R.id.cancel_bt);
        TextView titleText = alertDialog.findViewById(R.id.error_oops);
        TextView messageText = alertDialog.findViewById(R.id.signup_error_text);
        continueButton.setText("Continue");
        cancelButton.setText("Cancel");
        titleText.setText(activity.getString(R.string.call_us_by_video));
        messageText.setText(activity.getString(R.string.clicking_continue_will));
        continueButton.setOnClickListener(v -> {
            // Hiding both buttons stops a second tap from sending another session request while
            // the first is pending.
            continueButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            loginWpo();
        });
        cancelButton.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    private void loginWpo() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, Object> map = new HashMap<>();
        // The email stored by verifyPatientMessaging identifies the member, with the same passcode
        // as registration.
        map.put("email", prefs.getWpoEmail());
        map.put("passcode", clientSecret);
        RetrofitClient.apiService.createVideoChat(clientId, map).enqueue(new Callback<VideoSessionToken>() {
            @Override
            public void onResponse(Call<VideoSessionToken> call, Response<VideoSessionToken> response) {
                // Both outcomes hide the progress bar and close the confirmation before looking at
                // the result.
                progressBar.setVisibility(View.GONE);
                alertDialog.dismiss();
                if (response.isSuccessful()) {
                    VideoSessionToken session = response.body();
                    // The call screen starts only with a non-empty session id; then the help sheet
                    // closes too.
                    if (session != null && session.getOpenTokSessionId() != null && !session.getOpenTokSessionId().isEmpty()) {
                        activity.startActivity(InstantVideoCallActivity.createIntent(activity, session.getOpenTokKey(),
                                session.getOpenTokSessionId(), session.getOpenTokToken(), session.getRequestExpirationInSeconds(), session.getId()));
                        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                        dialog.dismiss();
                    }
                } else {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        dialogHelper.showDialog(jObjError.getString("Message"), "wpo", null);
                    } catch (Exception e) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoSessionToken> call, Throwable t) {
                // A network failure closes the confirmation with no message.
                progressBar.setVisibility(View.GONE);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Cards are told apart by their text, because which of them are present depends on the
     * member's features.
     */
    @Override
    public void onIndexNamed(int position, String flag) {
        // Taps with another flag, or at a position beyond the current list, are ignored.
        if (!flag.equals("icy") || position >= cardList.size()) return;
        String card = cardList.get(position);
        // The first branch whose string resource matches wins, so the card strings must stay
        // distinct.
        if (card.equals(activity.getString(R.string.message_a_mental_health_coach))) {
            activity.startActivity(new Intent(activity, IcySpecialistDetailsActivity.class));
            activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        } else if (card.equals(activity.getString(R.string.have_a_call_you))) {
            activity.startActivity(new Intent(activity, UcmsServiceActivity.class));
            activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        } else if (card.equals(activity.getString(R.string.call_us_by_video))) {
            showVideoAlert();
        } else if (card.equals(activity.getString(R.string.allyhealth_support))) {
            activity.startActivity(new Intent(activity, HelpSupportActiviy.class));
            activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        } else {
            HealthUtils.dialPhone(activity, "800-555-0199");
        }
    }

    @Override
    public void onIndexSelected(int position) {
    }
}
