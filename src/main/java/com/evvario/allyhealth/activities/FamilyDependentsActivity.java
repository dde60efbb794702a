/*
 * Shows the signed-in user's family and lets the user add, edit, delete, authorize or switch into
 * a member. The family is a primary member, an optional parent and a list of dependents, all read
 * from a local store. onCreate reads the launch extras and calls updateDependentsView. That method
 * loads the stored LoginResponse into primaryMember, parentMember and dependentMembers, then
 * rebuilds eight parallel lists that feed DependentsAdapter. Row events come back through
 * onItemAction with a position that indexes both dependentMembers and those lists, so the two must
 * stay aligned. Network actions create a view model and observe its result on this activity; a
 * completed switch ends with setResult and finish.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.DependentsAdapter;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.constant.AgeCalculator;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.PreferenceStore;

import app.viewmodel2.AccountQueryViewModel;
import app.viewmodel2.CountViewModel;
import app.viewmodel2.DetailViewModel;
import app.viewmodel2.IndexedQueryViewModel;
import app.callback.ActionListener;
import app.callback.NameCountListener;
import app.account.Member;
import app.account.LoginResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements NameCountListener and passes itself to DependentsAdapter, so row taps arrive in
 * onItemAction as an event name plus a row position.
 */
public class FamilyDependentsActivity extends AppCompatActivity implements NameCountListener {

