/*
 * Runs the dashboard's "More" tab: three vertical menus, a horizontal strip showing the primary
 * account holder and family members, social-link icons and a version label. Both the menu adapters
 * and the member-strip adapter are handed this fragment's onItemAction as their callback; it maps
 * a list key and row index to a screen launch or, for member cards, to a confirmation that leads
 * to switchUser. refreshMemberList rebuilds seven parallel lists from the profile cached in
 * profileStore, and loadCurrentProfile and switchUser both write a fresh profile into that cache
 * before calling it. Network-dependent loads first check loginGate, which either runs the load at
 * once or shows a retry dialog. Results from the account-details and family screens return through
 * onActivityResult under request codes 1001 and 113.
 */
package com.evvario.allyhealth.fragments.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.AccountDetailsActivity;
import com.evvario.allyhealth.activities.AddFamilyMemberActivity;
import com.evvario.allyhealth.activities.Appointments;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.activities.FAQActivity;
import com.evvario.allyhealth.activities.FamilyDependentsActivity;
import com.evvario.allyhealth.activities.HelpSupportActiviy;
import com.evvario.allyhealth.activities.InsuranceInformationActivity;
import com.evvario.allyhealth.activities.PrimaryCarePhysicianActivity;
import com.evvario.allyhealth.activities.SettingsActivity;
import com.evvario.allyhealth.activities.StartConsultation;
import com.evvario.allyhealth.adapters.DependentsAdapter;
import com.evvario.allyhealth.adapters.MoreAdapter;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.callback.ActionListener;
import app.callback.NameCountListener;
import app.account.LoginResponse;
import app.account.Member;
import app.model.pharmacy.Pharmacy;
import app.cache.viewmodel.CacheViewModel;
import app.viewmodel2.CountViewModel;
import app.viewmodel2.DetailViewModel;

import java.util.ArrayList;
import java.util.List;

public class FragmentDashMore extends Fragment implements NameCountListener {

    /**
     * Kept so switchUser can attach a global layout listener to the inflated tree after the
     * fragment's view is built.
     */
    View rootView;
    Unbinder unbinder;
    /**
     * Icon and label lists for the three menus; they are fields, so they survive while only the
     * view is destroyed, which is why onCreateView clears them before filling them again.
     */
    ArrayList<Integer> accountIconIds = new ArrayList<>();
    ArrayList<String> accountLabels = new ArrayList<>();
    ArrayList<Integer> healthIconIds = new ArrayList<>();
    ArrayList<String> healthLabels = new ArrayList<>();
    ArrayList<Integer> helpIconIds = new ArrayList<>();
    ArrayList<String> helpLabels = new ArrayList<>();
    @BindView(R.id.more_recyclerViewHealth)
    RecyclerView moreRecyclerHealth;
    @BindView(R.id.more_recyclerViewAccount)
    RecyclerView moreRecyclerAccount;
    @BindView(R.id.more_recyclerViewHelpsupport)
    RecyclerView moreRecyclerHelpsupport;
    @BindView(R.id.dependentsRecyclerViewRoot)
    RecyclerView dependentsRecyclerView;
    @BindView(R.id.more_nestedscrollview)
    NestedScrollView moreNestedscrollview;
    @BindView(R.id.more_my_health_header)
    TextView moreMyHealthHeader;
    @BindView(R.id.more_my_account_header)
    TextView moreMyAccountHeader;
    @BindView(R.id.more_my_helpsupport_header)
    TextView moreMyHelpsupportHeader;
    @BindView(R.id.addNewDependentLLayout)
    LinearLayout addNewDependentLLayout;
    @BindView(R.id.lbl_current_user)
    TextView lbl_current_user;
    @BindView(R.id.more_fb)
    ImageView moreFb;
    @BindView(R.id.more_linkedin)
    ImageView moreLinkedin;
    @BindView(R.id.more_blog)
    ImageView moreBlog;
    @BindView(R.id.more_twitter)
    ImageView moreTwitter;
    @BindView(R.id.more_connect_with_us)
    TextView moreConnectWithUsText;
    @BindView(R.id.progressBarRlayout)
    RelativeLayout progressBarRlayout;
    @BindView(R.id.moreSwitchUserPb)
    ProgressBar moreSwitchUserPb;
    @BindView(R.id.tvDefaultUser)
    TextView tvDefaultUser;
    @BindView(R.id.tvVersionNo)
    TextView tvVersionNo;
    /**
     * Reassigned for each menu in onCreateView and again in refreshMemberList, so after setup
     * these hold only the last adapter and manager created; each RecyclerView keeps its own.
     */
    MoreAdapter menuAdapter;
    LinearLayoutManager layoutManager;
    DashboardActivity dashboardActivity;
    /**
     * Read from the cached primary member in onCreateView and passed to the settings screen; it
     * stays null when no cached primary exists.
     */
    String userEmail;
    /**
     * Network gate for every remote load here: isNetworkAvailable decides between running the load
     * directly and showing a dialog whose primary action retries it.
     */
    private NoInternetDialog loginGate;
    private ErrorDialogManager dialogHelper;
    /**
     * Local cache of the primary, dependents and parent returned by the profile calls;
     * refreshMemberList reads only from here, so it must be written before the strip is rebuilt.
     */
    private FaqDatabaseHelper profileStore;
    /**
     * Seven parallel lists feeding DependentsAdapter, where index i in every list describes the
     * same card; each list is cleared, appended to and trimmed in lockstep by refreshMemberList,
     * and onItemAction reads them by the tapped position.
     */
    private final ArrayList<String> userNameList = new ArrayList<>();
    private final ArrayList<String> profileUrl = new ArrayList<>();
    private final ArrayList<String> patientIdList = new ArrayList<>();
    private final ArrayList<Boolean> userStatusList = new ArrayList<>();
    private final ArrayList<Boolean> signUpStatusList = new ArrayList<>();
    private final ArrayList<Boolean> familyAccessStatusList = new ArrayList<>();
    private final ArrayList<Boolean> switchAccessList = new ArrayList<>();

