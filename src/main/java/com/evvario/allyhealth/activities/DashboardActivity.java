/*
 * Runs the member home screen: it builds a branded bottom navigation whose items switch fragments,
 * loads the member's profile and services, and routes taps from tiles, appointment banners and a
 * help sheet to other screens. Startup is a chain of network callbacks. onCreate starts
 * loadBranding and loadData. The profile response sets the service flags and prefs and, for a
 * linked patient account, fetches the patient record. Then loadUnreadCounts runs, and its response
 * calls refreshAfterLoad and so loadServiceTiles, which publishes three LiveData lists that
 * fragments read through the getters. The help sheet runs showHelp, registration and verification
 * when needed, then loadMessages, loadIcyStatus and icyButtons, and its row taps come back through
 * onIndexNamed. Appointment lists, the cancelled-appointment fields and badgeCount are shared
 * fields that several callbacks write in turn, so their values depend on which response arrived
 * last.
 */
package com.evvario.allyhealth.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.icy.IcySpecialistDetailsActivity;
import com.evvario.allyhealth.activities.ucms.UcmsServiceActivity;
import com.evvario.allyhealth.adapters.UpcomingAppointmentsAdapter;
import com.evvario.allyhealth.adapters.support.HelpHeaderAdapter;
import com.evvario.allyhealth.fragments.dashboard.DashBoardWalletFragement;
import com.evvario.allyhealth.fragments.dashboard.FragmentDashMore;
import com.evvario.allyhealth.fragments.dashboard.SavingsFragment;
import com.evvario.allyhealth.fragments.dashboard.ServicesMain;
import com.evvario.allyhealth.fragments.dashboard.message.MessageModuleFragment;
import com.evvario.allyhealth.fragments.life.LifeFragment;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.BottomNavigationHelper;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.NotificationUtils;
import com.evvario.allyhealth.utils.PageIndicatorDecoration;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.constant.AgeCalculator;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;
import com.squareup.picasso.Picasso;

import app.callback.ActionListener;
import app.callback.FragmentTabListener;
import app.callback.IndexListener;
import app.callback.ListItem;
import app.network.RetrofitClient;
import app.health.model.Comment;
import app.health.model.LabeledCode;
import app.health.model.SelectionItem;
import app.data.card.InsuranceCard;
import app.member.model.ErrorResponse;
import app.api.model.AppFeatureSettings;
import app.api.model.RegistrationRequest;
import app.api.model.VideoSessionToken;
import care.tiles.Tile;
import care.tiles.TileListResponse;
import app.account.LoginResponse;
import app.account.Member;
import app.account.MessageSummary;
import app.account.branding.BrandingTab;
import app.provider.model.AppointmentDetails;
import app.provider.model.AppointmentRequest;
import app.provider.model.PatientResponse;
import app.provider.model.PatientUser;
import app.visit.model.Appointment;
import app.visit.model.AppointmentList;
import app.visit.model.Provider;
import app.patient.PatientApiClient;
import app.viewmodel2.AccountViewModel;
import app.viewmodel2.AttachmentViewModel;
import app.viewmodel2.BulkQueryViewModel;
import app.viewmodel.ConversationViewModel;

import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

/**
 * This class hosts the dashboard tabs. Menu ids 100 to 105 map to fragments in
 * onNavigationItemSelected(). It also loads the profile, branding, tiles, badges and appointment
 * banners and routes their taps.
 */
public class DashboardActivity extends SecureApiActivity implements BottomNavigationView.OnNavigationItemSelectedListener, FragmentTabListener, IndexListener {
    private final ArrayList<Boolean> eligibilityFlagsList = new ArrayList<>();
    private final List<Boolean> cardEligibility = new ArrayList<>();
    /**
     * Holds the full tile list for the services tab, read through getAllServicesLiveData.
     * loadServiceTiles sets it to null and then to the new list, so an observer sees a null before
     * each fresh list and must handle it.
     */
    private final MutableLiveData<List<ListItem>> serviceLiveData = new MutableLiveData<>();
    /**
     * Doctor and counselor tiles only, server tiles plus any local fallback tiles, read through
     * getDoctorListItems; it is set to null and then filled in the same way as serviceLiveData.
     */
    private final MutableLiveData<List<ListItem>> doctorListItems = new MutableLiveData<>();
    /**
     * Savings tiles only, sorted by their order value, read through getServicesLiveData.
     */
    private final MutableLiveData<List<ListItem>> servicesData = new MutableLiveData<>();
    /**
     * Created in onCreate from this activity and created again in loadBaseData from the context
     * passed there; every read of login tokens, names and flags in this class goes through it.
     */
    AppPreferences prefs;
    /**
     * Whole years from AgeCalculator.getAge, set when the profile arrives. It stays 0 until then,
     * and openDetailsByIndex refuses the counselor tile for any value below 10, so a tap before
     * the profile loads is refused as well.
     */
    int patientAge;
    /**
     * Upcoming appointments of the linked patient, replaced by updateAppointmentsList.
     * openVideoActivity, cancelAppointment and the start_appointment branch of onIndexNamed index
     * into it directly with the position they are given.
     */
    private List<Appointment> appointmentList = new ArrayList<>();
    private ProgressBar progressBar;
    private BottomNavigationView navigation;
    private Dialog dialog;
    private AppFeatureSettings icyFeature;
    private RecyclerView icyRecyclerView;
    /**
     * Set by showHelp. True when the help sheet was opened for messages; it decides which rows
     * icyButtons and showBubbles add and which position map onIndexNamed applies to a row tap.
     */
    private boolean messagesfeaturetap;
    private ShimmerFrameLayout icyShimmer;
    private ImageView downArrow;
    private NoInternetDialog loader;
    private NoInternetDialog permissionChecker;
    private ErrorDialogManager dialogHelper;
    /**
     * Time in milliseconds of the last back press on the services tab, used for the two-second
     * double-press exit in onBackPressed.
     */
    private long mLastClickTime;
    /**
     * providerName, appointmentDate, appointmentId and appointmentType hold the appointment being
     * cancelled. cancelAppointment fills them, and reportCancelledAppointment, deleteCalendarEvent
     * and onRequestPermissionsResult read them later from callbacks.
     */
    private String providerName;
    private String appointmentDate;
    private Integer appointmentId;
    private String appointmentType;
    /**
     * Holds the branding header text, written by setBottomQHS and read back by getQHS.
     */
    private String string;
    /**
     * Coverage start date of the primary member, passed to ServicesMain.newInstance and as the
     * date_data extra of the service screens.
     */
    private String dateData;
    private List<MessageSummary> providers;
    /**
     * Bottom navigation entries in menu order. An empty list means the menu has not been built
     * yet; handleSecureBaseResponse then requests branding again and loadProfileIcon does nothing.
     */
    private List<LabeledCode> navItems = new ArrayList<>();
    /**
     * Local store for the primary member, dependents and parent; written in
     * handleSecureBaseResponse and read by showAppointmentTimingDialog and loadProfileIcon.
     */
    private FaqDatabaseHelper cacheStore;
    private Dialog alertDialog;
    private String tenant;
    private String userName;
    private String memberId;
    private String accountId;
    private String serviceLabel;
    private String urlData;
    private boolean compassAvailable;
    private boolean murrayAvailable;
    private boolean concordiaAvailable;
    private String authHeader;
    private UpcomingAppointmentsAdapter adapter;
    /**
     * Profile image source for the settings item: the image value from the profile response, or
     * whatever setThumbUrl stored. Glide loads it in loadProfileIcon, and its toString is saved to
     * prefs.
     */
    private Object thumbUrl;
    /**
     * Each ...Available flag copies one service switch from the profile response and keeps its old
     * value when the response leaves that switch null. The matching ...TileFound flag is set when
     * the tile response holds a tile for that service, and loadServiceTiles adds a local tile only
     * when a service is available but its tile was not found.
     */
    private boolean doctorAvailable;
    private boolean counselorAvailable;
    private boolean doctorTileFound;
    private boolean counselorTileFound;
    private boolean studentCareAvailable;
    private boolean studentCareTileFound;
    private boolean cusAvailable = false;
    private boolean cusTileFound;
    private boolean aflacAvailable;
    private boolean aflacTileFound;
    private boolean lifeAssistanceAvailable;
    private boolean lifeAssistanceTileFound;
    private boolean wellnessAvailable;
    private boolean wellnessTileFound;
    private boolean eapAvailable;
    private boolean eapTileFound;
    private boolean nortonAvailable;
    /**
     * Branding header text colour, used as the tint for each icon loaded in
     * initializeBottomNavigation.
     */
    private String tenantColor;
    @BindView(R.id.dash_services_r_layout_loader)
    public RelativeLayout dashServicesRLayoutLoader;
    @BindView(R.id.tv_loader_text)
    TextView tv_loader_text;
    /**
     * Unread count shown on the messages item (id 102). loadUnreadCounts resets it to 0 and adds
     * the server counts; handleUserResponseSuccess adds the patient profile's unread count.
     */
    int badgeCount = 0;
    @BindView(R.id.rv_upcoming_appointment_banner)
    RecyclerView rvUpcomingAppointmentBanner;
    @BindView(R.id.iv_brand_logo)
    ImageView ivBrandLogo;
    @BindView(R.id.tv_default_user)
    TextView tvDefaultUser;

    /**
     * Requested appointments converted by buildAppointmentList; setupNotificationBanner appends
     * them after the banner appointments.
     */
    List<Appointment> upcomingAppointments = new ArrayList<>();
    /**
     * True only when the profile carries a linked patient account with a user id; passed to
     * service screens as the raldafen_subscription extra.
     */
    private boolean isRaldafenAvailable = false;
    /**
     * Start of a completed video appointment in epoch seconds, or 0 when the completed list is
     * empty; the 24-hour rule compares the current time against it.
     */
    private long videoAppointmentLimit = 0;
    /**
     * Footer colours with defaults: downColor is used for the checked item and color for unchecked
     * ones, unless the branding response supplies its own values.
     */
    private String downColor = "#2FBBE9";
    private String color = "#9B9B9B";
    /**
     * True when the menu holds the messages item (id 102); badges are drawn only then, because
     * showBadge targets that item.
     */
    private boolean addBubbleFlag = false;
    private List<InsuranceCard> insuranceTypesList = new ArrayList<>();
    private String tenantBGColor = "#FFF";
    private boolean doctorCallBlocked;
    /**
     * Row labels for the help sheet. onIndexNamed maps a tapped row by its position, so the order
     * these rows are added in decides which screen a position opens.
     */
    List<String> cardList = new ArrayList<>();
    /**
     * Menu index of the settings item (id 104), found in initializeBottomNavigationViewMenu and
     * used to retitle it and to set its profile icon. It stays 0 if the menu has no such item.
     */
    private int settingsMenuPosition;

    public DashboardActivity() {
        new ArrayList<>();
        this.settingsMenuPosition = 0;
        // Picasso.get() returns the shared Picasso instance, creating it on the first call.
        Picasso.get();
    }

    /**
     * Fills the help sheet rows from icyFeature and hands them to recyclerview. It needs
     * icyFeature non-null and the sheet views set by showHelp, and rows appear only when the
     * doctor service is on. Example: opened from messages with instant chat, async messages and
     * video all on, the rows are message, have-a-call, video and call-by-phone at positions 0 to
     * 3. Opened elsewhere with all three on, they are call-a-doctor, message, have-a-call, video
     * and support at 0 to 4.
     */
    private void icyButtons() {
        cardList.clear();
        icyShimmer.setVisibility(View.GONE);
        icyShimmer.startShimmer();
        if (cardList.isEmpty() && isDoctorAvailable()) {
            if (!messagesfeaturetap) {
                cardList.add(getString(R.string.call_a_doctor));
            }
            if (icyFeature.isInstantChatEnabled()) {
                cardList.add(getString(R.string.message_a_mental_health_coach));
            }
            if (icyFeature.isAsyncMessageEnabled()) {
                cardList.add(getString(R.string.have_a_call_you));
            }
            if (icyFeature.isVideoEnabled()) {
                cardList.add(getString(R.string.call_us_by_video));
            }
            if (!messagesfeaturetap) {
                cardList.add(getString(R.string.allyhealth_support));
            }
            if (messagesfeaturetap) {
                cardList.add(getString(R.string.call_us_by_phone));
            }
        }
        recyclerview(cardList);
    }

    /**
     * Builds a new vertical adapter over the given labels on each call and passes this activity as
     * its listener, so row taps arrive in onIndexNamed.
     */
    private void recyclerview(List<String> cardList) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        HelpHeaderAdapter itemListDataAdapter = new HelpHeaderAdapter(this, cardList, this);