    /**
     * The views below are filled by ButterKnife.bind in onCreate, so none of them can be touched
     * before that call.
     */
    @BindView(R.id.consultation_img)
    ImageView consultationImg;
    @BindView(R.id.consultation_header)
    TextView consultationHeader;
    @BindView(R.id.switch_user_pb)
    ProgressBar switchUserPB;
    @BindView(R.id.add_family_member_bt)
    Button addFamilyMemberBt;
    @BindView(R.id.add_family_member_llayout)
    LinearLayout addFamilyMemberLlayout;
    @BindView(R.id.addFamilyDependentFb)
    FloatingActionButton addFamilyDependentFb;
    @BindView(R.id.parent_member_image)
    CircleImageView parentMemberImage;
    @BindView(R.id.parent_member_name)
    TextView parentMemberName;
    @BindView(R.id.parent_member_username)
    TextView parentMemberUsername;
    @BindView(R.id.primary_member_image)
    CircleImageView primaryMemberImage;
    @BindView(R.id.tv_default_user)
    TextView tvDefaultUser;
    @BindView(R.id.tv_default_parent)
    TextView tvDefaultParent;
    @BindView(R.id.primary_member_name)
    TextView primaryMemberName;
    @BindView(R.id.primary_member_username)
    TextView primaryMemberUsername;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.primary_account_holder_text)
    TextView primaryAccountHolderText;
    @BindView(R.id.iv_parent_marker)
    ImageView iv_parent_marker;
    @BindView(R.id.authorizeDeauthorizeBt)
    Button authorizeDeauthorizeBt;
    /**
     * Overlay holding the progress bar; it is shown while the authorize, create and switch
     * requests run and hidden when their results arrive.
     */
    @BindView(R.id.switch_user_p_b_rlayout)
    RelativeLayout switchUserPBRlayout;
    @BindView(R.id.primary_member_data_rlayout)
    RelativeLayout primaryMemberDataRlayout;
    @BindView(R.id.parent_member_data_rlayout)
    RelativeLayout parentMemberDataRlayout;
    @BindView(R.id.dependentsRecyclerView)
    RecyclerView dependentsRecyclerView;

    /**
     * Parallel per-dependent lists: entry i in each list describes dependentMembers entry i.
     * populateDependentLists fills them, clearDependentLists empties them, and deleteDependent
     * removes one index from all of them at once.
     */
    private final ArrayList<String> dependentNames = new ArrayList<>();
    /**
     * Filled from isActive(), the same source as dependentActiveStates.
     */
    private final ArrayList<Boolean> dependentAccountStates = new ArrayList<>();
    private final ArrayList<Boolean> dependentActiveStates = new ArrayList<>();
    private final ArrayList<String> dependentUsernames = new ArrayList<>();
    /**
     * Filled from getChild(); checkSwitchEligibility lets a TRUE entry through to the switch
     * confirmation without checking registration.
     */
    private final ArrayList<Boolean> dependentAdultFlags = new ArrayList<>();
    private final ArrayList<Boolean> dependentRegisteredFlags = new ArrayList<>();
    private final ArrayList<Boolean> dependentAuthorizedFlags = new ArrayList<>();
    private final ArrayList<String> dependentImageUrls = new ArrayList<>();
    /**
     * Reused across switchToDependent calls. Each call overwrites every key, except that
     * contact_number is removed when the dependent has no number, so an earlier dependent's number
     * is not sent.
     */
    private final HashMap<String, Object> switchUserParams = new HashMap<>();

    /**
     * Checks for a network connection and shows a retry dialog whose primary action re-runs the
     * pending step.
     */
    private NoInternetDialog loadingHelper;
    private FaqDatabaseHelper familyDataManager;
    private DependentsAdapter dependentsAdapter;
    /**
     * Starts as an empty Member, so getter calls work even when the store returns nothing and
     * bindFamilyData never replaces it.
     */
    private Member primaryMember = new Member();
    private Member parentMember = new Member();
    private PreferenceStore sessionManager;
    /**
     * Replaced by a new view model on every create or delete request.
     */
    private AccountQueryViewModel dependentRequest;
    /**
     * Comes from the "switchUser" launch extra and is false when there are no extras. Parent-row
     * taps and checkSwitchEligibility do nothing unless it is true.
     */
    private boolean switchUserMode;
    /**
     * Record id of the member picked last; performSwitchUser sets it and applySwitchedUser returns
     * it as "dependent_id".
     */
    private int dependentId;
    /**
     * When it equals "FragPatientInfo", the header changes, the close icon finishes with a
     * slide-down animation, and row taps lead to switching instead of editing.
     */
    private String whoseCalling;
    private ErrorDialogManager dialogHelper;
    /**
     * Sent back to the caller in onBackPressed. It is set from the add/edit form result and set to
     * true after a refresh that follows a delete.
     */
    private boolean dependentAdded;
    private List<Member> dependentMembers = new ArrayList<>();
    /**
     * 0 means de-authorize and 1 means authorize; onViewClicked picks it from the button label,
     * and the authorize request and its observer read it.
     */
    private int authorizeFlag;
    private String authorizeMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, and binding must run before
        // switchUserPB is tinted, because the bound fields are null until then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_dependents);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        loadingHelper = new NoInternetDialog(this);
        familyDataManager = new FaqDatabaseHelper(this);
        dialogHelper = ErrorDialogManager.getInstance(this);
        sessionManager = new PreferenceStore(this);
        // Tints the spinning drawable primaryYellow with SRC_ATOP, so its shape is kept and only
        // the colour is replaced.
        switchUserPB.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ContextCompat.getColor(this, R.color.primaryYellow), BlendModeCompat.SRC_ATOP));

        if (getIntent().getExtras() != null) {
            switchUserMode = getIntent().getExtras().getBoolean("switchUser");
        }

        // toString turns an extra of any type into a String; without the extra, whoseCalling stays
        // null.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("whoseCalling") != null) {
            whoseCalling = getIntent().getExtras().get("whoseCalling").toString();
        }

        // Calling equals on the constant keeps a null whoseCalling from throwing and sends it to
        // the default header.
        if ("FragPatientInfo".equals(whoseCalling)) {
            consultationImg.setImageResource(R.drawable.cross);
            consultationHeader.setText(getString(R.string.select_patient));
        } else {
            consultationImg.setImageResource(R.drawable.back_arrow_get_care_now);
            consultationHeader.setText(getString(R.string.family_nd_depedents));
        }

        updateDependentsView();
    }

    @OnClick({R.id.consultation_img, R.id.add_family_member_bt, R.id.addFamilyDependentFb, R.id.authorizeDeauthorizeBt,
            R.id.parent_member_data_rlayout})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view id for the ids listed in the OnClick annotation.
        switch (view.getId()) {
            // When opened from FragPatientInfo, the close icon finishes with a slide-down
            // animation and sets no result. Otherwise onBackPressed runs, which returns
            // dependentAdded.
            case R.id.consultation_img:
                if ("FragPatientInfo".equals(whoseCalling)) {
                    finish();
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    return;
                }
                onBackPressed();
                break;

            case R.id.add_family_member_bt:
            case R.id.addFamilyDependentFb:
                // Opens the add form with an empty not-registered list and request code 113, the
                // code onActivityResult checks.
                Intent intent = new Intent(this, AddFamilyMemberActivity.class);
                intent.putExtra("notRegDependentMember", (Parcelable[]) null);
                intent.putExtra("switchUser", switchUserMode);
                startActivityForResult(intent, 113);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;

            case R.id.authorizeDeauthorizeBt://Authorize/De-Authorize
                // The flag and message follow the current label, which bindFamilyData and the
                // authorize result set. A label matching neither text keeps the previous flag and
                // message.
                if (authorizeDeauthorizeBt.getText().equals("De-Authorize Primary Member")) {
                    authorizeFlag = 0;
                    authorizeMessage = getResources().getString(R.string.deauthorize_member_text);
                } else if (authorizeDeauthorizeBt.getText().equals("Authorize Primary Member")) {
                    authorizeFlag = 1;
                    authorizeMessage = getResources().getString(R.string.authorize_member_text);
                }
                // With a connection the confirmation shows at once. Without one, the retry
                // dialog's primary action dismisses it and shows the same confirmation, and its
                // secondary action closes the screen.
                if (loadingHelper.isNetworkAvailable()) {
                    dialogHelper.showDialog(authorizeMessage,
                            "FamilyDependentsAuthorizeMember", new ActionListener() {
                                @Override
                                public void onPrimaryAction() {
                                    authorizeOrDeauthorizePrimary();
                                }

                                @Override
                                public void onSecondaryAction() {
                                }
                            });
                } else {
                    loadingHelper.show(new ActionListener() {
                        @Override
                        public void onPrimaryAction() {
                            loadingHelper.dismiss();
                            dialogHelper.showDialog(authorizeMessage,
                                    "FamilyDependentsAuthorizeMember", new ActionListener() {
                                        @Override
                                        public void onPrimaryAction() {
                                            authorizeOrDeauthorizePrimary();
                                        }

                                        @Override
                                        public void onSecondaryAction() {
                                        }
                                    });
                        }

                        @Override
                        public void onSecondaryAction() {
                            finish();
                        }
                    });
                }
                break;

            // The parent row only reacts in switch mode; -1 tells performSwitchUser to use the
            // parent's id, or the primary's when there is no parent.
            case R.id.parent_member_data_rlayout:
                if (switchUserMode) {
                    dialogHelper.showDialog(getString(R.string.switch_user_confirmation_message,
                                    parentMemberName.getText().toString()),
                            FamilyDependentsActivity.class.getSimpleName(), new ActionListener() {
                                @Override
                                public void onPrimaryAction() {
                                    switchUser(-1);
                                }

                                @Override
                                public void onSecondaryAction() {
                                }
                            });
                }
                break;
        }
    }

    /**
     * Sends authorizeFlag with the session token. On success the label flips, so the next tap
     * sends the opposite flag. For example, "De-Authorize Primary Member" gives flag 0, and
     * success relabels the button "Authorize Primary Member", so the next tap sends 1.
     */
    private void authorizeOrDeauthorizePrimary() {
        switchUserPBRlayout.setVisibility(View.VISIBLE);
        IndexedQueryViewModel indexedQueryViewModel = new IndexedQueryViewModel();
        indexedQueryViewModel.load("Token " + sessionManager.getLoginAuthToken(),
                authorizeFlag, dialogHelper);
        // The observer is tied to this activity's lifecycle. A null response only hides the
        // overlay, and a detail message is shown before an error message.
        indexedQueryViewModel.getResult().observe(this, resp -> {
            switchUserPBRlayout.setVisibility(View.GONE);
            if (resp == null) {
                return;
            }

            if (resp.getSuccess() != null) {
                if (authorizeFlag == 0) {
                    authorizeDeauthorizeBt.setText("Authorize Primary Member");
                } else {
                    authorizeDeauthorizeBt.setText("De-Authorize Primary Member");
                }
            } else if (resp.getDetail() != null) {
                dialogHelper.showDialog(resp.getDetail(), "TechnicalDifficultiesError", null);
            } else if (resp.getError() != null) {
                dialogHelper.showDialog(resp.getError(), "TechnicalDifficultiesError", null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Code 113 covers both the add and the edit form. The list is only rebuilt when the form
        // reports isDependentAdded as true, and a false result overwrites an earlier true.
        if (requestCode == 113 && resultCode == RESULT_OK) {
            dependentAdded = data.getBooleanExtra("isDependentAdded", false);

            if (dependentAdded) {
                updateDependentsView();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Always finishes with RESULT_OK and carries dependentAdded, even when nothing changed.
        Intent intent = new Intent();
        intent.putExtra("isDependentAdded", dependentAdded);
        setResult(RESULT_OK, intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        super.onBackPressed();
    }

    private void updateDependentsView() {
        // Reads the family from the local store rather than the network, so the screen shows
        // whatever was last saved.
        LoginResponse responseBean = familyDataManager.getPrimaryDependentMember();
        bindFamilyData(responseBean);

        // The lists are emptied before refilling, so a repeat call does not append a second copy
        // of each dependent.
        clearDependentLists();

        if (dependentMembers != null && !dependentMembers.isEmpty()) {
            populateDependentLists();
        }

        // Visibility rules. With dependents, the list shows, and so does the add button unless
        // adding is disabled. With a parent but no dependents, both add controls are hidden.
        // Otherwise the add-member panel shows only when the primary member has getRaldafenUser()
        // data and adding is enabled.
        if (dependentMembers != null && !dependentMembers.isEmpty()) {
            addFamilyMemberLlayout.setVisibility(View.GONE);
            dependentsRecyclerView.setVisibility(View.VISIBLE);
            if (!sessionManager.getDependentRestrict()) {
                addFamilyDependentFb.setVisibility(View.VISIBLE);
            }
        } else if (parentMember.getDisplayName() != null) {
            addFamilyMemberLlayout.setVisibility(View.GONE);
            addFamilyDependentFb.setVisibility(View.GONE);
        } else {
            if (primaryMember.getRaldafenUser() != null) {
                if (!sessionManager.getDependentRestrict()) {
                    addFamilyMemberLlayout.setVisibility(View.VISIBLE);
                } else {
                    addFamilyMemberLlayout.setVisibility(View.GONE);
                }
                addFamilyDependentFb.setVisibility(View.GONE);
            } else {
                addFamilyMemberLlayout.setVisibility(View.GONE);
                addFamilyDependentFb.setVisibility(View.GONE);
            }
            dependentsRecyclerView.setVisibility(View.GONE);
        }

        // A new layout manager and adapter replace the old ones on every call, so list positions
        // start fresh after each rebuild.
        dependentsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        dependentsRecyclerView.setLayoutManager(linearLayoutManager);
        dependentsAdapter = new DependentsAdapter(dependentNames, dependentActiveStates,
                dependentUsernames, dependentAdultFlags, dependentRegisteredFlags, dependentAccountStates,
                dependentAuthorizedFlags, dependentImageUrls, this, this, FamilyDependentsActivity.class.getSimpleName());

        dependentsRecyclerView.setAdapter(dependentsAdapter);
    }

    private void clearDependentLists() {
        dependentNames.clear();
        dependentUsernames.clear();
        dependentAdultFlags.clear();
        dependentAccountStates.clear();
        dependentActiveStates.clear();
        dependentAuthorizedFlags.clear();
        dependentImageUrls.clear();
        dependentRegisteredFlags.clear();
    }

    private void populateDependentLists() {
        // Each dependent adds exactly one entry to each of the eight lists, which keeps positions
        // aligned with dependentMembers.
        for (int index = 0; index < dependentMembers.size(); index++) {
            dependentNames.add(dependentMembers.get(index).getDisplayName());
            dependentActiveStates.add(dependentMembers.get(index).isActive());
            dependentUsernames.add(dependentMembers.get(index).getUsername());
            dependentAdultFlags.add(dependentMembers.get(index).getChild());
            dependentRegisteredFlags.add(dependentMembers.get(index).getRegistered());
            dependentAccountStates.add(dependentMembers.get(index).isActive());
            dependentAuthorizedFlags.add(dependentMembers.get(index).getPermissionAllowToPrimary());

            // A missing image still adds a null entry, so the image list keeps the same length as
            // the other lists.
            if (dependentMembers.get(index).getImage() != null) {
                dependentImageUrls.add(dependentMembers.get(index).getImage());
            } else {
                dependentImageUrls.add(null);
            }
        }
    }

    /**
     * A null response leaves the previous members and views untouched. When a parent exists, the
     * parent row and the authorize button are shown, and the button label follows
     * primaryMember.getPermissionAllowToPrimary().
     */
    private void bindFamilyData(LoginResponse responseBean) {
        // When a response exists, all three members are replaced. getDependents may return null,
        // which the callers check for before using the list.
        if (responseBean != null) {
            primaryMember = responseBean.getPrimary();
            dependentMembers = responseBean.getDependents();
            parentMember = responseBean.getParent();
            parentMember = responseBean.getParent();

            // A parent counts as present only when its display name is non-null. In that case the
            // primary row is relabelled as a dependent account.
            if (parentMember.getDisplayName() != null) {
                parentMemberDataRlayout.setVisibility(View.VISIBLE);
                if (!sessionManager.getDependentRestrict()) {
                    authorizeDeauthorizeBt.setVisibility(View.VISIBLE);
                }
                primaryMemberName.setText(primaryMember.getDisplayName());
                primaryMemberUsername.setText(primaryMember.getUsername());
                primaryAccountHolderText.setText(getString(R.string.my_account_dependent_member));
                // A true getChild() shows the negative_eighteen marker; false or any other value
                // shows plus_eighteen.
                iv_parent_marker.setImageResource(primaryMember.getChild() ? R.drawable.negative_eighteen_icon : R.drawable.plus_eighteen_icon);

                parentMemberName.setText(parentMember.getDisplayName());
                parentMemberUsername.setText(parentMember.getUsername());

                // Loads a remote image when one is set; otherwise the parent's initials are drawn
                // into an avatar.
                if (parentMember.getImage() != null) {
                    Glide.with(this).load(parentMember.getImage()).into(parentMemberImage);
                } else {
                    loadParentDefaultImage();
                }

                if (primaryMember.getPermissionAllowToPrimary()) {
                    authorizeDeauthorizeBt.setText("De-Authorize Primary Member");
                } else {
                    authorizeDeauthorizeBt.setText("Authorize Primary Member");
                }
            } else {
                // Without a parent only the primary's name fields change; the parent row and the
                // authorize button keep their current visibility.
                primaryMemberName.setText(primaryMember.getDisplayName());
                primaryMemberUsername.setText(primaryMember.getUsername());
            }

            if (primaryMember.getImage() != null) {
                Glide.with(this).load(primaryMember.getImage()).into(primaryMemberImage);
            } else {
                loadPrimaryDefaultImage();
            }
        }
    }

    /**
     * Shows the TextView so it takes part in layout, then writes the primary's initials into it.
     */
    private void loadPrimaryDefaultImage() {
        tvDefaultUser.setVisibility(View.VISIBLE);
        new ViewUtils().setInitialsAvatar(tvDefaultUser, primaryMember.getDisplayName());

        // The bitmap is taken in onGlobalLayout, after the TextView has been measured and laid out
        // with its initials, and is shown in the circle image.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Create bitmap from the TextView
                Glide.with(FamilyDependentsActivity.this)
                        .asBitmap()
                        .load(ViewUtils.viewToBitmap(tvDefaultUser))
                        .into(primaryMemberImage);
                // Hides the text once it has been captured. The listener removes itself so the
                // capture happens once, not on every later layout pass.
                tvDefaultUser.setVisibility(View.GONE);
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Same initials-to-bitmap flow as loadPrimaryDefaultImage, using the parent's name, TextView
     * and image view.
     */
    private void loadParentDefaultImage() {
        tvDefaultParent.setVisibility(View.VISIBLE);
        new ViewUtils().setInitialsAvatar(tvDefaultParent, parentMember.getDisplayName());

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Create bitmap from the TextView
                Glide.with(FamilyDependentsActivity.this)
                        .asBitmap()
                        .load(ViewUtils.viewToBitmap(tvDefaultParent))
                        .into(parentMemberImage);
                tvDefaultParent.setVisibility(View.GONE);
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onItemAction(String event, int itemId) {
        // Event names come from the adapter; itemId is the row position.
        switch (event) {
            // Picks the record id of the tapped dependent, or the parent's id when there are no
            // dependents. From FragPatientInfo this leads to the switch checks; elsewhere it opens
            // the edit form.
            case "layout":
                if (dependentMembers != null && !dependentMembers.isEmpty()) {
                    dependentId = dependentMembers.get(itemId).getRecordId();
                } else {
                    dependentId = parentMember.getRecordId();
                }
                if ("FragPatientInfo".equals(whoseCalling)) {
                    // For "TalkToCounsellor", a dependent whose calculated age is under 10 gets a
                    // dialog and no switch. An age of 9 stops here and an age of 10 goes on.
                    if (sessionManager.getWhoseCallingConsultation().equals("TalkToCounsellor")) {
                        if (dependentMembers != null &&
                                dependentMembers.get(itemId) != null &&
                                AgeCalculator.calculateAge(dependentMembers.get(itemId).getBirthdate()) < 10) {
                            dialogHelper.showDialog(getResources().getString(R.string.behavioral_health_under10yr),
                                    "BehavioralHealth", null);
                            return;
                        }
                    }
                    checkSwitchEligibility(itemId);
                } else {
                    openDependentForm(itemId, true);
                }
                break;

            // Switches into the dependent, or opens its form when it is inactive; see
            // switchToDependent.
            case "button":
                ensureSessionThenSwitch(itemId);
                break;

            case "edit_dependent":
                openDependentForm(itemId, true);
                break;

            case "delete_dependent":
                // Deletion runs only after the user confirms, then passes through the network
                // check.
                dialogHelper.showDialog(getString(R.string.delete_dependent_confirmation_message),
                        "DeleteDependent", new ActionListener() {
                            @Override
                            public void onPrimaryAction() {
                                confirmDeleteDependent(itemId);
                            }

                            @Override
                            public void onSecondaryAction() {
                            }
                        });
                break;
        }
    }

    /**
     * Without a connection, the retry dialog's primary action runs the switch and its secondary
     * action does nothing, leaving the screen open.
     */
    private void ensureSessionThenSwitch(int position) {
        if (loadingHelper.isNetworkAvailable()) {
            switchToDependent(position);
        } else {
            loadingHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    switchToDependent(position);
                }

                @Override
                public void onSecondaryAction() {
                }
            });
        }
    }

    /**
     * Same network gate as ensureSessionThenSwitch, wrapping deleteDependent.
     */
    private void confirmDeleteDependent(int index) {
        if (loadingHelper.isNetworkAvailable()) {
            deleteDependent(index);
        } else {
            loadingHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    deleteDependent(index);
                }

                @Override
                public void onSecondaryAction() {
                }
            });
        }
    }

    /**
     * Does nothing outside switch mode. Boolean.TRUE.equals treats a null flag as false. For
     * example, a dependent with a null adult flag, registered TRUE and authorized FALSE gets the
     * not-authorized dialog while dependents exist.
     */
    private void checkSwitchEligibility(int position) {
        if (switchUserMode) {
            if (Boolean.TRUE.equals(dependentAdultFlags.get(position))) {
                // Eligible for switch
                confirmSwitchUser(position);
            } else {
                // Not flagged adult: the dependent must be registered, and then also authorized,
                // before the confirmation shows.
                if (Boolean.TRUE.equals(dependentRegisteredFlags.get(position))) {
                    if (Boolean.TRUE.equals(dependentAuthorizedFlags.get(position))) {
                        confirmSwitchUser(position);
                    } else {
                        if (dependentMembers != null && !dependentMembers.isEmpty()) {
                            dialogHelper.showDialog(getResources().getString(R.string.registered_not_authorized_error),
                                    FamilyDependentsActivity.class.getSimpleName(), null);
                        } else {
                            switchUser(position);
                        }
                    }
                } else {
                    // An unregistered dependent gets the pending or not registered message and no
                    // switch.
                    dialogHelper.showDialog(getResources().getString(R.string.pending_or_not_registered_error),
                            FamilyDependentsActivity.class.getSimpleName(), null);
                }
            }
        }
    }

    /**
     * Formats the dependent's name into the confirmation text and switches only when the user
     * confirms.
     */
    private void confirmSwitchUser(int position) {
        dialogHelper.showDialog(getString(R.string.switch_user_confirmation_message,
                        dependentNames.get(position)),
                FamilyDependentsActivity.class.getSimpleName(), new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        switchUser(position);
                    }

                    @Override
                    public void onSecondaryAction() {
                    }
                });
    }

    /**
     * Unlike ensureSessionThenSwitch, declining the retry dialog here closes the screen.
     */
    private void switchUser(int position) {
        if (loadingHelper.isNetworkAvailable()) {
            performSwitchUser(position);
        } else {
            loadingHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    performSwitchUser(position);
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                }
            });
        }
    }

    /**
     * Sends the Member and the edit flag as "isUpdate" under request code 113, so onActivityResult
     * handles the result. switchToDependent passes false for inactive dependents.
     */
    private void openDependentForm(int index, boolean editMode) {
        Intent intent = new Intent(this, AddFamilyMemberActivity.class);
        intent.putExtra("dependentMemberDetails", dependentMembers.get(index));
        intent.putExtra("isUpdate", editMode);
        startActivityForResult(intent, 113);
    }

    private void switchToDependent(int index) {
        // Only an explicit FALSE counts as inactive. Such a dependent gets the form in non-update
        // mode and no network request; a null isActive goes on to the request.
        if (Boolean.FALSE.equals(dependentMembers.get(index).isActive())) {
            openDependentForm(index, false);
            switchUserPBRlayout.setVisibility(View.GONE);
            return;
        }

        switchUserPBRlayout.setVisibility(View.VISIBLE);
        switchUserParams.put("city", dependentMembers.get(index).getCity());
        switchUserParams.put("state", dependentMembers.get(index).getState());
        switchUserParams.put("zipcode", dependentMembers.get(index).getZipcode());
        switchUserParams.put("street", dependentMembers.get(index).getStreet());
        // The email is sent in lower case.
        switchUserParams.put("email", dependentMembers.get(index).getEmail().toLowerCase());
        switchUserParams.put("username", dependentMembers.get(index).getUsername());

        // Strips "(" first, then ")-", then "-". For example, "(555)-123-4567" becomes
        // "555)-123-4567", then "555123-4567", then "5551234567".
        if (dependentMembers.get(index).getContactNumber() != null) {
            switchUserParams.put("contact_number", dependentMembers.get(index).getContactNumber()
                    .replace("(", "").replace(")-", "").replace("-", ""));
        } else {
            switchUserParams.remove("contact_number");
        }

        switchUserParams.put("gender", dependentMembers.get(index).getGender());
        switchUserParams.put("relationship", dependentMembers.get(index).getRelationship());
        switchUserParams.put("firstName", dependentMembers.get(index).getFirstName());
        switchUserParams.put("lastName", dependentMembers.get(index).getLastName());
        switchUserParams.put("birthdate", dependentMembers.get(index).getBirthdate());
        // is_enrolled is always true, and accountId comes from the primary member, not the
        // dependent.
        switchUserParams.put("is_enrolled", true);
        switchUserParams.put("accountId", primaryMember.getAccountId());
        switchUserParams.put("subscriber_id", dependentMembers.get(index).getSubscriberId());

        dependentRequest = new AccountQueryViewModel();
        dependentRequest.createFamily("Token " + sessionManager.getLoginAuthToken(),
                switchUserParams, this);

        // Shows the first non-null of success, error and detail under the same dialog tag. A null
        // response only dismisses the dialog and the overlay.
        dependentRequest.getResult().observe(this, responseBean -> {
            loadingHelper.dismiss();
            switchUserPBRlayout.setVisibility(View.GONE);

            if (responseBean != null) {
                if (responseBean.getSuccess() != null) {
                    dialogHelper.showDialog(responseBean.getSuccess(),
                            "FamiliDependentsInviteAgain", null);
                } else if (responseBean.getError() != null) {
                    dialogHelper.showDialog(responseBean.getError(),
                            "FamiliDependentsInviteAgain", null);
                } else if (responseBean.getDetail() != null) {
                    dialogHelper.showDialog(responseBean.getDetail(),
                            "FamiliDependentsInviteAgain", null);
                }
            }
        });
    }

    private void deleteDependent(int index) {
        // The index is captured now and used again when the result arrives.
        dependentRequest = new AccountQueryViewModel();
        Member dependentMember = dependentMembers.get(index);
        // Registered dependents are deleted by id, the others by username
        if (dependentMembers.get(index).getRegistered()) {
            dependentRequest.deleteDependent("Token " + sessionManager.getLoginAuthToken(),
                    dependentMember.getRecordId().toString(), null, this);
        } else {
            dependentRequest.deleteDependent("Token " + sessionManager.getLoginAuthToken(),
                    null, dependentMember.getUsername(), this);
        }

        dependentRequest.getResult().observe(this, responseBean -> {
            // Only the exact text "dependent deleted", ignoring case, counts as success; any other
            // response leaves the lists and the adapter unchanged.
            if (responseBean != null && "dependent deleted".equalsIgnoreCase(responseBean.getSuccess())) {
                // The same index is removed from dependentMembers and all eight lists, which keeps
                // them aligned before the adapter is notified.
                dependentMembers.remove(index);
                dependentNames.remove(index);
                dependentUsernames.remove(index);
                dependentAdultFlags.remove(index);
                dependentRegisteredFlags.remove(index);
                dependentAccountStates.remove(index);
                dependentActiveStates.remove(index);
                dependentAuthorizedFlags.remove(index);
                dependentImageUrls.remove(index);

                dependentsAdapter.notifyDataSetChanged();
                // Fetches the family again so the store matches the server after the delete.
                refreshFamilyData();
            }
        });
    }

    /**
     * Saves the fresh family to the store, rebuilds the screen from it and sets dependentAdded so
     * the caller is told on back. Dialogs are dismissed whether or not a response arrived.
     */
    private void refreshFamilyData() {
        DetailViewModel detailViewModel = new DetailViewModel();
        detailViewModel.load("Token " + sessionManager.getLoginAuthToken(), dialogHelper);
        detailViewModel.getResult().observe(this, responseBean -> {
            if (responseBean != null) {
                familyDataManager.savePrimaryDependentMember(responseBean.getPrimary(),
                        responseBean.getDependents(), responseBean.getParent());
                updateDependentsView();
                dependentAdded = true;
            }
            loadingHelper.dismiss();
            dialogHelper.dismissDialogs();
        });
    }

    public void performSwitchUser(int index) {
        // The id is read from the store, not from the in-memory lists. Index -1 means the parent
        // when parentMember has a display name, otherwise the primary.
        if (index == -1) {
            if (parentMember.getDisplayName() != null) {
                dependentId = familyDataManager.getPrimaryDependentMember().getParent().getRecordId();
            } else {
                dependentId = familyDataManager.getPrimaryDependentMember().getPrimary().getRecordId();
            }
        } else {
            dependentId = familyDataManager.getPrimaryDependentMember().getDependents().get(index).getRecordId();
        }

        // When the target id equals the "dependent_id" launch extra (default -1), no request is
        // made and the screen stays open.
        if (dependentId != getIntent().getIntExtra("dependent_id", -1)) {
            switchUserPBRlayout.setVisibility(View.VISIBLE);
            CountViewModel countViewModel = new CountViewModel();
            countViewModel.load("Token " + sessionManager.getLoginAuthToken(), dependentId, this);
            // A response without an error is applied. An error is shown in a dialog, and a null
            // response only hides the overlay and the retry dialog.
            countViewModel.getResult().observe(this, responseBean -> {
                if (responseBean != null) {
                    if (responseBean.getError() == null) {
                        applySwitchedUser(responseBean);
                    } else {
                        switchUserPBRlayout.setVisibility(View.GONE);
                        dialogHelper.showDialog(responseBean.getError(),
                                "TechnicalDifficultiesError", null);
                    }
                } else {
                    switchUserPBRlayout.setVisibility(View.GONE);
                    loadingHelper.dismiss();
                }
            });
        }
    }

    /**
     * Stores the switched session and resets the stored pharmacy id to 0.0. The top-level
     * getRaldafenUser() token, user id and patient id take priority. The primary member's values
     * are used only when it has a token, and only on that path is raldaFenDataExists set to true.
     */
    private void applySwitchedUser(LoginResponse responseBean) {
        // Stays false unless the primary member's token supplies the session values.
        boolean raldaFenDataExists = false;
        if (responseBean != null) {
            if (responseBean.getError() == null) {
                sessionManager.setPatientPharmacyId(0.0);
                if (responseBean.getRaldafenUser() != null) {
                    sessionManager.setRaldaFenToken("Bearer " + responseBean.getRaldafenUser().getJwtToken());
                    if (responseBean.getRaldafenUser().getPatientId() != null) {
                        // The patient id arrives as a string; Integer.parseInt throws
                        // NumberFormatException if it is not a whole number.
                        sessionManager.setRaldaFenUserId(Integer.parseInt(responseBean.getRaldafenUser().getPatientId()));
                        sessionManager.setRaldaFenPtientId(Integer.parseInt(responseBean.getRaldafenUser().getPatientId()));
                    }
                } else if (responseBean.getPrimary().getRaldafenUser() != null &&
                        responseBean.getPrimary().getRaldafenUser().getJwtToken() != null) {
                    sessionManager.setRaldaFenToken("Bearer " + responseBean.getPrimary().getRaldafenUser().getJwtToken());
                    sessionManager.setRaldaFenUserId(Integer.parseInt(responseBean.getPrimary().getRaldafenUser().getPatientId()));
                    sessionManager.setRaldaFenPtientId(Integer.parseInt(responseBean.getPrimary().getRaldafenUser().getPatientId()));
                    raldaFenDataExists = true;
                }
                // Replaces the login token, so later calls in the app run as the switched user.
                sessionManager.setLoginAuthToken(responseBean.getToken());

                sessionManager.setPatientGender(responseBean.getPrimary().getGender());
                sessionManager.setUserFirstName(responseBean.getPrimary().getFirstName());
                // Overwrites the stored family with the switched user's primary, dependents and
                // parent.
                familyDataManager.savePrimaryDependentMember(responseBean.getPrimary(),
                        responseBean.getDependents(), responseBean.getParent());
                loadingHelper.dismiss();
            } else {
                dialogHelper.showDialog(responseBean.getError(),
                        "TechnicalDifficultiesError", null);
                loadingHelper.dismiss();
            }
        } else {
            loadingHelper.dismiss();
        }

        // The toast, the result and finish() run on every path through this method. The result
        // carries the chosen dependentId, raldaFenDataExists, and a marker asking the caller to
        // reload the profile.
        Toast.makeText(FamilyDependentsActivity.this, getString(R.string.user_switched),
                Toast.LENGTH_SHORT).show();
        loadingHelper.dismiss();
        switchUserPBRlayout.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.putExtra("switchedUserProfileAPICall", "callAPI");
        // dependentId still holds the record id chosen in performSwitchUser.
        intent.putExtra("dependent_id", dependentId);
        intent.putExtra("raldaFenDataExists", raldaFenDataExists);
        setResult(RESULT_OK, intent);
        finish();
    }
}
