/*
 * Shows the services dashboard screen: a collapsing header with branded images and text, a tabbed
 * ViewPager of child service pages, and handling for service selections. onCreateView binds the
 * views with ButterKnife and sets the activity, session helper, dialog manager and preferences
 * fields that the other methods use. It also installs two app-bar offset listeners and fills the
 * header from DashboardActivity and ConsultationConfig branding. onResume starts polling upcoming
 * appointments into the activity when the activity already has banner appointments, and each poll
 * schedules the next one while the fragment stays resumed. onDestroyView releases the bound views.
 */
package com.evvario.allyhealth.fragments.dashboard;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.adapters.DashboardTabsAdapter;
import com.evvario.allyhealth.fragments.services.CareTeam;
import com.evvario.allyhealth.fragments.services.ServicesAll;
import com.evvario.allyhealth.utils.AppBarStateListener;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.constant.AgeCalculator;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.patient.PatientApiClient;
import app.callback.IndexListener;
import app.visit.model.Appointment;
import app.visit.model.AppointmentList;

import retrofit2.Response;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServicesMain extends Fragment implements IndexListener {

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Filled by ServicesMain_ViewBinding during ButterKnife.bind in onCreateView, and set to null
     * again by unbind in onDestroyView.
     */
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.dash_linear_collapsing_t1)
    TextView dashLinearCollapsingT1;
    @BindView(R.id.dash_linear_collapsing_t2)
    TextView dashLinearCollapsingT2;
    @BindView(R.id.dash_linear_collapsing)
    LinearLayout dashLinearCollapsing;
    @BindView(R.id.fragDashServicesFrameLayout)
    FrameLayout fragDashServicesFrameLayout;
    @BindView(R.id.getcarenow)
    ImageView getcarenow;
    @BindView(R.id.getcarenow2)
    ImageView getcarenow2;

    @BindView(R.id.vpServices)
    ViewPager vpServices;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;

    /** The pause between two requests of the upcoming appointments while the tab is shown. */
    private static final long UPCOMING_POLL_MILLIS = 30000;

    /**
     * Returned by ButterKnife.bind. A single unbind per created view is required, because a second
     * unbind throws.
     */
    private Unbinder unbinder;
    private DashboardActivity dashboardActivity;
    private AppBarState appBarState = AppBarState.IDLE;
    /**
     * Used only to read the primary member's birthdate for the mental-health age check.
     */
    private FaqDatabaseHelper userSession;
    /**
     * Shows the under-10 notice when mental health support is chosen.
     */
    private ErrorDialogManager cacheManager;
    /**
     * Supplies the token and patient id sent with the scheduled-appointments request.
     */
    private PreferenceStore prefs;
    /**
     * Stores the date format string in the arguments bundle under the key "showDateFormat".
     */
    public static ServicesMain newInstance(String showDateFormat) {
        ServicesMain myFragment = new ServicesMain();
        Bundle args = new Bundle();
        args.putSerializable("showDateFormat", showDateFormat);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts only when the activity already holds a non-empty banner appointment list,
        // so a user with none triggers no request here.
        if (dashboardActivity != null && dashboardActivity.getBannerAppointments() != null && !dashboardActivity.getBannerAppointments().isEmpty()) {
            fetchUpcomingAppointments();
        }
    }

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread, where the
     * activity and views are touched. Errors and completion are only logged, so a failed request
     * ends polling until the next onResume.
     */
    public void fetchUpcomingAppointments(){
        PatientApiClient.patientApi.getScheduledAppointments(prefs.getRaldaFenToken(), prefs.getRaldaFenPtientId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<AppointmentList>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.d("onError","onError");
                    }

                    @Override
                    public void onCompleted() {
                        Log.d("complete","complete");
                    }

                    @Override
                    public void onNext(Response<AppointmentList> appointmentListResponse) {
                        Log.d("getUpComingAppointment","hit");
                        // Any status other than 200 is dropped without updating the activity or
                        // scheduling another poll.
                        if (appointmentListResponse.code() == 200) {
                            if (appointmentListResponse.body()!=null && dashboardActivity!=null) {
                                dashboardActivity.updateAppointmentsList(appointmentListResponse.body().getAppointments());
                            }
                            // requests again after a pause as long as appointments are returned and the tab is shown
                            if (appointmentListResponse.body() != null && !appointmentListResponse.body().getAppointments().isEmpty() && isResumed()) {
                                // The runnable checks isResumed again when it fires 30000 ms
                                // later, because the fragment may have paused in between. Posting
                                // on vpServices runs it on the main thread.
                                vpServices.postDelayed(() -> { if (isResumed()) fetchUpcomingAppointments(); }, UPCOMING_POLL_MILLIS);
                            }
                        }
                    }

                });
    }

    /**
     * Relies on page 0 of the pager adapter being ServicesAll and page 1 being CareTeam;
     * instantiateItem hands back those page fragments, and the casts fail if the order changes.
     * The pager adapter must already be set, so this works only after onCreateView.
     */
    public void refreshChildren(boolean visibility) {
        ServicesAll servicesAll = (ServicesAll) vpServices.getAdapter().instantiateItem(vpServices, 0);
        servicesAll.setAppointmentsVisible(visibility);
        CareTeam careTeam = (CareTeam) vpServices.getAdapter().instantiateItem(vpServices, 1);
        careTeam.setVisibleToUser(visibility);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 reloads the dashboard data whatever the result code.
        if(requestCode == 111){
                dashboardActivity.loadData(getActivity());
        }
    }

    @Override
    public void onIndexNamed(int index, String title) {
        // Titles are matched to string resources ignoring case, so the displayed title text
        // decides the branch, not the index.
        if(title.equalsIgnoreCase(getString(R.string.talk_to_doctor))){
            // The doctor call is blocked when the next appointment is within 24 hours. It is also
            // blocked when the first banner appointment has a provider whose speciality is "General
            // Medical" or "Pediatrics", ignoring case. The isEmpty check guards get(0).
            if(dashboardActivity.isWithin24HoursOrLater(dashboardActivity.getVideoAppointmentLimit()) || !dashboardActivity.getBannerAppointments().isEmpty() && (dashboardActivity.getBannerAppointments().get(0).getProvider() != null && (dashboardActivity.getBannerAppointments().get(0).getProvider().getSpeciality().equalsIgnoreCase("General Medical") || dashboardActivity.getBannerAppointments().get(0).getProvider().getSpeciality().equalsIgnoreCase("Pediatrics")))){
                // The blocked flag is stored on the activity in both branches, so it always
                // reflects the latest doctor-call attempt.
                dashboardActivity.showAppointmentTimingDialog();
                dashboardActivity.setDoctorCallBlocked(true);
            }else {
                dashboardActivity.setDoctorCallBlocked(false);
                dashboardActivity.openServiceActivity(title);
            }
        }else if(title.equalsIgnoreCase(getString(R.string.mental_health_support))){
            // The age is computed from the primary member's birthdate: an age of 9 shows the
            // behavioral-health notice, and an age of 10 opens the service.
            if (AgeCalculator.getAge(userSession.getPrimaryDependentMember().getPrimary().getBirthdate()) < 10) {
                cacheManager.showDialog(getResources().getString(R.string.behavioral_health_under10yr), "BehavioralHealth", null);
            }else{
                dashboardActivity.openServiceActivity(title);
            }
        }
        else{
            // Every other title goes straight to the service screen.
            dashboardActivity.openServiceActivity(title);
        }
    }

    @Override
    public void onIndexSelected(int index) { }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dash_services, container, false);
        // Binding must precede every use of the annotated fields below.
        unbinder = ButterKnife.bind(this, root);
        // Whatever getActivity() returns must be a DashboardActivity, or null, for this cast to succeed.
        dashboardActivity = (DashboardActivity) getActivity();
        userSession = new FaqDatabaseHelper(getActivity());
        cacheManager = ErrorDialogManager.getInstance(dashboardActivity);
        prefs = new PreferenceStore(getContext());
        // Fades the header text as the bar scrolls. Fully collapsed (absolute offset equal to the
        // scroll range) gives alpha 0, and offset 0 gives alpha 1. In between, an offset of -100
        // gives 1 - (0.1 * 3) = 0.7. The null check covers callbacks that arrive after unbind.
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (dashLinearCollapsing != null) {
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    {
                        dashLinearCollapsing.setAlpha(0.0f);

                    }
                } else if (verticalOffset == 0) {
                    dashLinearCollapsing.setAlpha(1.0f);

                } else {
                    dashLinearCollapsing.setAlpha(1.0f - ((verticalOffset / -1000f) * 3));
                }
            }
        });

        // The expanded state hides the frame layout and the collapsed state shows it. Other states
        // leave its visibility as it was.
        appBar.addOnOffsetChangedListener(new AppBarStateListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateListener.AppBarState state) {
                Log.d("STATEaddw", state.name());
                String alpha = String.valueOf(dashLinearCollapsing.getAlpha());
                if (state.name().toString().equals("EXPANDED") || alpha.equals(1.0F)) {
                    fragDashServicesFrameLayout.setVisibility(View.GONE);
                } else if (state.name().toString().equals("COLLAPSED")) {
                    fragDashServicesFrameLayout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onScrollChange(View nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });


        // The branding list is indexed directly. Index 2 holds the image source for both banners, and
        // index 4 the colour string for the tints. A non-empty list therefore needs at least five
        // entries.
        if (!ConsultationConfig.getInstance().getBranding().isEmpty() && getActivity()!=null){
            // The same image source is loaded into both banner image views.
            if (ConsultationConfig.getInstance().getBranding().get(2)!=null) {
                Glide.with(getActivity()).load(ConsultationConfig.getInstance().getBranding().get(2)).into(getcarenow);
                Glide.with(getActivity()).load(ConsultationConfig.getInstance().getBranding().get(2)).into(getcarenow2);
            }
            if (ConsultationConfig.getInstance().getBranding().get(4)!=null) {
                // The same parsed colour tints both the frame layout and the app bar.
                fragDashServicesFrameLayout.setBackgroundTintList(ColorStateList.valueOf(HealthUtils.parseColorOrDefault(ConsultationConfig.getInstance().getBranding().get(4), R.color.primaryYellow)));
                appBar.setBackgroundTintList(ColorStateList.valueOf(HealthUtils.parseColorOrDefault(ConsultationConfig.getInstance().getBranding().get(4), R.color.primaryYellow)));
            }
        }

        // Any exception while filling the header is only logged, so the pager below is still set
        // up.
        try {

            dashLinearCollapsingT1.setText(dashboardActivity.getQHS());
            // With service text present, it goes in the second line, coloured from getUrlData.
            // Without it, the first line is pushed down by margins in pixels, the second line is
            // hidden, and the second banner is sized to 900 by 500 pixels.
            if (dashboardActivity.getServiceListItems() != null && !dashboardActivity.getServiceListItems().isEmpty()) {
                dashLinearCollapsingT2.setText(dashboardActivity.getServiceListItems());
                dashLinearCollapsingT2.setTextColor(HealthUtils.parseColorOrDefault(dashboardActivity.getUrlData(), R.color.white));
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dashLinearCollapsingT1.getLayoutParams();
                params.setMargins(16, 200, 16, 0);
                dashLinearCollapsingT1.setLayoutParams(params);
                dashLinearCollapsingT2.setVisibility(View.GONE);
                getcarenow2.getLayoutParams().width = 900;
                getcarenow2.getLayoutParams().height = 500;
            }
            // Runs in both branches, after them, giving the first line the tenant colour.
            dashLinearCollapsingT1.setTextColor(HealthUtils.parseColorOrDefault(dashboardActivity.getTenantBGColor(), R.color.white));
        }catch (Exception e){
            Log.d("Error: ",e.toString());
        }
        DashboardTabsAdapter adapter = new DashboardTabsAdapter(getContext(), getChildFragmentManager(), 1);
        vpServices.setAdapter(adapter);
        // The tabs are built from the adapter's pages, so the adapter must be set first.
        tabLayout.setupWithViewPager(vpServices);
        // Keeps up to three pages on each side alive, so the two pages that refreshChildren casts
        // stay created while the user switches tabs.
        vpServices.setOffscreenPageLimit(3);
        return root;
    }
}