    private AppPreferences userPrefs;
    /**
     * Last profile read from profileStore; if the store later returns null the previous value is
     * kept and still used to put the primary at the front of the strip.
     */
    private LoginResponse familyResponse;
    /**
     * Starts as an empty Member so refreshMemberList can call getUsername on it before any profile
     * has been cached.
     */
    private Member currentMember = new Member();
    private List<Member> members = new ArrayList<>();

    /**
     * Set by loadSelectedPharmacy and passed to the pharmacy screen; it is null until that load
     * returns a pharmacy, and is reset to null when it returns none.
     */
    private Pharmacy selectedPharmacy;

    /**
     * Used both as the dialog tag for every member-strip dialog and as the "whoseCalling" extra
     * for the add-member screen.
     */
    String callerTag = "SwitchUserActivity";

    /**
     * Record id of the member to switch to; onItemAction sets it before the confirmation dialog,
     * and switchUser reads it later, so switchUser depends on that order.
     */
    private int selectedUserId;

    /**
     * Taken from getIsParentLogin in onCreateView. When false, refreshMemberList drops the card at
     * index 1 and onItemAction ignores member-card taps entirely.
     */
    private boolean showCurrentUserFirst;

    /**
     * Reloads the profile after the account-details screen returns OK; offline, the dialog's retry
     * calls loadCurrentProfile without checking the network again, and its other action moves the
     * bottom navigation to the services tab.
     */
    private void refreshIfLoggedIn() {
        if (loginGate.isNetworkAvailable()) {
            loadCurrentProfile();
        } else {
            loginGate.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadCurrentProfile();
                }

                @Override
                public void onSecondaryAction() {
                    dashboardActivity.getBottomNavigation().setSelectedItemId(R.id.navigation_services);
                }
            });
        }
    }

    /**
     * Same network gate as refreshIfLoggedIn but for the account switch; declining the offline
     * dialog does nothing, so the user stays on this tab as the current account.
     */
    private void switchUserOrLogin() {
        if (loginGate.isNetworkAvailable()) {
            switchUser();
        } else {
            loginGate.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    switchUser();
                }

                @Override
                public void onSecondaryAction() {

                }
            });
        }
    }

    /**
     * Fetches the full profile with the stored auth token and, when it arrives, caches it and
     * rebuilds the member strip; a null result only dismisses the offline dialog.
     */
    private void loadCurrentProfile() {
        DetailViewModel vm = new DetailViewModel();
        // The server expects the scheme prefix "Token " before the stored value, e.g. a stored
        // "abc" is sent as "Token abc".
        vm.load("Token " + new AppPreferences(getActivity()).getLoginAuthToken(), dialogHelper);
        // Each call creates a new view model and observer tied to this fragment's lifecycle, so
        // the callback stops once the fragment is destroyed.
        vm.getResult().observe(this, profile -> {
            // Dismissed on every result because the retry path may have left the offline dialog on
            // screen.
            loginGate.dismiss();
            if (profile != null) {
                // Writing the cache first matters: refreshMemberList reads only profileStore, so
                // calling it before this line would redraw the old members.
                profileStore.savePrimaryDependentMember(profile.getPrimary(), profile.getDependents(), profile.getParent());
                refreshMemberList();
                // The header icon is refreshed only on API 26 and above and only when the primary
                // has an image; otherwise the activity keeps its current icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String latestIcon = profile.getPrimary().getImage();
                    if (latestIcon != null) {
                        dashboardActivity.setThumbUrl(latestIcon);
                        dashboardActivity.loadProfileIcon(latestIcon);
                    }
                }
            }
        });
    }

    /**
     * Loads the pharmacy linked to the current Ralda Fen patient and mirrors it into
     * selectedPharmacy and the stored pharmacy id, so the health menu can pass it on.
     */
    private void loadSelectedPharmacy() {
        CacheViewModel vm = new CacheViewModel(getActivity());
        // Uses the token and patient id that switchUser stores, so after a switch this load
        // targets the new account.
        vm.loadCurrentPharmacy(userPrefs.getRaldaFenToken(), userPrefs.getRaldaFenPtientId());

        vm.getCurrentPharmacy().observe(this, relations -> {
            if (relations == null) {
                selectedPharmacy = null;
                // A null result clears both the field and the stored id, with 0.0 used as "no
                // pharmacy".
                userPrefs.setPatientPharmacyId(0.0);
                return;
            }
            Pharmacy thisPharmacy = relations.getPharmacy();

            if (thisPharmacy != null) {
                selectedPharmacy = thisPharmacy;
                // The pharmacy id is truncated to an int before storing, e.g. an id of 42.0 is
                // stored as 42.
                userPrefs.setPatientPharmacyId(selectedPharmacy.getId().intValue());
            } else {
                selectedPharmacy = null;
                userPrefs.setPatientPharmacyId(0.0);
            }
        });
    }

    /**
     * Creates the fragment with no arguments; all state is loaded later from preferences and the
     * profile cache.
     */
    public static FragmentDashMore newInstance() {
        return new FragmentDashMore();
    }

    /**
     * Rebuilds the member strip from profileStore. Dependents come first, or the parent alone when
     * there are no dependents, then the primary is inserted at index 0, and when
     * showCurrentUserFirst is false index 1 is removed. Needs userPrefs, profileStore and the
     * bound views to exist, so it can only run after onCreateView's setup.
     */
    private void refreshMemberList() {
        if (profileStore.getPrimaryDependentMember() != null) {
            familyResponse = profileStore.getPrimaryDependentMember();
            members = familyResponse.getDependents();
            currentMember = familyResponse.getParent();
        }

        // The add-dependent row is managed only while adding dependents is not restricted. It is
        // hidden once the current member has a username.
        if (!userPrefs.getDependentRestrict()) {
            if (currentMember.getUsername() != null) {
                addNewDependentLLayout.setVisibility(View.GONE);
            } else {
                addNewDependentLLayout.setVisibility(View.VISIBLE);
            }
        }

        // Clearing lists
        userNameList.clear();
        patientIdList.clear();
        signUpStatusList.clear();
        familyAccessStatusList.clear();
        switchAccessList.clear();
        userStatusList.clear();
        profileUrl.clear();
        // Each dependent adds one entry to every list, with null for a missing image so profileUrl
        // stays the same length as the others; a null dependents list is handled like an empty
        // one.
        if (members != null && !members.isEmpty()) {
            for (int i = 0; i < members.size(); i++) {
                userNameList.add(members.get(i).getFirstName() + " " + members.get(i).getLastName());
                patientIdList.add(members.get(i).getUsername());
                userStatusList.add(members.get(i).getChild());
                signUpStatusList.add(members.get(i).getRegistered());
                familyAccessStatusList.add(members.get(i).getEmailInvite());
                switchAccessList.add(members.get(i).getPermissionAllowToPrimary());
                if (members.get(i).getImage() != null) {
                    profileUrl.add(members.get(i).getImage());
                } else {
                    profileUrl.add(null);
                }
            }
        } else if (currentMember.getUsername() != null) {
            // With no dependents, the parent fills the strip, but only when it has a username;
            // with neither, only the primary can appear.
            userNameList.add(currentMember.getFirstName() + " " + currentMember.getLastName());
            patientIdList.add(currentMember.getUsername());
            userStatusList.add(currentMember.getChild());
            signUpStatusList.add(currentMember.getRegistered());
            familyAccessStatusList.add(currentMember.getEmailInvite());
            switchAccessList.add(currentMember.getPermissionAllowToPrimary());
            if (currentMember.getImage() != null) {
                profileUrl.add(currentMember.getImage());
            } else {
                profileUrl.add(null);
            }
        }

        // Primary user goes to the front of the lists
        if (familyResponse != null) {
            // Inserting at 0 shifts everything else right by one, which is why onItemAction reads
            // members.get(count - 1) for card count.
            userNameList.add(0, familyResponse.getPrimary().getFirstName() + " " + familyResponse.getPrimary().getLastName());
            patientIdList.add(0, familyResponse.getPrimary().getUsername());
            userStatusList.add(0, familyResponse.getPrimary().getChild());
            signUpStatusList.add(0, familyResponse.getPrimary().getRegistered());
            familyAccessStatusList.add(0, familyResponse.getPrimary().getEmailInvite());
            switchAccessList.add(0, familyResponse.getPrimary().getPermissionAllowToPrimary());
            if (familyResponse.getPrimary().getImage() != null) {
                profileUrl.add(0, familyResponse.getPrimary().getImage());
            } else {
                profileUrl.add(0, null);
            }
        }

        // Example: primary plus dependents A, B, C gives [primary, A, B, C]; without
        // showCurrentUserFirst the card at index 1 is removed, leaving [primary, B, C]. The size
        // check keeps a one-card list from being touched.
        if (!showCurrentUserFirst) {
            if (userNameList.size() > 1)
                userNameList.remove(1);
            if (patientIdList.size() > 1)
                patientIdList.remove(1);
            if (userStatusList.size() > 1)
                userStatusList.remove(1);
            if (signUpStatusList.size() > 1)
                signUpStatusList.remove(1);
            if (familyAccessStatusList.size() > 1)
                familyAccessStatusList.remove(1);
            if (switchAccessList.size() > 1)
                switchAccessList.remove(1);
            if (profileUrl.size() > 1)
                profileUrl.remove(1);
        }

        // A new adapter over the same list objects is set on each rebuild, so the strip shows the
        // freshly filled lists without a separate notify call.
        dependentsRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        dependentsRecyclerView.setLayoutManager(layoutManager);
        // this::onItemAction makes card taps arrive with the "layout" key and the card position.
        DependentsAdapter adapter = new DependentsAdapter(userNameList, patientIdList, userStatusList, signUpStatusList,
                familyAccessStatusList, switchAccessList, profileUrl, getActivity(), this::onItemAction, callerTag);
        dependentsRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings created in onCreateView, since the fragment can
        // outlive its view.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, together with hiding the activity banner.
        tvVersionNo.setText(HealthUtils.getVersionLabel(requireContext()));
        if (dashboardActivity != null) {
            dashboardActivity.setBannerVisibility(false);

            // The pharmacy is loaded only when the Ralda Fen service is active; offline, declining
            // the retry moves the bottom navigation to the services tab.
            if (dashboardActivity.isRaldafenActive()) {
                if (loginGate.isNetworkAvailable()) {
                    loadSelectedPharmacy();
                } else {
                    loginGate.show(new ActionListener() {
                        @Override
                        public void onPrimaryAction() {
                            loadSelectedPharmacy();
                        }

                        @Override
                        public void onSecondaryAction() {
                            dashboardActivity.getBottomNavigation().setSelectedItemId(R.id.navigation_services);
                        }
                    });
                }
            }
        }
    }

    /**
     * Switches the session to selectedUserId and stores the new token, names, gender and RaldaFen
     * credentials in userPrefs. The progress overlay is shown first and hidden on every outcome:
     * success, error result and null result.
     */
    public void switchUser() {
        // The overlay goes up before the request; each branch of the observer below hides it
        // again.
        progressBarRlayout.setVisibility(View.VISIBLE);
        CountViewModel vm = new CountViewModel();
        // Sends the current auth token and the member chosen in onItemAction; the response carries
        // a new token for that member.
        vm.load("Token " + userPrefs.getLoginAuthToken(), selectedUserId, getActivity());
        // A new view model and observer are created for each switch, so repeated switches each get
        // their own observer.
        vm.getResult().observe(this, profile -> {
            if (profile != null) {
                // Cleared for any non-null response, including one that carries an error.
                userPrefs.setIsIcyRegister(false);
                if (profile.getError() == null) {
                    // The previous account's pharmacy id is reset before storing the new account's
                    // credentials; loadSelectedPharmacy sets it again on a later resume.
                    userPrefs.setPatientPharmacyId(0.0);
                    // The account's own RaldaFen credentials win over the primary's. Either way,
                    // both the RaldaFen user id and patient id are set from that patient id, when
                    // present. Integer.parseInt throws NumberFormatException on a non-numeric id.
                    if (profile.getRaldafenUser() != null) {
                        userPrefs.setRaldaFenToken("Bearer " + profile.getRaldafenUser().getJwtToken());
                        if (profile.getRaldafenUser().getPatientId() != null) {
                            userPrefs.setRaldaFenUserId(Integer.parseInt(profile.getRaldafenUser().getPatientId()));
                            userPrefs.setRaldaFenPtientId(Integer.parseInt(profile.getRaldafenUser().getPatientId()));
                        }
                    } else if (profile.getPrimary().getRaldafenUser() != null) {
                        userPrefs.setRaldaFenToken("Bearer " + profile.getPrimary().getRaldafenUser().getJwtToken());
                        if (profile.getPrimary().getRaldafenUser().getPatientId() != null) {
                            userPrefs.setRaldaFenUserId(Integer.parseInt(profile.getPrimary().getRaldafenUser().getPatientId()));
                            userPrefs.setRaldaFenPtientId(Integer.parseInt(profile.getPrimary().getRaldafenUser().getPatientId()));
                        }
                    }
                    // The label and stored names come from the response's primary, which after a
                    // switch is the member switched to.
                    lbl_current_user.setText(getString(R.string.currently_logged_in_as, profile.getPrimary().getFirstName() + " " + profile.getPrimary().getLastName()));
                    // Replacing the token here makes later calls such as loadCurrentProfile run as
                    // the new account.
                    userPrefs.setLoginAuthToken(profile.getToken());
                    userPrefs.setUserFirstName(profile.getPrimary().getFirstName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The age is stored only on API 26 and above; on older devices the
                        // previous value is left as it was.
                        userPrefs.setPatientAge(HealthUtils.yearsSince(profile.getPrimary().getBirthdate()));
                    }
                    userPrefs.setPatientGender(profile.getPrimary().getGender());

                    // Cached before refreshMemberList below so the strip is rebuilt from the new
                    // account's family.
                    profileStore.savePrimaryDependentMember(profile.getPrimary(), profile.getDependents(), profile.getParent());

                    // The activity's counts are reset before it reloads its data for the new
                    // account.
                    dashboardActivity.resetValidBubbleCount();

                    dashboardActivity.loadData(getActivity());

                    // Dismissed here because the switch may have started from the offline dialog's
                    // retry.
                    loginGate.dismiss();

                    progressBarRlayout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getString(R.string.user_switched), Toast.LENGTH_SHORT).show();
                    refreshMemberList();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String latestIcon = profile.getPrimary().getImage();
                        if (latestIcon != null) {
                            dashboardActivity.loadProfileIcon(latestIcon);
                        } else {
                            tvDefaultUser.setVisibility(View.VISIBLE);
                            new ViewUtils().setInitialsAvatar(tvDefaultUser, profile.getPrimary().getDisplayName());
                            // Without an image, an initials avatar is drawn from the display name
                            // and a layout listener is attached to the root view tree.
                            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new TvDefaultUserLayoutListener(this));
                        }
                    }
                    // The settings title changes on every successful switch, on any API level.
                    dashboardActivity.setSettingsMenuTitle(profile.getPrimary().getDisplayName());
                } else {
                    // An error in the response keeps all stored credentials unchanged and only
                    // shows it in a dialog.
                    dialogHelper.showDialog(profile.getError(), "TechnicalDifficultiesError", null);

                    loginGate.dismiss();

                    progressBarRlayout.setVisibility(View.GONE);
                }
            } else {
                // A null response leaves everything unchanged and only removes the dialogs and the
                // overlay.
                loginGate.dismiss();
                progressBarRlayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Click handler for the add-member row and the four social icons; menu rows are handled
     * through onItemAction instead.
     */
    @OnClick({R.id.addNewDependentLLayout,
            R.id.more_fb,
            R.id.more_linkedin,
            R.id.more_blog,
            R.id.more_twitter
    })
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.addNewDependentLLayout:
                intent = new Intent(getActivity(), AddFamilyMemberActivity.class);
                intent.putExtra("whoseCalling", callerTag);
                // Request code 113 is shared with the family screen; onActivityResult rebuilds the
                // strip when the result reports that a dependent was added.
                startActivityForResult(intent, 113);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;

            case R.id.more_fb:
                // Each social icon opens a fixed web address through ACTION_VIEW, leaving the
                // choice of app to the system.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleCompany/")));
                break;
            case R.id.more_linkedin:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/examplecompany/")));
                break;
            case R.id.more_blog:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.examplecompany.example/blog/")));
                break;
            case R.id.more_twitter:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplecompany?lang=en")));
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters: views must be bound and userPrefs, loginGate and profileStore
        // created before refreshMemberList runs.
        rootView = inflater.inflate(R.layout.fragment_dash_more, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        userPrefs = new AppPreferences(getActivity());
        loginGate = new NoInternetDialog(getActivity());
        profileStore = new FaqDatabaseHelper(getActivity());
        // This cast requires the object returned by getActivity() to be a DashboardActivity; otherwise a
        // ClassCastException is thrown.
        dashboardActivity = (DashboardActivity) getActivity();
        // The error dialog manager is obtained for the activity, so dialogs raised here show on
        // the dashboard.
        dialogHelper = ErrorDialogManager.getInstance(dashboardActivity);

        // Tints the switch-user spinner with the primary yellow colour using SRC_ATOP blending.
        moreSwitchUserPb.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(getContext(), R.color.primaryYellow), BlendModeCompat.SRC_ATOP));
        // Must be read before refreshMemberList, which trims the strip based on it.
        showCurrentUserFirst = userPrefs.getIsParentLogin();

        refreshMemberList();
        // The email is taken from the cached primary only when both the cache and its primary
        // exist.
        if (profileStore.getPrimaryDependentMember() != null && profileStore.getPrimaryDependentMember().getPrimary() != null)
            userEmail = profileStore.getPrimaryDependentMember().getPrimary().getEmail();

        // Clearing first keeps the menus from gaining duplicate rows when the view is recreated
        // for the same fragment instance.
        healthIconIds.clear();
        healthLabels.clear();
        accountIconIds.clear();
        accountLabels.clear();
        helpIconIds.clear();
        helpLabels.clear();

        healthIconIds.add(R.drawable.ic_patient_information);
        healthIconIds.add(R.drawable.ic_appointment);
        healthIconIds.add(R.drawable.ic_pharmacy);
        healthIconIds.add(R.drawable.ic_primary_care_physician);

        healthLabels.add(getString(R.string.medical_history));
        healthLabels.add(getString(R.string.appointments));
        healthLabels.add(getString(R.string.pharmacy));
        healthLabels.add(getString(R.string.primary_care_physician));

        moreRecyclerHealth.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        moreRecyclerHealth.setLayoutManager(layoutManager);
        // The key passed here comes back as the name argument of onItemAction, and the row
        // position comes back as count.
        menuAdapter = new MoreAdapter(healthIconIds, healthLabels, this, "myhealth");
        moreRecyclerHealth.setAdapter(menuAdapter);

        accountIconIds.add(R.drawable.ic_account_details);
        accountIconIds.add(R.drawable.ic_family);
        accountIconIds.add(R.drawable.ic_insurance);
        accountIconIds.add(R.drawable.ic_questions);

        accountLabels.add(getString(R.string.account_details));
        accountLabels.add(getString(R.string.family_and_dependents));
        accountLabels.add(getString(R.string.insurance_information));
        accountLabels.add(getString(R.string.settings));

        moreRecyclerAccount.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        moreRecyclerAccount.setLayoutManager(layoutManager);
        menuAdapter = new MoreAdapter(accountIconIds, accountLabels, this, "myaccount");
        moreRecyclerAccount.setAdapter(menuAdapter);

        helpIconIds.add(R.drawable.ic_info);
        helpIconIds.add(R.drawable.ic_customer_service);
        helpIconIds.add(R.drawable.share_app);
        helpIconIds.add(R.drawable.ic_star);

        helpLabels.add(getString(R.string.faqs));
        helpLabels.add(getString(R.string.customer_service));
        helpLabels.add(getString(R.string.share_app));

        moreRecyclerHelpsupport.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        moreRecyclerHelpsupport.setLayoutManager(layoutManager);
        menuAdapter = new MoreAdapter(helpIconIds, helpLabels, this, "helpsupport");
        moreRecyclerHelpsupport.setAdapter(menuAdapter);

        // Shows the stored full name; switchUser later replaces this text with the new primary's
        // name.
        lbl_current_user.setText(getString(R.string.currently_logged_in_as, userPrefs.getUserFullName()));
        // Selecting the label lets a marquee-style TextView scroll a long name.
        lbl_current_user.setSelected(true);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are acted on; a cancelled screen leaves the tab as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    refreshIfLoggedIn();
                    break;
                case 113:
                    // A false or missing "isDependentAdded" extra means the strip is not rebuilt.
                    boolean isStatusChanged = data.getBooleanExtra("isDependentAdded", false);
                    if (isStatusChanged) {
                        refreshMemberList();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches a tap from any of the four lists: the name picks the list and count is the row
     * position, e.g. ("myaccount", 1) opens family and dependents. An unknown name leaves selected
     * at -1, which matches no case, so nothing happens.
     */
    @Override
    public void onItemAction(String name, int count) {
        String failureMessage;
        Intent intent;
        int selected = -1;
        switch (name) {
            case "myhealth":
                selected = 0;
                break;
            case "myaccount":
                selected = 1;
                break;
            case "helpsupport":
                selected = 2;
                break;
            case "layout":
                selected = 3;
                break;
        }
        switch (selected) {
            case 0:
                // Every "my health" row requires an RaldaFen subscription; otherwise a subscription
                // dialog is shown instead.
                if (dashboardActivity.isRaldafenActive()) {
                    // Row order here follows the order healthLabels was filled in onCreateView.
                    switch (count) {
                        case 0:
                            intent = new Intent(getActivity(), StartConsultation.class);
                            intent.putExtra("more_medical_history_key", true);
                            startActivity(intent);
                            dashboardActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                            break;
                        case 1:
                            intent = new Intent(getActivity(), Appointments.class);
                            startActivity(intent);
                            dashboardActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                            break;
                        case 2:
                            intent = new Intent(getActivity(), StartConsultation.class);
                            intent.putExtra("more_key", true);
                            // May be null if the pharmacy load has not returned or found nothing.
                            intent.putExtra("selected_pharmacy", selectedPharmacy);
                            startActivity(intent);
                            dashboardActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                            break;
                        case 3:
                            // Request code 102 is handed to the physician screen's own intent
                            // factory.
                            startActivity(PrimaryCarePhysicianActivity.createIntent(dashboardActivity, 102));
                            dashboardActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                            break;
                    }
                } else {
                    HealthUtils.showPhysicianUnavailable(dialogHelper);
                }
                break;

            case 1:
                switch (count) {
                    case 0:
                        intent = new Intent(getActivity(), AccountDetailsActivity.class);
                        intent.putExtra("themeColor", dashboardActivity.getDownColor());
                        // Started for a result so a change made there reloads the profile through
                        // refreshIfLoggedIn.
                        startActivityForResult(intent, 1001);
                        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                        break;

                    case 1:
                        intent = new Intent(getActivity(), FamilyDependentsActivity.class);
                        intent.putExtra("whoseCalling", "FragDashMore");
                        intent.putExtra("themeColor", dashboardActivity.getDownColor());
                        // Shares code 113 with the add-member row, so a dependent added on this
                        // screen also rebuilds the strip.
                        startActivityForResult(intent, 113);
                        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                        break;

                    case 2:
                        startActivity(new Intent(getActivity(), InsuranceInformationActivity.class));
                        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), SettingsActivity.class);
                        intent.putExtra("userProfileMail", userEmail);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                        break;
                }
                break;

            case 2:
                switch (count) {
                    case 0:
                        startActivity(new Intent(getActivity(), FAQActivity.class));
                        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                        break;

                    case 1:
                        startActivity(new Intent(getActivity(), HelpSupportActiviy.class));
                        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                        break;

                    case 2:
                        // Any exception from building or starting the chooser is caught and
                        // ignored, so the tap then does nothing.
                        try {
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://links.examplecompany.example/9D6W");
                            startActivity(Intent.createChooser(shareIntent, "choose one"));
                        } catch (Exception e) {
                        }
                        break;
                }

                break;

            case 3:
                // Card 0 is the primary and is never switched to; cards are handled only when
                // showCurrentUserFirst is set, which keeps the strip untrimmed so card count maps
                // to members.get(count - 1). Example: tapping card 2 picks dependent index 1 and
                // reads every flag at index 2.
                if (count > 0 && showCurrentUserFirst) {
                    if (members != null && !members.isEmpty()) {
                        selectedUserId = members.get(count - 1).getRecordId();
                    } else {
                        // With no dependents, the only other card is the parent, so its record id
                        // is used.
                        selectedUserId = currentMember.getRecordId();
                    }
                    // Boolean.TRUE.equals treats a null child flag as not a child, sending it down
                    // the adult branch.
                    if (Boolean.TRUE.equals(userStatusList.get(count))) {
                        // Only an explicit false blocks the switch; a null registration flag still
                        // reaches the confirmation dialog.
                        if (Boolean.FALSE.equals(signUpStatusList.get(count))) {
                            failureMessage = "Please register this member before accessing their account.";
                            dialogHelper.showDialog(failureMessage, callerTag, null);
                        } else {
                            //Show switch user dialog
                            String message = getString(R.string.switch_user_confirmation_message, userNameList.get(count));
                            dialogHelper.showDialog(message, callerTag, new ActionListener() {
                                @Override
                                public void onPrimaryAction() {
                                    switchUserOrLogin();
                                }

                                @Override
                                public void onSecondaryAction() {
                                }
                            });
                        }
                    } else {
                        // An adult card needs an explicit true registration flag; null or false
                        // both give the pending error.
                        if (Boolean.TRUE.equals(signUpStatusList.get(count))) {
                            if (Boolean.TRUE.equals(switchAccessList.get(count))) {
                                //Show Switch user dialog
                                String message = getString(R.string.switch_user_confirmation_message, userNameList.get(count));
                                dialogHelper.showDialog(message, callerTag, new ActionListener() {
                                    @Override
                                    public void onPrimaryAction() {
                                        switchUserOrLogin();
                                    }

                                    @Override
                                    public void onSecondaryAction() {
                                    }
                                });
                            } else {
                                // Without switch permission, a dependent is refused, but the
                                // parent card, shown only when there are no dependents, still gets
                                // the confirmation.
                                if (members != null && !members.isEmpty()) {
                                    dialogHelper.showDialog(getResources().getString(R.string.registered_not_authorized_error), callerTag, null);
                                } else {
                                    //Show Switch user dialog
                                    String message = getString(R.string.switch_user_confirmation_message, userNameList.get(count));
                                    dialogHelper.showDialog(message, callerTag, new ActionListener() {
                                        @Override
                                        public void onPrimaryAction() {
                                            switchUserOrLogin();
                                        }

                                        @Override
                                        public void onSecondaryAction() {
                                        }
                                    });
                                }
                            }
                        } else {
                            failureMessage = getResources().getString(R.string.pending_or_not_registered_error);
                            dialogHelper.showDialog(failureMessage, callerTag, null);
                        }
                    }
                }
                break;
        }
    }

}