        icyRecyclerView.setLayoutManager(layoutManager);
        icyRecyclerView.setAdapter(itemListDataAdapter);

    }

    /**
     * Sends the cancelled appointment's details to the server through AccountViewModel. With a
     * known provider name the detail field carries the raw start date; without one the provider
     * name is empty and the detail is the date formatted by AgeCalculator. The observer ignores
     * the result.
     */
    private void reportCancelledAppointment(AppPreferences prefs, ErrorDialogManager dialogHelper) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (providerName != null) {
            hashMap.put("provider_name", providerName);
            hashMap.put("appointment_start_date", appointmentDate);
            hashMap.put("appointment_detail", appointmentDate);
        } else {
            hashMap.put("provider_name", "");
            hashMap.put("appointment_start_date", appointmentDate);
            hashMap.put("appointment_detail", AgeCalculator.formatAppointmentDate(appointmentDate));
        }
        hashMap.put("appointment_id", appointmentId);
        hashMap.put("appointment_by", appointmentType);

        AccountViewModel updateViewModel = new AccountViewModel();
        updateViewModel.cancelAppointment("Token " + prefs.getLoginAuthToken(), hashMap, dialogHelper);
        updateViewModel.getRecordResult().observe(this, updateData -> {
        });
    }

    /**
     * Rebuilds the menu from the given entries, but only for five or fewer, which is the most
     * items a BottomNavigationView accepts; with more, the existing menu stays. Each item is added
     * with its id and label, then Glide fetches its icon, which is tinted and set when the image
     * arrives.
     */
    private void initializeBottomNavigation(List<LabeledCode> menuTitleList) {
        if (menuTitleList.size() <= 5) {
            navigation.getMenu().clear();
            for (int i = 0; i <= menuTitleList.size() - 1; i++) {
                navigation.getMenu().add(0, menuTitleList.get(i).getItemId(), i, menuTitleList.get(i).getLabel());
                // Copy of the loop index for the callback, which runs later and needs a value that
                // does not change.
                int finalI = i;
                Glide.with(this).asBitmap().load(menuTitleList.get(i).getIconUrl()).into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The tint comes from tenantColor, the branding header text colour, and
                        // falls back to primaryYellow when it cannot be parsed.
                        int tintColor = HealthUtils.parseColorOrDefault(tenantColor, R.color.primaryYellow);

                        Bitmap tintedIcon = tintBitmap(resource, tintColor);
                        BitmapDrawable drawable = new BitmapDrawable(DashboardActivity.this.getResources(), tintedIcon);
                        // The item is looked up by index, so the menu order must match the list
                        // order used when adding.
                        navigation.getMenu().getItem(finalI).setIcon(drawable);
                        // Shows the services tab only when the fragment container is still empty,
                        // which covers an icon arriving before any tab was shown.
                        if (navigation != null && getSupportFragmentManager().findFragmentById(R.id.fragment) == null)
                            navigation.setSelectedItemId(100);

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
                if (navigation != null)
                    navigation.setSelectedItemId(100);
            }
        }
    }

    /**
     * Stores the new upcoming list, tells a visible ServicesMain whether any appointments exist,
     * and recomputes the banner. Example: an empty list, notifications enabled and no requested
     * appointments hide the banner; a single appointment of either kind, or notifications turned
     * off, shows it.
     */
    public void updateAppointmentsList(List<Appointment> list) {
        appointmentList = list;
        boolean isOnServicesTab = getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ServicesMain;

        if (isOnServicesTab) {
            ServicesMain servicesMain = (ServicesMain) Objects.requireNonNull(getSupportFragmentManager().findFragmentById(R.id.fragment));
            servicesMain.refreshChildren(!list.isEmpty());
        }

        // the banner stays hidden only when there is nothing to show at all
        setBannerVisibility(!(list.isEmpty() && NotificationUtils.areNotificationsEnabled(this) && upcomingAppointments.isEmpty()));
    }

    /**
     * Builds the list the banner shows first. A notification-prompt placeholder, new
     * Appointment(true), is appended when system notifications are off and the stored notification
     * state is false. Example: two appointments with notifications off and the state false give
     * three entries with the placeholder last. Notifications on gives just the two, and so do
     * notifications off with the state true. The appointment branches return appointmentList
     * itself, not a copy.
     */
    public List<Appointment> getBannerAppointments() {
        // A true stored state suppresses the notification placeholder.
        boolean skipBannerFlag = prefs.getNotificationState();

        List<Appointment> bannerAppointmentList = new ArrayList<>();
        if (appointmentList != null && !NotificationUtils.areNotificationsEnabled(this) && !skipBannerFlag) {
            bannerAppointmentList.addAll(appointmentList);
            bannerAppointmentList.add(new Appointment(true));
            return bannerAppointmentList;
        } else if (appointmentList == null && !NotificationUtils.areNotificationsEnabled(this) && !skipBannerFlag) {
            //only notification banner
            bannerAppointmentList.add(new Appointment(true));
            return bannerAppointmentList;
        } else if (appointmentList != null && !NotificationUtils.areNotificationsEnabled(this) && skipBannerFlag) {
            //only appointment
            return appointmentList;
        } else {
            if (appointmentList != null && NotificationUtils.areNotificationsEnabled(this)) {
                return appointmentList;
            } else
                return new ArrayList<>();
        }

    }

    public void setProviders(List<InsuranceCard> providers) {
        insuranceTypesList = providers;
    }

    public String getTenant() {
        return tenant;
    }

    /**
     * Scans the given appointments for the first one whose physician type id is 3 and stores its
     * start as epoch seconds. An empty list resets the limit to 0, while a non-empty list with no
     * such appointment leaves the previous value. handleUserResponseSuccess passes the completed
     * appointments here.
     */
    private void updateNextAppointmentTime(List<AppointmentDetails> upcomingList) {
        if (!upcomingList.isEmpty()) {
            for (AppointmentDetails appointment : upcomingList) {

                if (appointment.getPhysicianType().getId() == 3) {
                    long videoCallTime = AgeCalculator.toEpochSeconds(appointment.getStartTime());
                    videoAppointmentLimit = videoCallTime;
                    break;
                }
            }
        } else {
            videoAppointmentLimit = 0;
        }
    }

    /**
     * Returns a tinted copy. The copy is mutable because a Canvas can only draw into a mutable
     * bitmap. Drawing the copy onto itself with SRC_IN keeps each pixel's alpha and replaces its
     * colour with the tint, so the icon keeps its shape in a single colour.
     */
    private Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap bmp = bitmap.copy(bitmap.getConfig(), true);
        Paint p = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        p.setColorFilter(filter);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bmp, 0, 0, p);
        return bmp;
    }

    /**
     * Asks ReviewManager for a flow and, if that request succeeds, launches it over this activity;
     * the outcome of the launch is ignored. loadServiceTiles calls it when the activity was
     * started with appointment_confirm.
     */
    private void launchReviewFlow() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                manager.launchReviewFlow(this, task.getResult()).addOnCompleteListener(task1 -> {
                });
            } else {
                Log.d("DashboardActivity", "launchReviewFlow: " + task.getException().getMessage());
            }
        });
    }

    /**
     * Bottom sheet that confirms a prescription was sent; the pharmacy text is shown only when
     * both the view and the value exist. Its button opens PrescriptionSavingsActivity with
     * fromPrescriptionPharmacy set and closes the sheet.
     */
    private void showPharmacyRx(String pharmacy) {
        BottomSheetDialog dialog = new BottomSheetDialog(DashboardActivity.this);
        dialog.setContentView(R.layout.dialog_prescription_accepted);
        Button btnUpZC = dialog.findViewById(R.id.btnRx);
        TextView tvPharmacyAddress = dialog.findViewById(R.id.tvPharmacyAddress);
        if (tvPharmacyAddress != null && pharmacy != null) {
            tvPharmacyAddress.setText("Your Rx has been sent to:\n" + pharmacy);
        }
        if (btnUpZC != null)
            btnUpZC.setOnClickListener(v -> {
                Intent intent = new Intent(DashboardActivity.this, PrescriptionSavingsActivity.class);
                intent.putExtra("fromPrescriptionPharmacy", true);
                startActivity(intent);
                dialog.dismiss();
            });
        dialog.show();

    }

    /**
     * Maps a failed profile response: 401 sends the user to login, 500 and 502 show the
     * technical-difficulties dialog, and any other code shows the server's error detail when an
     * error body exists.
     */
    private void handleUserResponseError(Response<LoginResponse> response) {
        if (response.code() == 401) {
            dialogHelper.goToLogin();
        } else if (response.code() == 500 || response.code() == 502) {
            dialogHelper.showDialog(getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
        } else {
            if (response.errorBody() != null)
                handleServerErrorResponse(response.errorBody().charStream());
        }
    }

    /**
     * Shows a non-cancelable confirmation dialog with Continue and Cancel. It stores the dialog's
     * progress bar in the progressBar field, which loginWpo uses, so loginWpo depends on this
     * dialog having been shown. Any earlier alert is dismissed first so only one is open.
     */
    private void showAlert(String title, String message) {
        dismissDialog();
        alertDialog = new Dialog(this);
        alertDialog.setContentView(R.layout.signup_error_dialog);
        alertDialog.setTitle("");
        alertDialog.setCancelable(false);
        Button login_button = alertDialog.findViewById(R.id.go_to_login_pg_bt);
        progressBar = alertDialog.findViewById(R.id.progress_bar_pop_up);
        Button cancel_button = alertDialog.findViewById(R.id.cancel_bt);
        TextView tv_oops = alertDialog.findViewById(R.id.error_oops);
        TextView msg_errorResponse = alertDialog.findViewById(R.id.signup_error_text);
        login_button.setText("Continue");
        cancel_button.setText("Cancel");
        msg_errorResponse.setText(message);
        tv_oops.setText(title);
        // Continue hides both buttons before loginWpo starts, leaving only the progress bar
        // visible.
        login_button.setOnClickListener(v -> {
            login_button.setVisibility(View.GONE);
            cancel_button.setVisibility(View.GONE);
            loginWpo();
        });
        cancel_button.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Applies the linked patient profile. The caller wraps it in a try, so any exception here
     * stops the remaining steps and is only logged. Examples are a missing profile, or an empty
     * first or last name reaching charAt(0). Badge example: an unread count of 2 is added,
     * loadUnreadCounts resets the count to 0, and the later addition sets it to 2 again. When the
     * message counts arrive, say 3 in total, the badge shows 5.
     */
    private void handleUserResponseSuccess(Response<PatientResponse> response) {
        if (response.body() != null && response.body().getPatientProfile().getUnreadMessageCount() != null) {
            int unread = response.body().getPatientProfile().getUnreadMessageCount();
            badgeCount = badgeCount + unread;
        }
        // Runs before the badge is re-added below; it zeroes badgeCount at once and adds the
        // server counts when its response arrives.
        loadUnreadCounts();
        prefs.setConsentFirstName(response.body().getPatientProfile().getFirstName());
        prefs.setConsentLastName(response.body().getPatientProfile().getLastName());
        Log.d("DashboardActivity", "handlePatientProfileSuccessCase: " + prefs.getConsentFirstName().charAt(0));
        Log.d("DashboardActivity", "handlePatientProfileSuccessCase: " + prefs.getConsentLastName().charAt(0));
        updateNextAppointmentTime(response.body().getPatientProfile().getCompletedAppointments());

        List<PatientUser> allUsers = response.body().getPatientProfile().getFamilyMembers();
        // Stores the family member whose id equals the profile's own id.
        if (allUsers != null && !allUsers.isEmpty()) {
            for (int i = 0; i < allUsers.size(); i++) {
                Integer primaryId = response.body().getPatientProfile().getId();
                Integer dependentId = allUsers.get(i).getId();
                if (primaryId.equals(dependentId)) {
                    prefs.setFamilyMembers(allUsers.get(i));
                }
            }
        }

        loader.dismiss();
        if (response.body().getPatientProfile().getCreditBalance() != null) {
            Double creditBalance = (Double) response.body().getPatientProfile().getCreditBalance();
            prefs.setCreditBalance(creditBalance);
        }

        // One entry per appointment, in the same order as the appointments. An entry is true when
        // the appointment's state code is one of the three listed. cancelAppointment removes the entry
        // at the cancelled position to keep the indexes aligned.
        cardEligibility.clear();
        for (Appointment appointment : response.body().getPatientProfile().getUpcomingAppointments()) {
            cardEligibility.add(appointment.getState().getAbbrev().equalsIgnoreCase("NH")
                    || appointment.getState().getAbbrev().equalsIgnoreCase("NM")
                    || appointment.getState().getAbbrev().equalsIgnoreCase("WA"));
        }

        prefs.setPatientProfileBean(response.body().getPatientProfile());
        prefs.setEmail(response.body().getPatientProfile().getEmail());

        // Insurance is cleared when absent, so a value from an earlier profile does not remain in
        // prefs.
        if (response.body().getPatientProfile().getInsurance() != null) {
            prefs.setPatientInsurance(response.body().getPatientProfile().getInsurance());
        } else {
            prefs.clearPatientInsurance();
        }

        // buildAppointmentList appends, so the list is emptied first to avoid duplicates on a
        // repeated load.
        upcomingAppointments.clear();
        buildAppointmentList(response.body().getPatientProfile().getRequestedAppointments());
        // Copy of the upcoming appointments; it becomes appointmentList through
        // updateAppointmentsList, which also redraws the banner.
        List<Appointment> upcomingAppointmentList = new ArrayList<>(response.body().getPatientProfile().getUpcomingAppointments());
        Integer unreadMessageCount = response.body().getPatientProfile().getUnreadMessageCount();
        if (unreadMessageCount != null)
            badgeCount = badgeCount + unreadMessageCount;
        // The badge is drawn only when the menu has the messages item.
        if (addBubbleFlag) {
            BottomNavigationHelper.showBadge(this, navigation, 102, String.valueOf(badgeCount));
        }
        updateAppointmentsList(upcomingAppointmentList);


    }

    /**
     * Parses the error body with Gson and shows its detail as a toast, except the invalid-token
     * detail, which sends the user to login. The compared text includes the quote marks, so
     * detail's toString must yield the quoted JSON form. A body Gson cannot parse, or an empty one
     * for which fromJson returns null, ends in the technical-difficulties dialog.
     */
    private void handleServerErrorResponse(Reader charStream) {
        try {
            ErrorResponse error = new Gson().fromJson(charStream, ErrorResponse.class);
            if (error.getDetail() != null) {
                if (error.getDetail().toString().equals("\"Invalid token.\"")) {
                    dialogHelper.goToLogin();
                } else {
                    Toast.makeText(this, error.getDetail().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
            dialogHelper.showDialog(getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
        }

    }

    /**
     * Applies a successful profile response. With a linked patient account that has a user id, its
     * token, ids and personal fields go to prefs and loadPatientInfo fetches the patient record,
     * which later calls loadUnreadCounts; otherwise loadUnreadCounts runs at once. Either way the
     * flags below are set in this same pass, before those responses are delivered on the main
     * thread, so loadServiceTiles sees them.
     */
    private void handleSecureBaseResponse(Response<LoginResponse> response) {
        Member user = response.body().getPrimary();
        if (user.getRaldafenId() != null && !user.getRaldafenId().isEmpty()) {
            if (user.getRaldafenUser() != null && user.getRaldafenUser().getUserId() != null) {
                // The patient API takes a Bearer token, unlike the Token prefix used for the main
                // API.
                prefs.setRaldaFenToken("Bearer " + user.getRaldafenUser().getJwtToken());
                prefs.setRaldaFenUserId(user.getRaldafenUser().getUserId());
                // The patient id arrives as text and is stored as an int, so a non-numeric id
                // throws here.
                prefs.setRaldaFenPtientId(Integer.parseInt(response.body().getPrimary().getRaldafenUser().getPatientId()));
                prefs.setUserLastName(user.getLastName());
                prefs.setUserFirstName(user.getFirstName());
                prefs.setBirthday(user.getBirthdate());
                prefs.setAccountId(user.getAccountId());
                prefs.setRaldaFenId(user.getRaldafenId());
                prefs.setPatientGender(user.getGender());
                prefs.setWpoEmail(user.getWpoEmail());
                prefs.setWpoPhone(user.getWpoPhone());
                loadPatientInfo();
                isRaldafenAvailable = true;
            } else {
                isRaldafenAvailable = false;
                loadUnreadCounts();
            }
        } else {
            isRaldafenAvailable = false;
            loadUnreadCounts();
        }

        // Coverage must be present; its start date feeds the date_data extra and ServicesMain.
        dateData = user.getCoverage().getStartDate();
        if (user.getSubscription() != null) {
            prefs.setSubscription(response.body().getPrimary().getSubscription());
        }
        cacheStore.savePrimaryDependentMember(user, response.body().getDependents(), response.body().getParent());

        // An account id that contains the listed id anywhere is cut down to exactly that id before
        // it is used for the service extras and the tile request.
        accountId = user.getAccountId();
        if (accountId.contains("0012T00001heeEC"))
            accountId = "0012T00001heeEC";

        eligibilityFlagsList.clear();

        // Each service switch is copied only when the response includes it, and a null keeps the
        // earlier value, false on first load. The doctor switch also marks the doctor service as
        // enabled in prefs whenever it is present, even when it is false.
        if (response.body().getPrimary().getRaldafenService().getTalkToACounselor() != null) {
            counselorAvailable = response.body().getPrimary().getRaldafenService().getTalkToACounselor();
        }
        if (response.body().getPrimary().getRaldafenService().getTalkToADoctor() != null) {
            prefs.setDoctorServiceEnabled(true);
            doctorAvailable = response.body().getPrimary().getRaldafenService().getTalkToADoctor();
        }
        if (response.body().getPrimary().getRaldafenService().getStudentCare() != null) {
            studentCareAvailable = response.body().getPrimary().getRaldafenService().getStudentCare();
        }
        if (response.body().getPrimary().getRaldafenService().getCusCounseling() != null) {
            cusAvailable = response.body().getPrimary().getRaldafenService().getCusCounseling();
        }
        if (response.body().getPrimary().getRaldafenService().getAflacKey() != null) {
            aflacAvailable = response.body().getPrimary().getRaldafenService().getAflacKey();
        }
        if (response.body().getPrimary().getRaldafenService().getLifeAssistanceHealthAdvocate() != null) {
            lifeAssistanceAvailable = response.body().getPrimary().getRaldafenService().getLifeAssistanceHealthAdvocate();
        }
        if (response.body().getPrimary().getRaldafenService().getHealthWellnessCoaching() != null) {
            wellnessAvailable = response.body().getPrimary().getRaldafenService().getHealthWellnessCoaching();
        }
        if (response.body().getPrimary().getRaldafenService().getEmployeeAssistanceProgram() != null) {
            eapAvailable = response.body().getPrimary().getRaldafenService().getEmployeeAssistanceProgram();
        }
        if (response.body().getPrimary().getRaldafenService().getDigitalWellness() != null) {
            nortonAvailable = response.body().getPrimary().getRaldafenService().getDigitalWellness();
        }
        // Branding flags come from exact, case-insensitive matches on the raw account id; the
        // first id listed in each check turns on all three.
        compassAvailable = response.body().getPrimary().getAccountId().equalsIgnoreCase("001S000001O5dZ9IAJ")
                || response.body().getPrimary().getAccountId().equalsIgnoreCase("0012T00001nBNUBQA4");
        murrayAvailable = response.body().getPrimary().getAccountId().equalsIgnoreCase("001S000001O5dZ9IAJ")
                || response.body().getPrimary().getAccountId().equalsIgnoreCase("0013400001TgbITAAZ");
        concordiaAvailable = response.body().getPrimary().getAccountId().equalsIgnoreCase("001S000001O5dZ9IAJ")
                || response.body().getPrimary().getAccountId().equalsIgnoreCase("0012T00001lc9ERQAY");
        if (!response.body().getPrimary().getAccountId().equalsIgnoreCase("001S000001O5dZ9IAJ")) {
            response.body().getPrimary().getAccountId().equalsIgnoreCase("0012T00001nGa9MQAS");
        }
        response.body().getPrimary().getAccountId().equalsIgnoreCase("0012T00001ry1xOQAQ");

        if (user.getGroupNumber() != null && !user.getGroupNumber().isEmpty())
            prefs.setGroupNumber(user.getGroupNumber());
        memberId = user.getMemberId();
        // patientAge uses AgeCalculator. The text age stored in prefs below uses java.time, which
        // needs API 26, so it is only stored on those versions.
        patientAge = AgeCalculator.getAge(user.getBirthdate());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prefs.setPatientAge(calculateAge(user.getBirthdate()));
            Log.d("checkageofmember", "handleUserProfileSuccessCase: " + prefs.getPatientAge());
        }
        String email = user.getEmail();
        prefs.setEmail(email);
        prefs.setPrimaryEmail(email);
        String phnNumber = user.getContactNumber();
        prefs.setPhoneNumber(phnNumber);
        // Closes the no-network dialog created in loadData, if it was shown.
        permissionChecker.dismiss();
        // Starts loadTenantName, which starts getTenantAndProvidersList, which starts
        // loadInsuranceCards; none waits for the previous result, and they fill tenant, userName
        // and insuranceTypesList as their results come.
        loadTenantName();
        loginresponce();
        // thumbUrl is read back through getThumbUrl below and may be null.
        thumbUrl = response.body().getPrimary().getImage();

        // An empty navItems means the branding response has not built the menu yet, so branding is
        // requested again; otherwise the settings item is retitled with the first name.
        if (navItems.size() == 0) {
            loadBranding(this);
        } else
            navigation.getMenu().getItem(settingsMenuPosition).setTitle(user.getFirstName());


        // The first child of the BottomNavigationView is its menu view, whose tree observer is
        // used below to wait for layout.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(navItems.size() - 1);

        // With a built menu, the item labels scroll as an endless marquee instead of being cut
        // off; a limit of -1 repeats forever, and the label must be selected for the marquee to
        // run.
        if (navItems.size() != 0 && navItems != null) {
            TextView smallLabel = navigation.findViewById(R.id.smallLabel);
            if (smallLabel != null) {
                smallLabel.setMarqueeRepeatLimit(-1);
                smallLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                smallLabel.setHorizontallyScrolling(true);
                smallLabel.setSelected(true);
                smallLabel.setSingleLine();
            }

            TextView largeLabel = navigation.findViewById(R.id.largeLabel);
            if (largeLabel != null) {
                largeLabel.setMarqueeRepeatLimit(-1);
                largeLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                largeLabel.setHorizontallyScrolling(true);
                largeLabel.setSelected(true);
                largeLabel.setSingleLine();
            }

        } else {
            loadBranding(this);
        }

        // On API 26 and above the settings icon becomes the profile image when there is one, or an
        // initials avatar otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getThumbUrl() != null) {
                loadProfileIcon(getThumbUrl());
                prefs.setProfileImage(getThumbUrl().toString());
            } else {
                // The avatar is drawn into tvDefaultUser, which must be visible and laid out
                // before it can be turned into a bitmap.
                tvDefaultUser.setVisibility(View.VISIBLE);
                new ViewUtils().setInitialsAvatar(tvDefaultUser, prefs.getUserFullName());

                // render the initials avatar once it has been laid out
                bottomNavigationMenuView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Bitmap bitmap = ViewUtils.viewToBitmap(tvDefaultUser);

                        loadProfileIcon(bitmap);

                        if (tvDefaultUser != null)
                            tvDefaultUser.setVisibility(View.GONE);
                        // The listener removes itself so the avatar is drawn once, not on every
                        // later layout pass.
                        bottomNavigationMenuView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }

        }
    }

    /**
     * Logs into the conversation service with the tenant id, user id and token kept in string
     * resources. When the result has both a token type and an access token, prefs gets them joined
     * by a space; for example, type Bearer and token abc give Bearer abc.
     */
    private void loginresponce() {
        String tenantId = getString(R.string.script_save_tenant_id);
        String userId = getString(R.string.script_save_user_id);
        String secretToken = getString(R.string.script_save_secret_token);

        ConversationViewModel viewModel = new ConversationViewModel();
        viewModel.login(tenantId, userId, secretToken);
        viewModel.getLoginResult().observe(this, loginResult -> {
            if (loginResult != null && loginResult.getTokenType() != null && !loginResult.getTokenType().isEmpty() &&
                    loginResult.getAccessToken() != null && !loginResult.getAccessToken().isEmpty()) {
                prefs.setScriptSaveAuthToken(loginResult.getTokenType() + " " + loginResult.getAccessToken());
            }
        });
    }

    /**
     * Requests the category types with the saved auth header and keeps the result's text in tenant
     * when it arrives, then starts getTenantAndProvidersList without waiting.
     */
    private void loadTenantName() {

        BulkQueryViewModel inviteViewModel = new BulkQueryViewModel();
        inviteViewModel.getCategoryTypes(authHeader);

        inviteViewModel.getResult().observe(this, result -> {
            if (result != null) {
                tenant = result.toString();
            }
        });
        getTenantAndProvidersList();
    }

    /**
     * Builds the menu once. With entries already in navItems it only re-adds them. With no
     * branding tabs it adds five default entries with local icons, ids 100 to 104. With tabs it
     * sorts them by their order, keeps those marked as tabs, maps each known slug to its id and
     * skips unknown slugs. Example: tabs with slugs service, life and more in that order give ids
     * 100, 105 and 104.
     */
    private void initializeBottomNavigationViewMenu(List<BrandingTab> menuTabs) {
        if (navItems.size() > 0) {
            initializeBottomNavigation(navItems);
        } else {
            if (menuTabs == null || menuTabs.size() == 0) {
                navItems.add(new LabeledCode(getString(R.string.bottom_nav_item_1), R.drawable.ic_services, 100));
                navItems.add(new LabeledCode(getString(R.string.bottom_nav_item_2), R.drawable.ic_savings, 101));
                navItems.add(new LabeledCode(getString(R.string.bottom_nav_item_3), R.drawable.ic_message, 102));
                navItems.add(new LabeledCode(getString(R.string.bottom_nav_item_4), R.drawable.ic_wallet, 103));
                navItems.add(new LabeledCode(getString(R.string.bottom_nav_item_5), R.drawable.ic_account_default, 104));
                // Default entries are added directly with their drawable icons, without the Glide
                // loading of initializeBottomNavigation.
                for (int i = 0; i <= navItems.size() - 1; i++) {
                    navigation.getMenu().add(0, navItems.get(i).getItemId(), i, navItems.get(i).getLabel());
                    navigation.getMenu().getItem(i).setIcon(navItems.get(i).getIconRes());
                }
            } else {
                Collections.sort(menuTabs, BrandingTab.orderComparator);
                for (int i = 0; i < menuTabs.size(); i++) {
                    if (menuTabs.get(i).isTab()) {
                        if (menuTabs.get(i).getSlug().equalsIgnoreCase("service")) {
                            navItems.add(new LabeledCode(menuTabs.get(i).getTabName(), menuTabs.get(i).getIcon().getFileUrl().toString(), 100));
                        } else if (menuTabs.get(i).getSlug().equalsIgnoreCase("messages")) {
                            navItems.add(new LabeledCode(menuTabs.get(i).getTabName(), menuTabs.get(i).getIcon().getFileUrl().toString(), 102));
                        } else if (menuTabs.get(i).getSlug().equalsIgnoreCase("savings")) {
                            navItems.add(new LabeledCode(menuTabs.get(i).getTabName(), menuTabs.get(i).getIcon().getFileUrl().toString(), 101));
                        } else if (menuTabs.get(i).getSlug().equalsIgnoreCase("wallet")) {
                            navItems.add(new LabeledCode(menuTabs.get(i).getTabName(), menuTabs.get(i).getIcon().getFileUrl().toString(), 103));
                        } else if (menuTabs.get(i).getSlug().equalsIgnoreCase("more")) {
                            navItems.add(new LabeledCode(menuTabs.get(i).getTabName(), menuTabs.get(i).getIcon().getFileUrl().toString(), 104));
                        } else if (menuTabs.get(i).getSlug().equalsIgnoreCase("life")) {
                            navItems.add(new LabeledCode(menuTabs.get(i).getTabName(), menuTabs.get(i).getIcon().getFileUrl().toString(), 105));
                        }
                    }
                }
                initializeBottomNavigation(navItems);
            }
        }
        // Computed after the menu is built so badge calls know whether the messages item exists.
        addBubbleFlag = navigation.getMenu().findItem(102) != null;
        // Records the position of the settings item. The loop stops at the first match, and
        // without one settingsMenuPosition keeps its old value.
        for (int i = 0; i <= navItems.size() - 1; i++) {
            if (navItems.get(i).getItemId() == 104) {
                settingsMenuPosition = i;
                return;
            }
        }
    }

    /**
     * Epoch seconds of the completed video appointment, 0 when none, compared by the 24-hour rule.
     */
    public long getVideoAppointmentLimit() {
        return videoAppointmentLimit;
    }

    public BottomNavigationView getBottomNavigation() {
        return navigation;
    }

    public void setThumbUrl(Object url) {
        thumbUrl = url;
    }

    public Object getThumbUrl() {
        return thumbUrl;
    }

    public void setBottomQHS(String practiceEndDate) {
        string = practiceEndDate;
    }

    /**
     * Ignores null or empty values so an earlier value stays. loadBranding passes the sub-header
     * text colour here, which getUrlData then returns.
     */
    public void setServiceDataUrl(String url) {
        if (url != null && !url.isEmpty()) {
            urlData = url;
        }
    }

    public LiveData<List<ListItem>> getServicesLiveData() {
        return servicesData;
    }

    /**
     * Needs the menu built; settingsMenuPosition points at the settings item once
     * initializeBottomNavigationViewMenu has run.
     */
    public void setSettingsMenuTitle(String title) {
        navigation.getMenu().getItem(settingsMenuPosition).setTitle(title);
    }

    public String getDateData() {
        return dateData;
    }

    public String getQHS() {
        return string;
    }

    public String getUrlData() {
        return urlData;
    }

    public String getServiceListItems() {
        return serviceLabel;
    }

    public void setServiceListItems(String endOfService) {
        serviceLabel = endOfService;
    }

    public List<InsuranceCard> getPreviewAvailableDates() {
        return insuranceTypesList;
    }

    /**
     * Shows the 24-hour rule dialog for the cached primary member's account type; cacheStore must
     * have been created by loadBaseData.
     */
    public void showAppointmentTimingDialog() {
        HealthUtils.showTwentyFourHourRule(dialogHelper, cacheStore.getPrimaryDependentMember().getAccount().getAccountType());
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Requests the provider types and keeps the result's text in userName when it arrives, then
     * starts loadInsuranceCards without waiting.
     */
    public void getTenantAndProvidersList() {
        BulkQueryViewModel inviteViewModel = new BulkQueryViewModel();
        inviteViewModel.getProviderTypes(authHeader);

        inviteViewModel.getResult().observe(this, result -> {
            if (result != null) {
                userName = result.toString();
            }
        });
        loadInsuranceCards();
    }


    /**
     * Opens a tapped service tile. A url tile opens its link in the browser. Otherwise the target
     * is chosen by the service key, then by the custom slug name, and any other tile goes to
     * GenericServices. Every chosen screen gets the same extras: coverage date, linked-account
     * flag, three branding flags and the account id. Only the talk-to-a-doctor screen is started
     * for result, with code 111.
     */
    public void openDetailsByIndex(Tile processItem) {
        if (processItem.getTileType() != null && processItem.getTileType().equalsIgnoreCase("url")) {
            HealthUtils.openInChrome(this, processItem.getLink().getUrl());
        } else {
            Intent intent;
            if (processItem.getSalesforceKey() != null && processItem.getSalesforceKey().equalsIgnoreCase("talk_to_a_doctor")) {
                // Talk-to-a-doctor is refused with the timing dialog in two cases. One is when a
                // video appointment starts less than 24 hours ago or later. The other is when the
                // first banner appointment is with a General Medical or Pediatrics provider.
                // doctorCallBlocked records the outcome for the help-sheet path.
                if (isWithin24HoursOrLater(getVideoAppointmentLimit())
                        || (!getBannerAppointments().isEmpty() && getBannerAppointments().get(0).getProvider() != null
                        && (getBannerAppointments().get(0).getProvider().getSpeciality().equalsIgnoreCase("General Medical")
                        || getBannerAppointments().get(0).getProvider().getSpeciality().equalsIgnoreCase("Pediatrics")))) {
                    showAppointmentTimingDialog();
                    setDoctorCallBlocked(true);
                    return;
                } else {
                    setDoctorCallBlocked(false);
                    intent = new Intent(this, CallADoctorActivity.class);
                }
            } else if (processItem.getSalesforceKey() != null && processItem.getSalesforceKey().equalsIgnoreCase("talk_to_a_counselor")) {
                // Example: patientAge 9 shows the under-10 dialog and stops here; 10 opens
                // TalkToCounselorActivity.
                if (patientAge < 10) {
                    dialogHelper.showDialog(getResources().getString(R.string.behavioral_health_under10yr), "BehavioralHealth", null);
                    return;
                } else
                    intent = new Intent(this, TalkToCounselorActivity.class);
            } else if (processItem.getSalesforceKey() != null && (processItem.getSalesforceKey().equalsIgnoreCase("student_care") || processItem.getSalesforceKey().equalsIgnoreCase("student_care(compass)"))) {
                // Student care keys open GenericServicesMultipoint with false, while the
                // counseling key below uses true.
                intent = GenericServicesMultipoint.createIntent(this, false);

            } else if (processItem.getSalesforceKey() != null && processItem.getSalesforceKey().equalsIgnoreCase("cus_counseling")) {
                intent = GenericServicesMultipoint.createIntent(this, true);
            } else if (processItem.getSalesforceKey() != null && processItem.getSalesforceKey().equalsIgnoreCase("aflac_key")) {
                intent = new Intent(this, AflacActivity.class);
            } else if (processItem.getCustomSlugName() != null && (processItem.getCustomSlugName().equalsIgnoreCase("prescription_savings_tiles") || processItem.getCustomSlugName().equalsIgnoreCase("prescription_savings(potawotami)"))) {
                intent = new Intent(this, PrescriptionSavingsActivity.class);
                intent.putExtra("memberId", memberId);
            } else if (processItem.getCustomSlugName() != null && processItem.getCustomSlugName().equalsIgnoreCase("medical_bill_review_tiles")) {
                intent = new Intent(this, MedicalBillReductionActivity.class);
            } else if (processItem.getCustomSlugName() != null && processItem.getCustomSlugName().equalsIgnoreCase("employee_assistance_program")) {
                // The two booleans pick the screen variant: employee assistance passes false, true
                // and wellness coaching passes true, false.
                intent = GenericServices3.createIntent(this, false, true);
            } else if (processItem.getCustomSlugName() != null && processItem.getCustomSlugName().equalsIgnoreCase("health_wellness_coaching")) {
                intent = GenericServices3.createIntent(this, true, false);
            } else if (processItem.getSalesforceKey() != null && processItem.getSalesforceKey().equalsIgnoreCase("medical_bill_review")) {
                intent = new Intent(this, MedicalBillReductionActivity.class);
            } else if (processItem.getSalesforceKey() != null && processItem.getSalesforceKey().equalsIgnoreCase("prescription_savings")) {
                intent = new Intent(this, PrescriptionSavingsActivity.class);
                intent.putExtra("memberId", memberId);
            } else {
                intent = GenericServices.createIntent(this, processItem);
            }
            intent.putExtra("date_data", getDateData());
            intent.putExtra("raldafen_subscription", isRaldafenActive());
            intent.putExtra("murrayBranding", isMurrayAvailable());
            intent.putExtra("texasBranding", isConcordiaAvailable());
            intent.putExtra("account_id", accountId);
            intent.putExtra("compassBranding", isCompassAvailable());
            if (processItem.getSalesforceKey() != null && processItem.getSalesforceKey().equalsIgnoreCase("talk_to_a_doctor"))
                startActivityForResult(intent, 111);
            else
                startActivity(intent);
            // Slide-in transition for the screen just started.
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        }

    }

    /**
     * Opens a service screen chosen by its display title, compared case-insensitively with string
     * resources, so renaming one of those resources changes the routing. Titles that match nothing
     * open GenericServices without a preset variant. Every screen gets the title as serviceBrand
     * plus the coverage date, linked-account, branding and life-assistance flags and the account
     * id; only the doctor screen is started for result, with code 111.
     */
    public void openServiceActivity(String value) {
        Intent intent;
        if (value.equalsIgnoreCase(getString(R.string.medical_bill_review))) {
            intent = new Intent(this, MedicalBillReductionActivity.class);
        } else if (value.equalsIgnoreCase(getString(R.string.prescription_savings))) {
            intent = new Intent(this, PrescriptionSavingsActivity.class);
        } else if (value.equalsIgnoreCase(getString(R.string.personal_health_ally))) {
            intent = new Intent(this, HealthCareAdvocacyActivity.class);
        } else if (value.equalsIgnoreCase(getString(R.string.talk_to_doctor))) {
            intent = new Intent(this, CallADoctorActivity.class);
        } else if (value.equalsIgnoreCase(getString(R.string.mental_health_support)) || value.equalsIgnoreCase(getString(R.string.mental_health_counselling_long_term))) {
            intent = new Intent(this, TalkToCounselorActivity.class);
        } else if (value.equalsIgnoreCase(getString(R.string.supplemental_benefits))) {
            intent = new Intent(this, AflacActivity.class);
        } else if (value.equalsIgnoreCase(getString(R.string.digital_wellness_norton))) {
            intent = new Intent(this, NortonLifeLockPageActivity.class);
        } else if (value.equalsIgnoreCase(getString(R.string.student_assistance_program)) || value.equalsIgnoreCase(getString(R.string.concordia_tile_title)) || value.equalsIgnoreCase(getString(R.string.student_care)) || value.equalsIgnoreCase(getString(R.string.mental_health_counselling_short_term))) {
            // The counseling tile title selects the true variant; the other three student titles
            // select false.
            if (value.equalsIgnoreCase(getString(R.string.concordia_tile_title)))
                intent = GenericServicesMultipoint.createIntent(this, true);
            else
                intent = GenericServicesMultipoint.createIntent(this, false);
        } else if (value.equalsIgnoreCase(getString(R.string.wellness_coaching)) || value.equalsIgnoreCase(getString(R.string.employee_assistance_program))) {
            if (value.equalsIgnoreCase(getString(R.string.wellness_coaching)))
                intent = GenericServices3.createIntent(this, true, false);
            else
                intent = GenericServices3.createIntent(this, false, true);

        } else {
            intent = new Intent(this, GenericServices.class);
        }

        intent.putExtra("date_data", dateData);
        intent.putExtra("raldafen_subscription", isRaldafenActive());
        intent.putExtra("serviceBrand", value);
        intent.putExtra("murrayBranding", isMurrayAvailable());
        intent.putExtra("texasBranding", isConcordiaAvailable());
        intent.putExtra("texasBranding", isConcordiaAvailable());
        intent.putExtra("life_assistance_health_advocate", lifeAssistanceAvailable);
        intent.putExtra("account_id", accountId);
        if (value.equalsIgnoreCase(getString(R.string.talk_to_doctor)))
            startActivityForResult(intent, 111);
        else
            startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    /**
     * Starts the camera and microphone check for the appointment at the given index of
     * appointmentList, passing its id, whether its provider is ready, and that it was not booked
     * just now; the index must be within the list.
     */
    public void openVideoActivity(int adapterPosition) {
        Intent intent = new Intent(this, CameraMicrophoneActivity.class);
        intent.putExtra("appoimentId", appointmentList.get(adapterPosition).getId());
        intent.putExtra("providerReadyKey", appointmentList.get(adapterPosition).getProviderReady());
        intent.putExtra("appointmentBookedNow", false);
        this.startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    /**
     * Zeroes badgeCount, fetches the unread message summaries and adds each one's badge count; for
     * example, summaries with 2, 0 and 5 give 7. Every response, success or not, calls
     * refreshAfterLoad and redraws the badge, and a non-200 code also hides the loading overlay. A
     * network failure only hides the overlay and redraws the badge, so refreshAfterLoad and the
     * tile load do not run.
     */
    public void loadUnreadCounts() {
        badgeCount = 0;
        // SignatureHasher builds the signed header from the method and body; a GET has no body,
        // hence null.
        String secHeader = new SignatureHasher("GET", null).toString();
        ApiClient.api.getMessageCount("Token " + prefs.getLoginAuthToken(), secHeader).enqueue(new Callback<List<MessageSummary>>() {
            @Override
            public void onResponse(Call<List<MessageSummary>> call, Response<List<MessageSummary>> response) {
                int responseValue = response.code();
                if (responseValue == 200) {
                    providers = response.body();
                    if (providers != null) {
                        for (MessageSummary prov : providers) {
                            badgeCount = badgeCount + prov.getBadgeCount();

                        }

                    }

                } else {
                    hideLoader();
                }
                refreshAfterLoad();

                if (addBubbleFlag) {
                    BottomNavigationHelper.showBadge(DashboardActivity.this, navigation, 102, String.valueOf(badgeCount));
                }
            }


            @Override
            public void onFailure(Call<List<MessageSummary>> call, Throwable t) {
                hideLoader();
                Log.d("Error: ", t.toString());
                if (addBubbleFlag) {
                    BottomNavigationHelper.showBadge(DashboardActivity.this, navigation, 102, String.valueOf(badgeCount));
                }

            }
        });

    }

    /**
     * Shows or hides the appointment banner, but only while ServicesMain is in the container; on
     * other tabs it is always hidden. When visible, the banner content is rebuilt if the first
     * banner entry has a booking method or reports isInitialized, or if the banner list is empty.
     * Repeated calls only replace the adapter's data.
     */
    public void setBannerVisibility(boolean isVisible) {
        boolean isOnServicesTab = getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ServicesMain;
        if (isOnServicesTab) {
            if (isVisible && !getBannerAppointments().isEmpty() && getBannerAppointments().get(0).getAppointmentBy() != null)
                setupNotificationBanner();
            if (isVisible && !getBannerAppointments().isEmpty() && getBannerAppointments().get(0).isInitialized())
                setupNotificationBanner();
            if (isVisible && upcomingAppointments != null && getBannerAppointments().isEmpty())
                setupNotificationBanner();
            rvUpcomingAppointmentBanner.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        } else
            rvUpcomingAppointmentBanner.setVisibility(View.GONE);


    }

    /**
     * Banner items are the banner appointments followed by the requested appointments. The first
     * call creates a horizontal adapter with page snapping, one item per swipe, and adds the page
     * indicator only when two or more items exist at that moment; later calls only swap the
     * adapter's data.
     */
    private void setupNotificationBanner() {
        List<Appointment> bannerList = new ArrayList<>();
        bannerList.addAll(getBannerAppointments());
        if (upcomingAppointments != null) {
            bannerList.addAll(upcomingAppointments);
        }
        if (adapter == null) {
            adapter = new UpcomingAppointmentsAdapter(bannerList, this);
            rvUpcomingAppointmentBanner.setAdapter(adapter);
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvUpcomingAppointmentBanner.setLayoutManager(manager);
            if (bannerList.size() > 1) {
                rvUpcomingAppointmentBanner.addItemDecoration(new PageIndicatorDecoration());
            }
            new PagerSnapHelper().attachToRecyclerView(rvUpcomingAppointmentBanner);
        } else {
            adapter.setAppointments(bannerList);
        }
    }


    /**
     * Compares against a 24-hour window. It returns true when
     * the given epoch second lies less than 24 hours in the past or anywhere in the future. A
     * limit of 0, meaning no video appointment was found, gives a huge positive hour count and
     * returns false. For example, if now is 100000 and the limit is 20000, the difference is 80000
     * seconds, about 22.2 hours, which returns true. A limit of 10000 gives 25 hours and returns
     * false.
     */
    public boolean isWithin24HoursOrLater(long dateValueInEpoch) {
        // Seconds are divided by 3600f so partial hours count; exactly 24 hours still returns
        // true, since only more than 24 returns false.
        long currentDateInEpoch = System.currentTimeMillis() / 1000;
        long seconds = currentDateInEpoch - dateValueInEpoch;
        float hours = seconds / 3600f;
        Log.d("DashboardActivity", "implement24hrRule: " + hours);
        if (hours > 24)
            return false;
        else
            return true;
    }

    public boolean isCompassAvailable() {
        return compassAvailable;
    }

    public boolean isMurrayAvailable() {
        return murrayAvailable;
    }

    public boolean isRaldafenActive() {
        return isRaldafenAvailable;
    }

    public boolean isDoctorAvailable() {
        return doctorAvailable;
    }

    public boolean isConcordiaAvailable() {
        return concordiaAvailable;
    }

    /**
     * Shows the fragment from a tab inside a fragment, then hides the bottom navigation for tab
     * ids 1 and 3 and shows it for 2 and 4; other ids leave it as it is. INVISIBLE keeps the bar's
     * space in the layout.
     */
    @Override
    public void onTabSelected(Fragment fragment, int tabId) {

        showFragment(fragment);
        switch (tabId) {
            case 1:
            case 3:
                navigation.setVisibility(View.INVISIBLE);
                break;
            case 2:
            case 4:
                navigation.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public boolean isDoctorCallBlocked() {
        return doctorCallBlocked;
    }

    /**
     * Adds the parent badge layout on top of the settings item, found by looking up the view
     * carrying id 104. If that view is missing, addView throws, and the exception is caught and
     * logged. Each call adds one more badge view.
     */
    public void addBubble() {
        FrameLayout itemView = (BottomNavigationItemView) navigation.findViewById(104);
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View badgeView = layoutInflater.inflate(R.layout.parent_badge, navigation, false);

            itemView.addView(badgeView);
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }
    }

    /**
     * Doctor and mental-health titles go to the front and everything else goes to the end.
     */
    public void addServiceSetItems(List<ListItem> items, String title, String description, int iconColor, int imageResId) {
        // Example from loadServiceTiles, which adds mental health support before talk to doctor:
        // both go to index 0, so the doctor tile ends first and the mental health tile second,
        // ahead of all server tiles.
        SelectionItem newItem = new SelectionItem();
        newItem.setName(title);
        newItem.setDescription(description);
        newItem.setColorRes(iconColor);
        newItem.setImageRes(imageResId);

        if (title.equalsIgnoreCase(getString(R.string.talk_to_doctor)) || title.equalsIgnoreCase(getString(R.string.mental_health_support))) {
            items.add(0, newItem);
        } else {
            items.add(newItem);
        }
    }

    /**
     * Creates the no-network dialog and keeps it in permissionChecker, which later responses
     * dismiss. With a connection the profile loads at once. Otherwise the dialog offers retry,
     * which loads without checking the network again, or exit, which finishes the activity.
     */
    public void loadData(Context context) {
        if ((this.permissionChecker = new NoInternetDialog(context)).isNetworkAvailable())
            loadBaseData(context);
        else
            this.permissionChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    DashboardActivity.this.loadBaseData(context);
                }

                @Override
                public void onSecondaryAction() {
                    DashboardActivity.this.finish();
                }
            });
    }

    /**
     * Shows the fragment for the tapped menu id; 100 passes the coverage date to ServicesMain,
     * which is null until the profile arrives. The method returns false, which under the listener
     * contract means the view does not mark the item selected by itself, so setChecked marks it
     * first.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.setChecked(true);
        switch (item.getItemId()) {
            case 100:
                showFragment(ServicesMain.newInstance(dateData));
                break;
            case 101:
                showFragment(SavingsFragment.newInstance());
                break;
            case 102:
                showFragment(MessageModuleFragment.newInstance());
                break;
            case 103:
                showFragment(DashBoardWalletFragement.newInstance());
                break;
            case 104:
                showFragment(FragmentDashMore.newInstance());
                break;
            case 105:
                showFragment(LifeFragment.newInstance());
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Replaces the container's fragment and pushes the change onto the back stack under the
     * fragment's class name, so every tab switch adds an entry that onBackPressed counts.
     * commitAllowingStateLoss lets this run from network callbacks after state is saved without
     * throwing, though the change is lost if the activity is then recreated. A null fragment does
     * nothing and returns false.
     */
    private boolean showFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment, fragment);
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
            fragmentTransaction.commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Each call creates its own view model and observer. A dependent-restrict value of "True"
     * turns the restriction on and any other non-null value turns it off. The state order is unchecked first and checked
     * second, matching the unselected colour followed by the selected colour. Opening the menu
     * runs last, after tenantColor has been set.
     */
    public void loadBranding(Context context) {
        // Requests branding with the login token; each call adds a new observer on its own view
        // model.
        AttachmentViewModel brandingViewModel = new AttachmentViewModel();
        brandingViewModel.load("Token " + prefs.getLoginAuthToken(), dialogHelper);
        brandingViewModel.getResult().observe(this, branding -> {
            if (branding != null) {
                ArrayList<String> brandingValues = new ArrayList<>();
                // The company id is saved only when the branding response carries one.
                if (branding.getWpoCompanyId() != null) {
                    Long wpoCompanyId = branding.getWpoCompanyId();
                    if (wpoCompanyId != null) {
                        prefs.setWpoCompanyId(wpoCompanyId);
                    }
                }
                if (branding.getDependentRestrict() != null) {
                    if (branding.getDependentRestrict().equals("True")) {
                        prefs.setDependentRestrict(true);
                    } else {
                        prefs.setDependentRestrict(false);
                    }
                }
                Log.d("checkcobradnig", "sharedPrefClass1: " + prefs.getDependentRestrict());
                // Branding values are stored as a positional list: header background image, logo,
                // curved banner, header text colour, header background colour. Anything reading it
                // by index depends on this order.
                brandingValues.add(branding.getHeaderBackgroundImg());
                brandingValues.add(branding.getOrgLogo());
                brandingValues.add(branding.getCurvedHeaderBanner());
                brandingValues.add(branding.getHeaderTextColor());
                brandingValues.add(branding.getHeaderBackgroundColor());
                ConsultationConfig.getInstance().setBranding(brandingValues);
                int[][] states = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
                if (branding.getFooterIconActiveColor() != null) {
                    downColor = branding.getFooterIconActiveColor();
                }
                if (branding.getFooterIconInactiveColor() != null) {
                    color = branding.getFooterIconInactiveColor();
                }
                if (downColor != null) {
                    // Unchecked items get the inactive colour, falling back to primaryYellow, and
                    // checked items the active colour, falling back to grey; the same list tints
                    // both labels and icons.
                    int[] stateColors = {HealthUtils.parseColorOrDefault(color, R.color.primaryYellow),
                            HealthUtils.parseColorOrDefault(downColor, R.color.grey)};
                    ColorStateList colorStateList = new ColorStateList(states, stateColors);
                    navigation.setItemTextColor(colorStateList);
                    navigation.setItemIconTintList(colorStateList);
                }
                // Each branding value is kept under the accessor pair shown here. The sub-header
                // text is read by getServiceListItems and the header text by getQHS. The header
                // text colour is read by getTenantBGColor and the sub-header text colour by
                // getUrlData.
                setServiceListItems(branding.getSubHeaderText());
                setBottomQHS(branding.getHeaderText());
                setTenantBGColor(branding.getHeaderTextColor());
                setServiceDataUrl(branding.getSubHeaderTextColor());
                tenantColor = branding.getHeaderTextColor();
                initializeBottomNavigationViewMenu(branding.getTabs());
            }
        });
    }

    /**
     * Fetches the primary member's profile with a signed GET. A successful response with a body
     * goes to handleSecureBaseResponse. Any other response hides the overlay and goes to
     * handleUserResponseError, and a network failure only hides the overlay and logs. Both
     * outcomes close the no-network dialog, so loadData must have created it first.
     */
    public void loadBaseData(Context context) {
        prefs = new AppPreferences(context);
        cacheStore = new FaqDatabaseHelper(context);
        String loginAuthToken = prefs.getLoginAuthToken();
        String secHeader = new SignatureHasher("GET", null).toString();
        ApiClient.api.getUserProfile("Token " + loginAuthToken, secHeader).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                if (response.isSuccessful() && response.body() != null) {
                    DashboardActivity.this.handleSecureBaseResponse(response);
                } else {
                    hideLoader();
                    handleUserResponseError(response);
                }
                permissionChecker.dismiss();

            }


            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                hideLoader();
                Log.d("Error: ", t.toString());
                permissionChecker.dismiss();
            }
        });
        cacheStore.close();

    }

    @Override
    public void onBackPressed() {
        // With a single back-stack entry the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            finish();
        else {
            navigation.setVisibility(View.VISIBLE);
            // On the services tab a second press within 2000 ms sends the user to the home screen,
            // leaving this activity in the background, and the first press only shows a hint.
            // Example: presses at 1000 and 2500 ms leave the app, since 1000 plus 2000 exceeds
            // 2500; a third press at 5000 shows the hint again. On other tabs back returns to the
            // services tab, which adds a new back-stack entry.
            if (navigation.getSelectedItemId() == 100) {
                if (mLastClickTime + 2000 > System.currentTimeMillis()) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                } else {
                    try {
                        Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());

                    }
                }
                mLastClickTime = System.currentTimeMillis();
            } else
                navigation.setSelectedItemId(100);

        }
    }

    /**
     * Views are bound and prefs, loader, dialog helper, navigation and the auth header exist
     * before loadBranding and loadData start requests whose callbacks use them. The overlay shown
     * here stays until hideLoader runs after the profile and message counts load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        prefs = new AppPreferences(this);
        prefs.setStepCount(0);
        loader = new NoInternetDialog(this);
        dialogHelper = ErrorDialogManager.getInstance(this);
        navigation = findViewById(R.id.navigation);
        // The header is built once from the token present now; later token changes do not reach
        // the requests that use authHeader.
        authHeader = "Token " + prefs.getLoginAuthToken();
        loadBranding(this);
        navigation.setOnNavigationItemSelectedListener(this);
        BottomNavigationHelper.disableShiftMode(navigation);
        dashServicesRLayoutLoader.setVisibility(View.VISIBLE);

        loadData(this);


        // New sign-ups get the welcome text and everyone else the welcome-back text, both with the
        // stored first name.
        if (getIntent() != null && getIntent().getBooleanExtra("from_create_user", false)) {
            tv_loader_text.setText(getString(R.string.your_ally_in_health, prefs.getUserFirstName()));
        } else {
            tv_loader_text.setText(getString(R.string.your_ally_in_health_again, prefs.getUserFirstName()));
        }


        // Only on a fresh start; after recreation the fragment manager restores the previous
        // fragment.
        if (navigation != null && savedInstanceState == null) {
            navigation.setSelectedItemId(100);
        }

        // This opens the wallet tab by selecting the menu id 103.
        if (getIntent().hasExtra("goToWalletFragment")) {
            navigation.setSelectedItemId(103);
        }
        registerDeviceToken();

    }

    /**
     * Registers this device's push token with the server. The signature is computed over the same
     * map that is sent as the body, so the map must not change between the two. The response is
     * ignored.
     */
    private void registerDeviceToken() {
        HashMap<String, Object> deviceDetails = new HashMap<>();
        deviceDetails.put("device_type", "android");
        deviceDetails.put("device_token", prefs.getFirebaseToken());
        String secretHeader = new SignatureHasher("POST", deviceDetails).toString();

        ApiClient.api.registerDevice("Token " + prefs.getLoginAuthToken(), secretHeader, deviceDetails)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Log.d("Error: ", t.toString());

                    }
                });

    }

    public LiveData<List<ListItem>> getAllServicesLiveData() {
        return serviceLiveData;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Code 646 is the calendar request made in cancelAppointment. The stored event for
     * appointmentId, still set from that cancellation, is deleted only when both read and write
     * are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 646 && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            deleteCalendarEvent(prefs);
        }
    }

    /**
     * Fetches the dialog helper again for this activity each time it resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dialogHelper = ErrorDialogManager.getInstance(this);
    }

    /**
     * Cancels the appointment at the given position. appointmentId and the related fields are
     * stored before the call because reportCancelledAppointment and deleteCalendarEvent
     * read them from fields inside the callback.
     */
    public void cancelAppointment(ErrorDialogManager dialogHelper, NoInternetDialog loader, AppPreferences prefs, int position) {
        appointmentId = appointmentList.get(position).getId();
        // The provider must be non-null here; a null provider throws before the request is sent.
        providerName = appointmentList.get(position).getProvider().getFullName();
        appointmentDate = appointmentList.get(position).getStartDate();
        appointmentType = appointmentList.get(position).getAppointmentBy();

        // Cancels through the patient API with the Bearer token and patient id saved in
        // handleSecureBaseResponse.
        PatientApiClient.patientApi.cancelAppointment(prefs.getRaldaFenToken(), prefs.getRaldaFenPtientId(), appointmentId)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            // All follow-up steps run only when a calendar event id is stored for
                            // the appointment: the calendar clean-up, the server report and the
                            // eligibility trim.
                            if (prefs.getCalendarEvent(appointmentId) != 0) {
                                // With both calendar permissions the event is deleted now.
                                // Otherwise the rationale toast is shown, or the permissions are
                                // requested and onRequestPermissionsResult deletes the event on
                                // grant.
                                if (ContextCompat.checkSelfPermission(DashboardActivity.this, Manifest.permission.READ_CALENDAR)
                                        == PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(DashboardActivity.this, Manifest.permission.WRITE_CALENDAR)
                                                == PackageManager.PERMISSION_GRANTED) {
                                    deleteCalendarEvent(prefs);
                                } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
                                    Toast.makeText(DashboardActivity.this, "This permission is needed to help us serve you better", Toast.LENGTH_LONG).show();
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 646);
                                }
                                reportCancelledAppointment(prefs, dialogHelper);
                                if (position < cardEligibility.size()) {
                                    cardEligibility.remove(position);
                                }
                            }
                        } else if (response.code() == 401) {
                            dialogHelper.goToLogin();
                        } else if (response.code() == 500 || response.code() == 502) {
                            dialogHelper.showDialog(getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        }
                        // The loader is closed and dialogs dismissed after every response,
                        // whatever its code.
                        loader.dismiss();
                        dialogHelper.dismissDialogs();

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Log.d("Error: ", t.toString());
                        loader.dismiss();
                        dialogHelper.showDialog(getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                });
    }

    /**
     * Runs after the message counts arrive: hides the overlay, shows the menu and loads the tiles.
     * A push extra then opens the services or messages tab, and a pharmacy extra shows the
     * prescription sheet. Otherwise the services tab is selected again when it is already current,
     * so onNavigationItemSelected can show a services fragment built with the now loaded coverage
     * date.
     */
    public void refreshAfterLoad() {
        hideLoader();

        if (navigation != null) {
            navigation.setVisibility(View.VISIBLE);
        }

        loadServiceTiles();
        if (getIntent().hasExtra("comingFromPushFragOpen")) {
            if (getIntent().getExtras().get("comingFromPushFragOpen").equals("Services"))
                navigation.setSelectedItemId(100);
            else if (getIntent().getExtras().get("comingFromPushFragOpen").equals("Messages")) {
                navigation.setSelectedItemId(102);
            }
        } else if (getIntent().getBooleanExtra("fromPrescriptionPharmacy", false)) {
            String pharmacy = getIntent().getStringExtra("pharmacyDetails");
            showPharmacyRx(pharmacy);
        } else if (navigation.getSelectedItemId() == 100) {
            navigation.setSelectedItemId(100);
        }

    }

    private void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Whole years between an ISO year-month-day birth date and today, as text; a birthday later
     * this year is not counted yet. It needs API 26 and a parseable date, or it throws.
     */
    private String calculateAge(String dateOfBirth) {
        return String.valueOf(Period.between(LocalDate.parse(dateOfBirth), LocalDate.now()).getYears());
    }

    /**
     * Fetches the account's tiles and sorts them into three lists, reading only the first response
     * group. A services tile is kept only when the member has that service and its key matches;
     * savings and custom tiles are kept when enabled. The lists are sorted by each tile's order
     * value, local tiles are added for services with no server tile, and the three lists are
     * published.
     */
    private void loadServiceTiles() {
        String secHeader = new SignatureHasher("GET", null).toString();
        ApiClient.api.getCustomTiles(authHeader, secHeader, accountId).enqueue(new Callback<List<TileListResponse>>() {
            @Override
            public void onResponse(Call<List<TileListResponse>> call, Response<List<TileListResponse>> response) {
                try {
                    List<ListItem> allServices = new ArrayList<>();
                    List<ListItem> doctorServices = new ArrayList<>();
                    List<ListItem> savingsServices = new ArrayList<>();
                    List<ListItem> enabledServices = new ArrayList<>();
                    List<ListItem> customServices = new ArrayList<>();
                    if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                        for (Tile tile : response.body().get(0).getTileList()) {
                            // The tile type must be non-null; a null throws, and the catch below
                            // drops the whole update.
                            if (tile.getTileType().equalsIgnoreCase("services")) {
                                if (tile.getSalesforceKey() != null) {
                                    // Doctor and counselor tiles go into both the doctor list and
                                    // the enabled list; other service tiles only into the enabled
                                    // list.
                                    if (doctorAvailable && tile.getSalesforceKey().equalsIgnoreCase("talk_to_a_doctor")) {
                                        doctorTileFound = true;
                                        doctorServices.add(tile);
                                        enabledServices.add(tile);
                                    } else if (counselorAvailable && tile.getSalesforceKey().equalsIgnoreCase("talk_to_a_counselor")) {
                                        counselorTileFound = true;
                                        doctorServices.add(tile);
                                        enabledServices.add(tile);
                                    } else if (studentCareAvailable && (tile.getSalesforceKey().equalsIgnoreCase("student_care")
                                            || tile.getSalesforceKey().equalsIgnoreCase("student_care(compass)"))) {
                                        studentCareTileFound = true;
                                        enabledServices.add(tile);
                                    } else if (aflacAvailable && tile.getSalesforceKey().equalsIgnoreCase("aflac_key")) {
                                        aflacTileFound = true;
                                        enabledServices.add(tile);
                                    } else if (cusAvailable && tile.getSalesforceKey().equalsIgnoreCase("cus_counseling")) {
                                        cusTileFound = true;
                                        enabledServices.add(tile);
                                    } else if (lifeAssistanceAvailable
                                            && tile.getSalesforceKey().equalsIgnoreCase("life_assistance_health_advocate")) {
                                        lifeAssistanceTileFound = true;
                                        enabledServices.add(tile);
                                    } else if (wellnessAvailable && tile.getSalesforceKey().equalsIgnoreCase("health_wellness_coaching")) {
                                        wellnessTileFound = true;
                                        enabledServices.add(tile);
                                    } else if (eapAvailable && tile.getSalesforceKey().equalsIgnoreCase("employee_assistance_program")) {
                                        eapTileFound = true;
                                        enabledServices.add(tile);
                                    }
                                }
                            } else if (tile.isEnabled() && tile.getTileType().equalsIgnoreCase("savings")) {
                                savingsServices.add(tile);
                            } else if (tile.isEnabled() && tile.getTileType().equalsIgnoreCase("custom")) {
                                customServices.add(tile);
                            }
                        }
                        allServices.addAll(enabledServices);
                        allServices.addAll(savingsServices);
                        allServices.addAll(customServices);
                        // Sorting happens before local tiles are added, since local items are
                        // SelectionItem, not Tile, and would fail the casts in these comparators.
                        // A tile with a null order value also throws here, and the catch skips
                        // publishing.
                        Collections.sort(allServices,
                                (first, second) -> ((Tile) first).getOrdered().compareTo(((Tile) second).getOrdered()));
                        Collections.sort(doctorServices,
                                (first, second) -> ((Tile) first).getOrdered().compareTo(((Tile) second).getOrdered()));
                        Collections.sort(savingsServices,
                                (first, second) -> ((Tile) first).getOrdered().compareTo(((Tile) second).getOrdered()));
                    }
                    // services enabled for the member but without a tile from the server get a local one
                    if (counselorAvailable && !counselorTileFound) {
                        // These local tiles are added even when the response failed or was empty,
                        // so enabled services still get a tile in that case.
                        addServiceSetItems(doctorServices, getString(R.string.mental_health_support),
                                getString(R.string.mental_health_tile_body),
                                R.color.prescription_savings_green, R.drawable.ally_health_logo);
                        addServiceSetItems(allServices, getString(R.string.mental_health_support),
                                getString(R.string.mental_health_tile_body),
                                R.color.prescription_savings_green, R.drawable.ally_health_logo);
                    }
                    if (doctorAvailable && !doctorTileFound) {
                        addServiceSetItems(doctorServices, getString(R.string.talk_to_doctor),
                                getString(R.string.talk_to_doctor_now_tile_body),
                                R.color.general_physician_orange, R.drawable.ally_health_logo);
                        addServiceSetItems(allServices, getString(R.string.talk_to_doctor),
                                getString(R.string.talk_to_doctor_now_tile_body),
                                R.color.general_physician_orange, R.drawable.ally_health_logo);
                    }
                    if (studentCareAvailable && !studentCareTileFound) {
                        addServiceSetItems(allServices, getString(R.string.student_care),
                                getString(R.string.mental_health_counselling_short_term_tile_body),
                                R.color.colorBlue2, R.drawable.sc_logo);
                    }
                    if (lifeAssistanceAvailable && !lifeAssistanceTileFound) {
                        addServiceSetItems(allServices, getString(R.string.life_assistance),
                                getString(R.string.life_assistance_body),
                                R.color.colorRed2, R.drawable.health_advocate);
                    }
                    if (cusAvailable && !cusTileFound) {
                        addServiceSetItems(allServices, getString(R.string.concordia_tile_title),
                                getString(R.string.concordia_tile_body),
                                R.color.maroon, R.drawable.concordia_tile_logo);
                    }
                    if (aflacAvailable && !aflacTileFound) {
                        addServiceSetItems(allServices, getString(R.string.supplemental_benefits),
                                getString(R.string.supplemental_benefits_body),
                                R.color.colorBlue2, R.drawable.enroll_now);
                    }
                    if (wellnessAvailable && !wellnessTileFound) {
                        addServiceSetItems(allServices, getString(R.string.wellness_coaching),
                                getString(R.string.wellness_coaching_body),
                                R.color.maroon, R.drawable.ally_health_logo);
                    }
                    if (eapAvailable && !eapTileFound) {
                        addServiceSetItems(allServices, getString(R.string.employee_assistance_program),
                                getString(R.string.employee_assistance_program_body),
                                R.color.maroon, R.drawable.ally_health_logo);
                    }
                    if (nortonAvailable) {
                        addServiceSetItems(allServices, getString(R.string.digital_wellness_norton),
                                getString(R.string.digital_wellness_body_norton),
                                R.color.digital_wellness_norton_bg_color, R.drawable.norton_main_logo);
                    }
                    // Setting null first means observers receive a null value before the new lists
                    // and must accept it.
                    serviceLiveData.setValue(null);
                    doctorListItems.setValue(null);
                    servicesData.setValue(null);
                    if (serviceLiveData.getValue() != null) {
                        Log.d("DashboardActivity", "onResponse: " + serviceLiveData.getValue().size());
                    }
                    serviceLiveData.setValue(allServices);
                    doctorListItems.setValue(doctorServices);
                    servicesData.setValue(savingsServices);
                    if (getIntent().getBooleanExtra("appointment_confirm", false)) {
                        launchReviewFlow();
                    }
                    if (serviceLiveData.getValue() != null) {
                        Log.d("DashboardActivity", "onResponse: " + serviceLiveData.getValue().size());
                    }
                } catch (Exception e) {
                    // Any exception in parsing or sorting leaves the previously published lists in
                    // place.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<TileListResponse>> call, Throwable t) {
                Log.d("DashboardActivity", "onFailure: " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Requests the provider wallet cards and keeps the list in insuranceTypesList. A background
     * thread then downloads each card's front image and, after it, the back image, storing them as
     * bitmaps on the card objects; network reads on the main thread would throw
     * NetworkOnMainThreadException. Nothing is notified when the images finish, so readers of
     * getPreviewAvailableDates may see cards whose bitmaps are not yet set.
     */
    private void loadInsuranceCards() {
        String secHeader = new SignatureHasher("GET", null).toString();
        ApiClient.api.getWalletCards(authHeader, secHeader, "provider").enqueue(new Callback<List<InsuranceCard>>() {
            @Override
            public void onResponse(Call<List<InsuranceCard>> call, Response<List<InsuranceCard>> response) {
                if (response.code() == 200 && response.body() != null) {
                    insuranceTypesList = response.body();
                    new Thread(() -> {
                        Log.d("DashboardActivity", "run: thread started");
                        for (InsuranceCard card : insuranceTypesList) {
                            // Cards without a front image are skipped entirely, including their
                            // back image.
                            if (card.getFrontImage() != null && !card.getFrontImage().isEmpty()) {
                                try {
                                    try (InputStream frontStream = new URL(card.getFrontImage()).openConnection().getInputStream()) {
                                        card.setFrontBitmap(BitmapFactory.decodeStream(frontStream));
                                    }
                                    Log.d("DashboardActivity", "run: frontimage set");
                                    if (card.getBackImage() != null && !card.getBackImage().isEmpty()) {
                                        try (InputStream backStream = new URL(card.getBackImage()).openConnection()
                                                .getInputStream()) {
                                            card.setBackBitmap(BitmapFactory.decodeStream(backStream));
                                        }
                                        Log.d("DashboardActivity", "run: backimage set");
                                    }
                                } catch (Exception e) {
                                    // A failed download is logged per card; if the front fails,
                                    // that card's back is not tried, and the loop moves on to the
                                    // next card.
                                    Log.d("Error: ", e.toString());
                                }
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onFailure(Call<List<InsuranceCard>> call, Throwable t) {
                hideLoader();
                Log.d("Error: ", t.toString());
            }
        });
    }

    /**
     * Fetches which help-sheet features are enabled, showing the shimmer while waiting. A success
     * stores the body in icyFeature and builds the rows. An error response shows the text under
     * the key Message, matched case-sensitively; if that key or body is missing, the exception is
     * only logged and the shimmer stays. A network failure shows its message as a toast.
     */
    private void loadIcyStatus() {
        icyShimmer.setVisibility(View.VISIBLE);
        icyShimmer.startShimmer();
        RetrofitClient.apiService.checkIcyFeatureEligibility(clientId, clientSecret).enqueue(new Callback<AppFeatureSettings>() {
            @Override
            public void onResponse(Call<AppFeatureSettings> call, Response<AppFeatureSettings> response) {

                if (response.isSuccessful()) {
                    icyFeature = response.body();
                    icyButtons();

                } else {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String msg = jObjError.getString("Message");
                        dialogHelper.showDialog(msg, "wpo", null);

                    } catch (Exception e) {
                        Log.d("registerIcy", "onResponse: " + e.getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<AppFeatureSettings> call, Throwable t) {
                Toast.makeText(DashboardActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Requests a video session from the Continue button of showAlert, whose progress bar it uses,
     * sending the stored email with clientSecret as passcode. A success with a session id opens
     * InstantVideoCallActivity with the key, session id, token, expiry and request id, then closes
     * the alert. A success without one only hides the spinner. Errors close the alert and show the
     * server message or a toast.
     */
    private void loginWpo() {
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, Object> map = new HashMap<>();
        map.put("email", prefs.getWpoEmail());
        map.put("passcode", clientSecret);
        RetrofitClient.apiService.createVideoChat(clientId, map).enqueue(new Callback<VideoSessionToken>() {
            @Override
            public void onResponse(Call<VideoSessionToken> call, Response<VideoSessionToken> response) {

                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body().getOpenTokSessionId() != null && !response.body().getOpenTokSessionId().isEmpty()) {
                        String vidsessionId = response.body().getOpenTokSessionId();
                        String apiKey = response.body().getOpenTokKey();
                        String accesstoken = response.body().getOpenTokToken();
                        startActivity(InstantVideoCallActivity.createIntent(DashboardActivity.this, apiKey,
                                vidsessionId, accesstoken, response.body().getRequestExpirationInSeconds(), response.body().getId()));
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                        dismissDialog();

                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    dismissDialog();
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String msg = jObjError.getString("Message");
                        dialogHelper.showDialog(msg, "wpo", null);

                    } catch (Exception e) {
                        Toast.makeText(DashboardActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                }
            }

            @Override
            public void onFailure(Call<VideoSessionToken> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                dismissDialog();
                Toast.makeText(DashboardActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the linked patient record with the Bearer token. A 200 goes to
     * handleUserResponseSuccess, with any exception only logged. Any other code sends a 401 to
     * login, closes the loader and still calls loadUnreadCounts so the dashboard finishes loading.
     * A network failure hides the overlay without loading counts or tiles.
     */
    private void loadPatientInfo() {
        PatientApiClient.patientApi.getPatient(prefs.getRaldaFenToken(), prefs.getRaldaFenPtientId()).enqueue(new Callback<PatientResponse>() {
            @Override
            public void onResponse(Call<PatientResponse> call, Response<PatientResponse> response) {
                if (response.code() == 200) {
                    try {
                        DashboardActivity.this.handleUserResponseSuccess(response);

                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                    }
                } else {
                    if (response.code() == 401) {
                        dialogHelper.goToLogin();
                    }
                    loader.dismiss();
                    loadUnreadCounts();
                }
            }

            @Override
            public void onFailure(Call<PatientResponse> call, Throwable t) {
                hideLoader();
                Log.d("PatientInfo", "info");
                loader.dismiss();
            }

        });
    }

    /**
     * Saves the member's username, phone and email with the backend for messaging. On success
     * those values become the stored messaging email and phone and the user is marked registered.
     * The key icy_message then opens the specialist screen for result with code 102, and any other
     * key reloads the help sheet rows. Errors fall back to the reduced rows of showBubbles.
     */
    private void verifyPatientMessaging(String key) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", prefs.getUserName());
        map.put("wpo_phone", prefs.getPhoneNumber());
        map.put("wpo_email", prefs.getPrimaryEmail());

        String authHeader = prefs.getLoginAuthToken();
        String secretHeader = new SignatureHasher("GET", null).toString();
        ApiClient.api.createWpoDetails("Token " + authHeader, secretHeader, map).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    prefs.setWpoEmail(prefs.getPrimaryEmail());
                    prefs.setWpoPhone(prefs.getPhoneNumber());
                    prefs.setIsIcyRegister(true);
                    if (key.equals("icy_message")) {
                        Intent intent = new Intent(DashboardActivity.this, IcySpecialistDetailsActivity.class);
                        startActivityForResult(intent, 102);
                    } else {
                        loadMessages();
                    }
                } else {
                    showBubbles();
                    dialogHelper.showDialog(getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                showBubbles();
                Toast.makeText(DashboardActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers the member with the messaging service, with +1 put in front of the stored phone
     * number; the flag message_module runs the sheet shimmer while waiting. Success, or the
     * already-registered message, moves on to verifyPatientMessaging with the same flag. A
     * duplicate phone or any other message shows the reduced rows and a dialog. The error text is
     * read under the lower-case key message, and a body without it is only logged.
     */
    public void registerMessageUser(final String flags) {
        RegistrationRequest registrationRequest = new RegistrationRequest();
        registrationRequest.setFirstName(prefs.getUserFirstName());
        registrationRequest.setLastName(prefs.getUserLastName());
        registrationRequest.setEmail(prefs.getPrimaryEmail());
        registrationRequest.setPhoneNumber("+1" + prefs.getPhoneNumber());
        registrationRequest.setPasscode(clientSecret);
        registrationRequest.setPolicyAccepted(true);
        if (flags.equals("message_module")) {
            icyShimmer.setVisibility(View.VISIBLE);
            icyShimmer.startShimmer();
        }

        RetrofitClient.apiService.registerNewUser(clientId, registrationRequest).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                if (response.isSuccessful()) {
                    verifyPatientMessaging(flags);
                } else {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String alreadymsg = jObjError.getString("message");
                        if (alreadymsg.equals(getString(R.string.user_alredy_registered))) {
                            verifyPatientMessaging(flags);
                        } else if (alreadymsg.equals(getString(R.string.phone_number_already_exists))) {
                            showBubbles();
                            dialogHelper.showDialog(getResources().getString(R.string.phone_number_already_exists), "wpo", null);
                        } else {
                            showBubbles();
                            dialogHelper.showDialog(alreadymsg, "wpo", null);
                        }

                    } catch (Exception e) {
                        Log.d("registerIcy", "onResponse: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.d("registerIcy", "Throwable: " + t.getMessage());
                showBubbles();
            }
        });
    }

    public void hideLoader() {
        // The null check covers calls made before the views are bound.
        if (dashServicesRLayoutLoader != null)
            dashServicesRLayoutLoader.setVisibility(View.GONE);
    }

    /**
     * Reduced help-sheet rows used after a registration or verification failure: call-a-doctor and
     * support, or only call-by-phone when opened from messages, and only when the doctor service
     * is on.
     */
    private void showBubbles() {
        cardList.clear();
        icyShimmer.setVisibility(View.GONE);
        icyShimmer.startShimmer();
        if (cardList.isEmpty() && isDoctorAvailable()) {
            if (!messagesfeaturetap) {
                cardList.add(getString(R.string.call_a_doctor));
            }
            if (!messagesfeaturetap) {
                cardList.add(getString(R.string.allyhealth_support));
            }
            if (messagesfeaturetap) {
                cardList.add(getString(R.string.call_us_by_phone));
            }
        }
        recyclerview(cardList);
    }

    /**
     * Deletes the calendar event stored for appointmentId through the calendar provider, turning
     * the stored value into a long for the event URI. The stored id is forgotten only if a row was
     * actually deleted. The caller must hold the calendar write permission, or the content
     * resolver throws a SecurityException.
     */
    public void deleteCalendarEvent(AppPreferences prefs) {
        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(String.valueOf(prefs.getCalendarEvent(appointmentId))));
        int rows = getContentResolver().delete(deleteUri, null, null);
        if (rows > 0) {
            prefs.removeCalendarEvent(appointmentId);
        }
    }


    /**
     * Lets other screens zero the count; the badge itself changes only at the next count update in
     * this class.
     */
    public void resetValidBubbleCount() {
        badgeCount = 0;
    }

    public LiveData<List<ListItem>> getDoctorListItems() {
        return doctorListItems;
    }

    /**
     * Loads the profile thumbnail into the settings item of the bottom navigation.
     *
     * @param bitmap the thumbnail source, a bitmap or an image address
     */
    public void loadProfileIcon(Object bitmap) {
        // Glide throws for a destroyed activity, so the load is skipped then, as well as for a
        // null source or an unbuilt menu. The image is cropped to a circle.
        if (!isDestroyed() && !isFinishing() && bitmap != null && navItems.size() > 0) {
            Glide.with(this).asBitmap().load(bitmap).apply(RequestOptions.circleCropTransform()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                    BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // DST tint mode keeps the photo's own colours instead of applying the
                        // navigation's icon tint; setIconTintMode exists on MenuItem from API 26.
                        navigation.getMenu().getItem(settingsMenuPosition).setIconTintMode(PorterDuff.Mode.DST);
                    }

                    navigation.getMenu().getItem(settingsMenuPosition).setIcon(drawable);
                    // The badge is added when the cached member has no parent or its parent has no
                    // record id.
                    if (cacheStore.getPrimaryDependentMember().getParent() == null || cacheStore.getPrimaryDependentMember().getParent().getRecordId() == null) {
                        addBubble();
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }
    }

    @Override
    public void onIndexNamed(int position, String flag) {
        // list adapters other than the help sheet count a header row
        if (position > 0 && !flag.equals("icy")) {
            position = position - 1;
        }
        // Banner taps: start_appointment opens the video check only on the services tab and only
        // for appointments booked by video. goToMore and upcoming_appointment open Appointments on
        // the requests list or the upcoming list, named by that class's simple name.
        if (flag.equalsIgnoreCase("start_appointment")) {
            if (getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ServicesMain && appointmentList.get(position) != null
                    && appointmentList.get(position).getAppointmentBy() != null
                    && appointmentList.get(position).getAppointmentBy().equalsIgnoreCase("Video")) {
                openVideoActivity(position);
            }
        } else if (flag.equalsIgnoreCase("goToMore")) {
            Intent i = new Intent(this, Appointments.class);
            i.putExtra("comingFromPushFragOpen", AppointmentRequest.class.getSimpleName());
            startActivity(i);
        } else if (flag.equalsIgnoreCase("upcoming_appointment")) {
            Intent i = new Intent(this, Appointments.class);
            i.putExtra("comingFromPushFragOpen", AppointmentList.class.getSimpleName());
            startActivity(i);
        }

        // Help-sheet taps when registered and not opened from messages. Row 0 opens the doctor
        // flow, refused by the timing dialog under the 24-hour rule or when a tile tap blocked it.
        // Row 1 opens the specialist details, 2 UcmsServiceActivity, 3 the video alert, and any
        // other row help and support.
        if (flag.equals("icy") && !messagesfeaturetap && prefs.getIsIcyRegister()) {
            if (position == 0 && isDoctorAvailable()) {
                if (isWithin24HoursOrLater(getVideoAppointmentLimit()) || isDoctorCallBlocked()) {
                    showAppointmentTimingDialog();
                } else {
                    Intent intent = new Intent(this, CallADoctorActivity.class);
                    intent.putExtra("raldafen_subscription", isRaldafenActive());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                }
            } else if (position == 2) {
                startActivity(new Intent(this, UcmsServiceActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            } else if (position == 1) {
                startActivity(new Intent(this, IcySpecialistDetailsActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            } else if (position == 3) {
                //call us by video
                showAlert(getString(R.string.call_us_by_video), getString(R.string.clicking_continue_will));
            } else {
                Intent intent = new Intent(this, HelpSupportActiviy.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            }
        } else if (flag.equals("icy") && messagesfeaturetap && prefs.getIsIcyRegister()) {
            // Opened from messages and registered: 0 opens specialist details, 1
            // UcmsServiceActivity, 2 the video alert, and anything else dials the support number.
            // Example: with all three features on, row 3 is call-by-phone and dials.
            if (position == 0) {
                Intent intent = new Intent(this, IcySpecialistDetailsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            } else if (position == 1) {
                Intent intent = new Intent(this, UcmsServiceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            } else if (position == 2) {
                //call us by video
                showAlert(getString(R.string.call_us_by_video), getString(R.string.clicking_continue_will));
            } else {
                HealthUtils.dialPhone(this, "800-555-0199");
            }
        } else if (!prefs.getIsIcyRegister() && !messagesfeaturetap && flag.equals("icy")) {
            // Not registered and not opened from messages: row 0 runs the same doctor check, and
            // every other row opens help and support.
            if (position == 0 && isDoctorAvailable()) {
                if (isWithin24HoursOrLater(getVideoAppointmentLimit()) || isDoctorCallBlocked()) {
                    showAppointmentTimingDialog();
                } else {
                    Intent intent = new Intent(this, CallADoctorActivity.class);
                    intent.putExtra("raldafen_subscription", isRaldafenActive());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                }
            } else {
                Intent intent = new Intent(this, HelpSupportActiviy.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            }
        } else if (flag.equals("icy")) {
            // Remaining case, opened from messages while not registered: any row dials the support
            // number.
            HealthUtils.dialPhone(this, "800-555-0199");
        }
    }


    /**
     * Left empty; this activity handles taps through onIndexNamed.
     */
    @Override
    public void onIndexSelected(int position) {
    }

    public String getDownColor() {
        return downColor;
    }


    public void setDoctorCallBlocked(boolean doctorCallBlocked) {
        this.doctorCallBlocked = doctorCallBlocked;
    }

    public String getTenantBGColor() {
        return tenantBGColor;
    }

    public void setTenantBGColor(String tenantBGColor) {
        this.tenantBGColor = tenantBGColor;
    }

    /**
     * Converts requested appointments into banner entries appended to upcomingAppointments. Each
     * entry gets reviewed set to true, its id, times, complaint, a provider copy when present and
     * its status text wrapped in a Comment. The first request whose availability start is expired
     * ends the whole loop, so earlier requests are kept and later ones are dropped.
     */
    private void buildAppointmentList(List<AppointmentRequest> appointmentRequestList) {
        for (AppointmentRequest mRequest : appointmentRequestList) {
            Appointment appointment = new Appointment();
            appointment.setId(mRequest.getId());
            appointment.setReviewed(true);
            if (mRequest.getPhysAvailability() != null) {
                if (AgeCalculator.isExpired(mRequest.getPhysAvailability().getStartDate()))
                    return;
                appointment.setStartDate(mRequest.getPhysAvailability().getStartDate());
            }
            appointment.setPreferredTime(mRequest.getPreferredTime());
            appointment.setCreatedAt(mRequest.getCreatedAt());
            // Requests with method id 3 get no appointmentBy, so banner checks on getAppointmentBy
            // see null for them.
            if (mRequest.getAppointmentMethodId() != 3)
                appointment.setAppointmentBy(mRequest.getAppointmentMethod());

            appointment.setChiefComplaint(mRequest.getChiefComplaint());

            if (mRequest.getProvider() != null) {
                Provider provider = new Provider();

                provider.setFullName(mRequest.getProvider().getFullname());
                provider.setId(mRequest.getProviderId());
                provider.setSpeciality(mRequest.getProvider().getSpecialty());
                provider.setProviderType(mRequest.getProvider().getProviderType());

                appointment.setProvider(provider);
            }

            Comment comment = new Comment();
            comment.setText(mRequest.getAppointmentStatus());

            appointment.setAppointmentStatus(comment);

            upcomingAppointments.add(appointment);
        }

    }

    /**
     * Opens the help dialog and assigns icyRecyclerView, icyShimmer and downArrow, which
     * icyButtons, showBubbles, loadIcyStatus and registerMessageUser use, so those must not run
     * before the first showHelp. A registered member goes straight to loadMessages; otherwise
     * registration starts first.
     */
    public void showHelp(boolean isMessages) {
        messagesfeaturetap = isMessages;
        dialog = new Dialog(this, R.style.MessageDialogTheme1);
        dialog.setContentView(R.layout.message_help_bottomsheet_dialog);
        icyRecyclerView = dialog.findViewById(R.id.rv_icy_feature);
        ProgressBar progressBar = dialog.findViewById(R.id.callupcominapptPB);
        icyShimmer = dialog.findViewById(R.id.message_help_dialog_shimmer_layout);
        downArrow = dialog.findViewById(R.id.message_helpdialog_down_arrow);
        TextView titletv = dialog.findViewById(R.id.message_help_text);
        titletv.setText(getString(R.string.how_can_we_help_you, prefs.getUserFirstName()));
        downArrow.setOnClickListener(v -> dialog.dismiss());
        if (prefs.getIsIcyRegister()) {
            loadMessages();
        } else {
            registerMessageUser("message_module");
        }
        dialog.show();

    }

    /**
     * With a stored messaging email, cached features build the rows at once, and otherwise
     * loadIcyStatus fetches them. Without one, registration starts again, and the rows are built
     * from cached or fetched features at the same time, without waiting for registration.
     */
    private void loadMessages() {
        if (prefs.getWpoEmail() != null) {
            if (icyFeature != null) {
                icyButtons();
            } else {
                loadIcyStatus();
            }
        } else {
            registerMessageUser("message_module");
            if (icyFeature != null) {
                icyButtons();
            } else {
                loadIcyStatus();
            }
        }
    }

}
