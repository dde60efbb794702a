/*
 * Runs the first sign-up step, where the user identifies themselves either by typing last name,
 * birth date and ZIP code or by scanning a member ID barcode with the back camera. Text edits go
 * through onTextChanged, which inserts date slashes and recolors the Next button. Next validates
 * each field, checks the network and sends the request through a new SummaryViewModel whose result
 * LiveData is observed. Scanning binds a CameraX preview and analysis use case once the camera
 * permission is held and a provider has arrived, and each frame goes to ML Kit on one background
 * executor. Both paths check the returned record, then either show an error through SignUpActivity
 * or store the record in PreferenceStore and open SignUpTwoFragment as step 2, while resultHandled
 * and personalInfoSelected decide whether a decoded frame is acted on.
 */
package com.evvario.allyhealth.fragments.registration;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.SignUpActivity;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.ThemeUtils;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.PreferenceStore;

import app.viewmodel2.SummaryViewModel;
import app.callback.ActionListener;
import app.callback.FragmentPageListener;
import app.member.model.MemberProfileResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragSignupOne extends Fragment implements TextWatcher {

    /**
     * Stores isPrimary in the arguments. onCreateView reads it back, defaulting to false, to
     * decide whether the dependent disclaimer shows, and both requests send it as is_primary.
     */
    public static FragSignupOne newInstance ( boolean isPrimary ) {
        FragSignupOne fragSignupOne = new FragSignupOne ( );
        Bundle args = new Bundle ( );
        args.putBoolean ( "isPrimary", isPrimary );
        fragSignupOne.setArguments ( args );
        return fragSignupOne;
    }

    @BindView(R.id.btn_personal_info)
    Button btnPersonalInfo;
    @BindView(R.id.btn_member_id)
    Button btnMemberId;
    @BindView(R.id.signupone_next)
    Button signuponeNext;
    @BindView(R.id.lastname)
    CustomEditText lastname;
    @BindView(R.id.input_layout_lastname)
    TextInputLayout inputLayoutLastname;
    @BindView(R.id.dob)
    EditText dob;
    @BindView(R.id.input_layout_dob)
    TextInputLayout inputLayoutDob;
    @BindView(R.id.calender_picker_signup_one)
    ImageView calenderPickerSignupOne;
    @BindView(R.id.zip)
    EditText zip;
    @BindView(R.id.input_layout_zip)
    TextInputLayout inputLayoutZip;
    @BindView(R.id.view_flipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.lbl_question)
    TextView lblQuestion;
    @BindView(R.id.lblImportantNote)
    TextView lblImportantNote;
    /**
     * Replaced by a new instance on every request, so each submit or scan observes only its own
     * result LiveData.
     */
    SummaryViewModel signupRepository;
    private SignUpActivity activity;
    private final ViewUtils uiHelper = new ViewUtils ( );
    Unbinder unbinder;
    private String lastName;
    /**
     * Filled by addInputViews on the first submit only. Before that, enableInputs re-enables
     * nothing but the host's nav button.
     */
    private final List < View > inputViews = new ArrayList <> ( );
    /**
     * Set to today's date each time the calendar icon is pressed and used as the picker's start
     * date, unless dob already holds a full date.
     */
    int year, day, month;
    FragmentPageListener navigator;
    private boolean isPrimary;
    /**
     * The yyyy-MM-dd form of dob, set in submitSignup and sent as birthdate. If dob fails to
     * parse, it keeps its earlier value, or null if it never had one.
     */
    private String formattedBirthdate;
    private NoInternetDialog accessChecker;
    private PreferenceStore signupSessionStore;
    /**
     * Set after the first barcode is handled so later frames are ignored. It is cleared by
     * dialogListener's primary action (every scan error dialog, including the one for a search
     * that returns no record) and after a successful scan navigates away.
     */
    private boolean resultHandled;
    /**
     * Written by hasEmptyField with the label of the first missing field and read right after by
     * the caller, which sends it under "emptyField".
     */
    private String emptyFieldName;
    @BindView(R.id.preview_view)
    PreviewView previewView;

    /**
     * Created once by getCameraProviderLiveData and given a value on the main thread when the
     * CameraX provider future completes.
     */
    private MutableLiveData < ProcessCameraProvider > cameraProviderLiveData = null;
    /**
     * Null until the observer set up in initCameraConfig delivers the provider. bindPreview and
     * bindImageAnalysis return without binding while it is null.
     */
    private ProcessCameraProvider cameraProvider;
    private Preview preview;
    private ImageAnalysis imageAnalysis;
    private final String[] cameraPermissions =
        {Manifest.permission.CAMERA};
    /**
     * Back-lens selector built in initCameraConfig and passed to every bindToLifecycle call, so
     * the preview and the analysis share one camera.
     */
    private CameraSelector imageAnalysisConfig;
    private ExecutorService cameraExecutor;
    private BarcodeScanner barcodeScanner;
    /**
     * Shared by the scan error dialogs. Its primary action clears resultHandled, so the next
     * decoded barcode starts a new search.
     */
    private final ActionListener dialogListener = new ActionListener ( ) {
        @Override
        public void onPrimaryAction ( ) {
            resultHandled = false;
        }

        @Override
        public void onSecondaryAction ( ) {

        }
    };
    /**
     * True while the typed-details page is active. Decoded barcodes are ignored while it is true,
     * and Next validates and submits only in this mode.
     */
    private boolean personalInfoSelected = true;
    /**
     * Records that the system prompt was already shown, so later taps on the member ID button show
     * the explanation dialog instead.
     */
    private boolean permissionRequested;
    ErrorDialogManager permissionHelper;

    /**
     * Locks the inputs, swaps Next for the spinner and converts the typed date before sending. The
     * input list is built here on first use so that disableInputs has views to disable.
     */
    private void submitSignup ( ) {
        if ( inputViews.isEmpty ( ) ) {
            addInputViews ( );
        }
        disableInputs ( );
        uiHelper.hideKeyboardFromView ( getActivity ( ), signuponeNext );
        signuponeNext.setVisibility ( View.GONE );
        progressbar.setVisibility ( View.VISIBLE );
        activity.getWindow ( ).setNavigationBarColor ( ContextCompat.getColor ( activity, R.color.white ) );
        // The field shows MM/dd/yyyy but the request needs yyyy-MM-dd, so "03/05/1990" becomes
        // "1990-03-05".
        SimpleDateFormat inputDate = new SimpleDateFormat ( "MM/dd/yyyy" );
        SimpleDateFormat outputDate = new SimpleDateFormat ( "yyyy-MM-dd" );
        String birthDate = dob.getText ( ).toString ( );
        Date date = null;
        try {
            date = inputDate.parse ( birthDate );
        } catch ( ParseException pe ) {
            Log.d ( "Error: ", pe.toString ( ) );
        }
        // A parse failure leaves date null and formattedBirthdate unchanged. Next only gets here
        // after the length check and ThemeUtils.isBeforeToday have passed for the same text.
        if ( date != null ) {
            formattedBirthdate = outputDate.format ( date );
        }
        lastName = lastname.getText ( ).toString ( ).trim ( );

        submitPersonalInfo ( );
    }


    /**
     * Decodes one camera frame with ML Kit. The frame is closed only in the complete listener,
     * which runs after success or failure, because the CameraX analyzer gets no further frames
     * while the current one is open.
     */
    private void processImageProxy (
        BarcodeScanner scanner,
        ImageProxy imageProxy ) {
        if ( imageProxy == null ) {
            return;
        }

        InputImage inputImage = InputImage
            .fromMediaImage ( imageProxy.getImage ( ), imageProxy.getImageInfo ( ).getRotationDegrees ( ) );

        scanner.process ( inputImage )
            .addOnSuccessListener ( barcodes -> {
                // Acts only on the first barcode, only on the member ID page and only when no
                // earlier scan is pending. These Task listeners have no executor, so they run on
                // the main thread, and resultHandled is read and written only there.
                if ( ! barcodes.isEmpty ( ) && ! resultHandled && ! personalInfoSelected ) {
                    String value = barcodes.get ( 0 ).getRawValue ( );
                    handleScannedId ( value );
                    resultHandled = true;
                }
                Log.d ( "FragSignupOne", "processImageProxy: onSuccess" + personalInfoSelected );
            } )
            .addOnFailureListener ( exception -> {
                Log.d ( "FragSignupOne", "processImageProxy: " + exception.getLocalizedMessage ( ) );
            } )
            .addOnCompleteListener ( complete -> {
                imageProxy.close ( );
                Log.d ( "FragSignupOne", "processImageProxy: on Complete" );
            } );
    }

    /**
     * Includes the calendar icon because a view's touch listener is not called while the view is
     * disabled, so the date picker cannot open during a request.
     */
    private void addInputViews ( ) {
        inputViews.add ( lastname );
        inputViews.add ( dob );
        inputViews.add ( zip );
        inputViews.add ( calenderPickerSignupOne );
    }

    /**
     * Must run after the view exists, since it observes with the view lifecycle owner. The
     * provider arrives asynchronously, and a bindCameraUseCases call made before it arrives binds
     * nothing.
     */
    private void initCameraConfig ( ) {
        CameraSelector.Builder imageAnalysisConfigBuilder =
            new CameraSelector.Builder ( );
        imageAnalysisConfigBuilder.requireLensFacing ( CameraSelector.LENS_FACING_BACK );
        imageAnalysisConfig = imageAnalysisConfigBuilder.build ( );
        if ( getCameraProviderLiveData ( ) != null ) {
            getCameraProviderLiveData ( ).observe ( getViewLifecycleOwner ( ), provider -> cameraProvider = provider );
        }

    }


    /**
     * True selects member ID mode. Each toggle button is styled by the opposite flag, and both
     * stay enabled so the user can always switch back.
     */
    private void setPersonalInfoMode ( boolean memberIdSelected ) {
        uiHelper.setSignupButtonState ( btnPersonalInfo, ! memberIdSelected );
        uiHelper.setSignupButtonState ( btnMemberId, memberIdSelected );

        personalInfoSelected = ! memberIdSelected;

        btnPersonalInfo.setEnabled ( true );
        btnMemberId.setEnabled ( true );
    }

    /**
     * The null checks let it run from result observers whose views may already be unbound.
     */
    private void setLoading ( boolean loading ) {
        if ( progressbar != null ) {
            progressbar.setVisibility ( loading ? View.VISIBLE : View.GONE );
        }
        if ( signuponeNext != null ) {
            signuponeNext.setVisibility ( loading ? View.GONE : View.VISIBLE );
        }
    }

    /**
     * Checks the record's fields in a fixed order and stops at the first null or empty one. For
     * example, a record with a first name, an empty gender and an empty city reports "gender", not
     * "city".
     */
    private boolean hasEmptyField ( MemberProfileResponse res ) {
        if ( res.getRecord ( ).getFirstName ( ) == null || res.getRecord ( ).getFirstName ( ).isEmpty ( ) ) {
            emptyFieldName = "first name";
            return true;
        }
        if ( res.getRecord ( ).getGender ( ) == null || res.getRecord ( ).getGender ( ).isEmpty ( ) ) {
            emptyFieldName = "gender";
            return true;
        }
        if ( res.getRecord ( ).getRelationship ( ) == null || res.getRecord ( ).getRelationship ( ).isEmpty ( ) ) {
            emptyFieldName = "relationship";
            return true;
        }
        if ( res.getRecord ( ).getStreet ( ) == null || res.getRecord ( ).getStreet ( ).isEmpty ( ) ) {
            emptyFieldName = "street";
            return true;
        }
        if ( res.getRecord ( ).getCity ( ) == null || res.getRecord ( ).getCity ( ).isEmpty ( ) ) {
            emptyFieldName = "city";
            return true;
        }
        if ( res.getRecord ( ).getState ( ) == null || res.getRecord ( ).getState ( ).isEmpty ( ) ) {
            emptyFieldName = "state";
            return true;
        }
        return false;
    }

    /**
     * Picks the CameraX ratio closest to the screen's long-to-short ratio. A 1080x2340 screen
     * gives 2.17, which is 0.39 from 16:9 and 0.83 from 4:3, so it returns RATIO_16_9. A 1536x2048
     * screen gives exactly 4:3. A tie goes to 4:3.
     */
    private int chooseAspectRatio (
        int width,
        int height ) {
        double previewRatio = ( double ) Math.max ( width, height )
            / Math.min ( width, height );
        if ( Math.abs ( previewRatio - ( 4.0 / 3.0 ) )
            <= Math.abs ( previewRatio - ( 16.0 / 9.0 ) ) ) {
            return AspectRatio.RATIO_4_3;
        }
        return AspectRatio.RATIO_16_9;
    }

    /**
     * The old analysis use case is unbound before a new one is built, so repeated calls (after a
     * permission grant or a mode switch) do not bind two analyzers. All calls share one
     * single-thread executor, which keeps scanning off the main thread.
     */
    private void bindImageAnalysis ( ) {
        // One scanner is reused across rebinds. It is closed and nulled in onDestroy, so a later
        // call creates a new one.
        if ( barcodeScanner == null ) {
            barcodeScanner = BarcodeScanning.getClient ( );
        }
        final BarcodeScanner scanner = barcodeScanner;
        if ( cameraProvider == null ) {
            return;
        }
        if ( imageAnalysis != null ) {
            cameraProvider.unbind ( imageAnalysis );
        }
        ImageAnalysis.Builder builder =
            new ImageAnalysis.Builder ( );
        builder.setTargetAspectRatio ( getAspectRatioIndex ( ) );
        // previewView must be attached to a display, because its display supplies both the
        // rotation and the aspect ratio.
        builder.setTargetRotation ( previewView.getDisplay ( ).getRotation ( ) );
        imageAnalysis = builder.build ( );

        if ( cameraExecutor == null ) {
            cameraExecutor = Executors.newSingleThreadExecutor ( );
        }
        imageAnalysis.setAnalyzer ( cameraExecutor, image -> processImageProxy ( scanner, image ) );

        try {
            // Binding to the fragment lifecycle lets CameraX start and stop analysis with it. A
            // failed bind, such as when no back camera matches the selector, is only logged and
            // leaves analysis unbound.
            cameraProvider.bindToLifecycle ( this, imageAnalysisConfig, imageAnalysis );

        } catch ( IllegalStateException | IllegalArgumentException exc ) {
            Log.d ( "Error: ", exc.toString ( ) );
        }
    }

    /**
     * Binds the preview first and the analysis second. Each uses its own bindToLifecycle call on
     * the same owner and selector, so both run on one camera.
     */
    private void bindCameraUseCases ( ) {
        bindPreview ( );
        bindImageAnalysis ( );
    }

    private void bindPreview ( ) {
        if ( cameraProvider == null ) {
            return;
        }
        // Unbinding the previous preview keeps repeated calls from stacking preview use cases on
        // the camera.
        if ( preview != null ) {
            cameraProvider.unbind ( preview );
        }
        Preview.Builder builder =
            new Preview.Builder ( );
        builder.setTargetAspectRatio ( getAspectRatioIndex ( ) );
        builder.setTargetRotation ( previewView.getDisplay ( ).getRotation ( ) );

        preview = builder.build ( );

        preview.setSurfaceProvider ( previewView.getSurfaceProvider ( ) );

        try {
            cameraProvider.bindToLifecycle ( this, imageAnalysisConfig, preview );

        } catch ( IllegalStateException | IllegalArgumentException exc ) {
            Log.d ( "Error: ", exc.toString ( ) );
        }

    }

    /**
     * With a connection it searches at once. Otherwise the no-internet dialog's primary action
     * retries the same id and its secondary action closes the host activity. resultHandled stays
     * true meanwhile, so later frames are dropped.
     */
    private void handleScannedId ( final String id ) {
        if ( accessChecker.isNetworkAvailable ( ) ) {
            searchMemberId ( id );
        } else {
            accessChecker.show ( new ActionListener ( ) {
                @Override
                public void onPrimaryAction ( ) {
                    searchMemberId ( id );
                }

                @Override
                public void onSecondaryAction ( ) {
                    if ( getActivity ( ) != null ) {
                        getActivity ( ).finish ( );
                    }
                }
            } );
        }
    }

    /**
     * The same network gate as handleScannedId, used when Next submits the typed details.
     */
    private void checkAccessThenSubmit ( ) {
        if ( accessChecker.isNetworkAvailable ( ) ) {
            submitSignup ( );
        } else {
            accessChecker.show ( new ActionListener ( ) {
                @Override
                public void onPrimaryAction ( ) {
                    submitSignup ( );
                }

                @Override
                public void onSecondaryAction ( ) {
                    if ( getActivity ( ) != null ) {
                        getActivity ( ).finish ( );
                    }
                }
            } );
        }
    }

    /**
     * Covers three cases: permission already held binds the camera, a first refusal asks the
     * system, and any later attempt shows an explanation dialog instead.
     */
    private void requestCameraPermission ( ) {
        if ( getContext ( ) == null ) {
            return;
        }

        if ( ContextCompat.checkSelfPermission ( getContext ( ), cameraPermissions[0] ) == PackageManager.PERMISSION_GRANTED ) {
            bindCameraUseCases ( );
        } else if ( ! permissionRequested ) {
            // 121 is the request code that onRequestPermissionsResult checks before binding.
            requestPermissions ( cameraPermissions, 121 );
            permissionRequested = true;
        } else {
            permissionHelper.showDialog ( getString ( R.string.grant_camera_and_files_access_msg ), "FragAddCardPermission", new ActionListener ( ) {
                @Override
                public void onPrimaryAction ( ) {
                    // The rationale flag is false after the user has blocked the prompt, so the
                    // dialog opens this app's settings page instead of asking again.
                    boolean shouldAsk = ActivityCompat.shouldShowRequestPermissionRationale ( activity, cameraPermissions[0] );

                    if ( shouldAsk ) {
                        requestPermissions ( cameraPermissions, 121 );
                    } else {
                        Intent i = new Intent ( );
                        i.setAction ( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
                        i.setData ( Uri.fromParts ( "package", getActivity ( ).getPackageName ( ), null ) );
                        getActivity ( ).startActivity ( i );
                    }
                }

                @Override
                public void onSecondaryAction ( ) {

                }
            } );
        }
    }

    /**
     * Also disables the host's navigation button, so the user cannot leave the step while a
     * request is running.
     */
    private void disableInputs ( ) {
        for (View v : inputViews) {
            v.setEnabled ( false );
        }
        activity.disableNavButton ( );
    }

    /**
     * Sends the scanned id with is_primary and observes the fragment's own lifecycle instead of
     * the view's. A "dummyRecord" account id and records with missing fields show errors through
     * dialogListener, so OK re-arms scanning.
     */
    private void searchMemberId ( String id ) {
        setLoading ( true );
        final HashMap < String, Object > params = new HashMap <> ( );
        params.put ( "member_id", id );

        params.put ( "is_primary", isPrimary );
        signupRepository = new SummaryViewModel ( );
        signupRepository.signUpStepWithMemberId ( params, getActivity ( ) );
        signupRepository.getResult ( ).observe ( this, res -> {
            if ( res != null && res.getRecord ( ) != null ) {
                if ( res.getRecord ( ).getAccountId ( )
                    .equalsIgnoreCase ( "dummyRecord" ) ) {
                    activity.showSignUpError ( true, 4, params, dialogListener );
                } else if ( hasEmptyField ( res ) ) {
                    params.put ( "emptyField", emptyFieldName );
                    // Error type 3 receives params with "emptyField" added, so the dialog can name
                    // the missing field.
                    activity.showSignUpError ( false, 3, params, dialogListener );
                } else {
                    // On success the preview is hidden, the record and step 2 are saved for
                    // restoring, and scanning is re-armed after the page change is requested.
                    previewView.setVisibility ( View.GONE );
                    accessChecker
                        .dismiss ( );
                    signupSessionStore.setSignupBean ( res );
                    signupSessionStore.setStepCount ( 2 );
                    Bundle data = new Bundle ( );
                    data.putSerializable ( "signupbean", res );
                    activity.onPageSelected ( SignUpTwoFragment.newInstance ( ), 2 );
                    resultHandled = false;
                }
            } else {
                // No record came back (a failed request). OK re-arms scanning, as for the other
                // scan errors, so a card left in view is not searched again on every frame.
                permissionHelper.showDialog ( getString ( R.string.something_went_wrong_error ), "MemberIdScanFailed", dialogListener );
            }

            // Runs for every outcome, so the spinner and the no-internet dialog never outlive the
            // response.
            setLoading ( false );
            accessChecker.dismiss ( );
        } );
    }

    /**
     * Creates the LiveData and requests the provider only once. It returns null while no activity
     * is attached and none was created earlier, which initCameraConfig checks for.
     */
    private MutableLiveData < ProcessCameraProvider > getCameraProviderLiveData ( ) {
        if ( getActivity ( ) != null && cameraProviderLiveData == null ) {
            cameraProviderLiveData = new MutableLiveData <> ( );
            ListenableFuture < ProcessCameraProvider > cameraProviderFuture =
                ProcessCameraProvider.getInstance ( getActivity ( ).getApplicationContext ( ) );
            cameraProviderFuture.addListener ( ( ) -> {
                    try {
                        // setValue must be called on the main thread, which is why the listener
                        // uses the main executor.
                        cameraProviderLiveData.setValue (
                            cameraProviderFuture.get ( ) );
                    } catch ( ExecutionException | InterruptedException e ) {
                        Log.d ( "Error: ", e.toString ( ) );
                        Thread.currentThread ( ).interrupt ( );
                    }
                },
                ContextCompat.getMainExecutor ( getActivity ( ).getApplicationContext ( ) ) );
        }
        return cameraProviderLiveData;
    }

    /**
     * Binds only for request code 121 when the first result is granted. A denial does nothing
     * here, and the next tap on the member ID button shows the explanation dialog.
     */
    @Override
    public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult ( requestCode, permissions, grantResults );
        if ( requestCode == 121 && grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            bindCameraUseCases ( );
        }
    }

    /**
     * Uses the display's real metrics, which include the system bars, so the ratio is taken from
     * the full screen size.
     */
    private int getAspectRatioIndex ( ) {
        DisplayMetrics metrics =
            new DisplayMetrics ( );
        previewView.getDisplay ( ).getRealMetrics ( metrics );
        return chooseAspectRatio ( metrics.widthPixels, metrics.heightPixels );
    }

    /**
     * Makes the first 14 characters of the disclaimer bold. The TypefaceSpan constructor that
     * takes a Typeface exists only from API 28, so older devices get a plain bold style instead of
     * the font.
     */
    private SpannableString buildDisclaimerText ( ) {
        SpannableString hellInGame = new SpannableString ( getString (
            R.string.dependent_registration_disclaimer ) );
        int end = 14;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            Typeface pescadero = ResourcesCompat.getFont ( activity, R.font.elliotsans_bold );
            hellInGame.setSpan ( new TypefaceSpan ( pescadero ), 0, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE );
        } else {
            hellInGame.setSpan ( new StyleSpan ( Typeface.BOLD ), 0, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE );
        }
        return hellInGame;
    }

    /**
     * Sends the typed details. Each account id marker shows its own error and restores Next, an
     * empty field reports its label, and any other record is stored before moving to step 2.
     */
    private void submitPersonalInfo ( ) {
        final HashMap < String, Object > params = new HashMap <> ( );
        params.put ( "lastname", lastName );
        params.put ( "birthdate", formattedBirthdate );
        params.put ( "mailingPostalCode", zip.getText ( ).toString ( ) );
        params.put ( "is_primary", isPrimary );
        signupRepository = new SummaryViewModel ( );
        signupRepository.signUpStep ( params, getActivity ( ) );
        signupRepository.getResult ( ).observe ( getViewLifecycleOwner ( ), res -> {
            if ( res != null && res.getRecord ( ) != null ) {
                if ( res.getRecord ( ).getAccountId ( )
                    .equalsIgnoreCase ( "dummyRecord" ) ) {
                    activity.showSignUpError ( true, 4, params, null );
                    showNextButton ( );
                } else if ( res.getRecord ( ).getAccountId ( ).equalsIgnoreCase ( "apostropheLastname" ) ) {
                    // The server flags an apostrophe in the last name, so the ASCII apostrophe is
                    // swapped for U+2019 and the request is sent again, for example O'Neil becomes
                    // O’Neil. The early return leaves the inputs locked until the retry answers.
                    lastName = lastName.replace ( "'", "\u2019" );
                    submitPersonalInfo ( );
                    return;
                } else if ( res.getRecord ( ).getAccountId ( ).equalsIgnoreCase ( "deleted_dependent" ) ) {
                    // A deleted dependent uses error type -4, unlike the type 4 used for the other
                    // rejections.
                    activity.showSignUpError ( true, - 4, params, null );
                    showNextButton ( );
                } else if ( res.getRecord ( ).getAccountId ( ).equalsIgnoreCase ( getString ( R.string.backend_error_user_already_exists ) ) ) {
                    activity.showSignUpError ( true, 4, params, null );
                    showNextButton ( );
                } else if ( hasEmptyField ( res ) ) {
                    params.put ( "emptyField", emptyFieldName );
                    activity.showSignUpError ( false, 3, params, null );
                    showNextButton ( );
                } else {
                    accessChecker.dismiss ( );
                    signupSessionStore.setSignupBean ( res );
                    signupSessionStore.setUserFullName ( res.getRecord ( ).getName ( ) );
                    signupSessionStore.setStepCount ( 2 );
                    Bundle data = new Bundle ( );
                    data.putSerializable ( "signupbean", res );
                    navigator.onPageSelected ( SignUpTwoFragment.newInstance ( ), 2 );
                }
            } else {
                // A null response or a missing record only restores Next, without showing an
                // error.
                showNextButton ( );
            }
            // Runs for every outcome except the apostrophe retry, which returns before this line.
            enableInputs ( );
        } );
    }

    /**
     * Refills the fields from a record saved by an earlier visit to step 2. A record with no
     * content throws a NullPointerException, which the caller in onCreateView catches.
     */
    private void restoreSavedFields ( ) {
        if ( signupSessionStore.getSignupBean ( ) == null ) {
            return;
        }
        final MemberProfileResponse memberProfileResponse = signupSessionStore.getSignupBean ( );
        try {
            lastname.setText ( memberProfileResponse.getRecord ( ).getLastName ( ) );
        } catch ( NullPointerException npe ) {
            Log.d ( "Error: ", npe.toString ( ) );
        }
        zip.setText ( memberProfileResponse.getRecord ( ).getZipcode ( ) );
        SimpleDateFormat inputDate = new SimpleDateFormat ( "MM/dd/yyyy" );
        SimpleDateFormat outputDate = new SimpleDateFormat ( "yyyy-MM-dd" );
        String birthDate = memberProfileResponse.getRecord ( ).getBirthdate ( );
        Date date = null;
        try {
            // The stored date is yyyy-MM-dd and the field shows MM/dd/yyyy, so "1990-03-05" is
            // shown as "03/05/1990".
            date = outputDate.parse ( birthDate );
            String formattedDate = inputDate.format ( date );
            dob.setText ( formattedDate );
        } catch ( ParseException pe ) {
            Log.d ( "Error: ", pe.toString ( ) );
        }
    }

    @Override
    public void onDestroyView ( ) {
        super.onDestroyView ( );
        // Releases the ButterKnife bindings once the view is gone. Later result callbacks may find
        // these fields null, which is why setLoading checks them.
        unbinder.unbind ( );
    }

    @Override
    public void onDestroy ( ) {
        super.onDestroy ( );
        // The executor and scanner outlive view recreation and are released only here. Nulling
        // them lets bindImageAnalysis create new ones if it runs again.
        if ( cameraExecutor != null ) {
            cameraExecutor.shutdown ( );
            cameraExecutor = null;
        }
        if ( barcodeScanner != null ) {
            barcodeScanner.close ( );
            barcodeScanner = null;
        }
    }

    @Override
    public void onViewCreated ( View view, Bundle savedInstanceState ) {
        super.onViewCreated ( view, savedInstanceState );
        // Hides the choice between personal info and member ID when the stored session is not a
        // primary sign-up, leaving only the typed form.
        if ( ! signupSessionStore.getIsPrimarySignup ( ) ) {
            lblQuestion.setVisibility ( View.GONE );
            btnPersonalInfo.setVisibility ( View.GONE );
            btnMemberId.setVisibility ( View.GONE );
        }
    }

    /**
     * Reverses the loading state set in submitSignup and restores the yellow navigation bar.
     */
    public void showNextButton ( ) {
        progressbar.setVisibility ( View.GONE );
        signuponeNext.setVisibility ( View.VISIBLE );
        activity.getWindow ( ).setNavigationBarColor ( ContextCompat.getColor ( activity, R.color.primaryYellow ) );
    }

    public void enableInputs ( ) {
        for ( View v : inputViews ) {
            v.setEnabled ( true );
        }
        activity.enableNavButton ( );
    }

    /**
     * Requires exactly 10 characters, the length of MM/dd/yyyy.
     */
    public boolean isDobValid ( ) {
        return ! TextUtils.isEmpty ( dob.getText ( ).toString ( ) ) && dob.getText ( ).toString ( ).length ( ) == 10;
    }

    public boolean isLastNameValid ( ) {
        return ! TextUtils.isEmpty ( lastname.getText ( ).toString ( ) );
    }

    /**
     * Needs at least two characters. Other content is not checked here.
     */
    public boolean isZipValid ( ) {
        return ! TextUtils.isEmpty ( zip.getText ( ).toString ( ) ) && zip.getText ( ).toString ( ).length ( ) > 1;
    }

    @Override
    public void beforeTextChanged ( CharSequence s, int start, int count, int after ) {}

    @Override
    public void onTextChanged ( CharSequence s, int start, int before, int count ) {
        // When any of the three fields changes, insert the date slashes and refresh the Next button state
        if ( s.hashCode ( ) == lastname.getText ( ).hashCode ( ) || s.hashCode ( ) == dob.getText ( ).hashCode ( ) || s.hashCode ( ) == zip.getText ( ).hashCode ( ) ) {
            // s is the edited field's Editable, so its hash is compared with the current text of
            // each of the three fields.
            String textDob = dob.getText ( ).toString ( );
            int lengthDOB = dob.getText ( ).length ( );

            // Text ending in a space skips both the slash insertion and the button refresh.
            if ( ! textDob.endsWith ( " " ) ) {
                // Adds the first slash on the third typed digit, so "123" becomes "12/3". setText
                // calls this watcher again, but with a length of 4 neither rule matches.
                if ( lengthDOB == 3 && ! textDob.contains ( "/" ) && start == 2 ) {
                    textDob = new StringBuilder ( textDob ).insert ( textDob.length ( ) - 1, "/" ).toString ( );
                    dob.setText ( textDob );
                    dob.setSelection ( dob.getText ( ).length ( ) );
                }

                // Adds the second slash on the sixth character, so "12/345" becomes "12/34/5".
                if ( lengthDOB == 6 && textDob.contains ( "/" ) && start == 5 ) {
                    textDob = new StringBuilder ( textDob ).insert ( textDob.length ( ) - 1, "/" ).toString ( );
                    dob.setText ( textDob );
                    dob.setSelection ( dob.getText ( ).length ( ) );
                }


                // The button style and bar tint follow full validity, but Next stays enabled so
                // that a tap can shake the invalid field.
                uiHelper.setYellowButtonState ( signuponeNext, lastNameValidOrDobAndZip ( ) );
                uiHelper.setNavigationBarTint ( activity, lastNameValidOrDobAndZip ( ) );
                signuponeNext.setEnabled ( true );
            }


        }
    }

    /**
     * True only when all three fields pass their checks.
     */
    private boolean lastNameValidOrDobAndZip ( ) {
        return isLastNameValid ( ) && isDobValid ( ) && isZipValid ( );
    }

    @Override
    public void afterTextChanged ( Editable s ) { }

    /**
     * Handles both mode toggles and Next. Each toggle runs only when it changes the mode, so
     * repeated taps do not flip the ViewFlipper again.
     */
    @OnClick ( {R.id.btn_personal_info, R.id.btn_member_id, R.id.signupone_next} )
    public void onViewClicked ( View view ) {
        ShakeAnimator shakeAnimator = new ShakeAnimator ( );
        int id = view.getId ( );
        switch ( id ) {
            case R.id.btn_personal_info:
                if ( ! personalInfoSelected ) {
                    // Returning to typed details does not unbind the camera. Frames are still
                    // decoded, but personalInfoSelected makes processImageProxy ignore them.
                    setPersonalInfoMode ( false );
                    viewFlipper.setInAnimation ( getContext ( ),
                        R.anim.slide_in_from_left );
                    viewFlipper.setOutAnimation ( getContext ( ),
                        R.anim.slide_out_to_right );
                    viewFlipper.showNext ( );
                    uiHelper.setYellowButtonState (
                        signuponeNext,
                        lastNameValidOrDobAndZip ( ) );
                    uiHelper.setNavigationBarTint (
                        activity,
                        lastNameValidOrDobAndZip ( ) );
                    signuponeNext.setEnabled ( true );
                    signuponeNext.setVisibility ( View.VISIBLE );
                }
                break;
            case R.id.btn_member_id:
                if ( personalInfoSelected ) {
                    // Hides Next because member ID mode submits as soon as a barcode is decoded,
                    // then binds the camera or asks for permission.
                    setPersonalInfoMode ( true );
                    viewFlipper.setInAnimation ( getContext ( ),
                        R.anim.slide_in_from_right );
                    viewFlipper.setOutAnimation ( getContext ( ),
                        R.anim.slide_out_to_left );
                    viewFlipper.showPrevious ( );
                    signuponeNext.setEnabled ( true );
                    signuponeNext.setVisibility ( View.GONE );
                    requestCameraPermission ( );
                }
                break;
            case R.id.signupone_next:
                // Checks the last name, then the date (it must pass ThemeUtils.isBeforeToday and
                // be 10 characters long), then the ZIP code. Only the first failing field shakes,
                // and only a fully valid form is submitted.
                if ( personalInfoSelected ) {
                    if ( ! isLastNameValid ( ) ) {
                        Animation shake = shakeAnimator.getShakeAnimation ( );
                        inputLayoutLastname.startAnimation ( shake );
                    } else if ( ! ThemeUtils.isBeforeToday ( dob.getText ( ).toString ( )
                        .trim ( ) ) || ! isDobValid ( ) ) {
                        Animation shake = shakeAnimator.getShakeAnimation ( );
                        inputLayoutDob.startAnimation ( shake );
                    } else if ( ! isZipValid ( ) ) {
                        Animation shake = shakeAnimator.getShakeAnimation ( );
                        inputLayoutZip.startAnimation ( shake );
                    } else {
                        checkAccessThenSubmit ( );
                    }
                }
            default:
        }
    }

    /**
     * Views are bound first because every later step uses them. The host activity is cast to both
     * SignUpActivity and FragmentPageListener, so it must implement both.
     */
    @Override
    @SuppressLint ( "ClickableViewAccessibility" )
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View v = inflater.inflate ( R.layout.frag_signup_one, container, false );
        unbinder = ButterKnife.bind ( this, v );
        activity = ( SignUpActivity ) getActivity ( );
        navigator = ( FragmentPageListener ) getActivity ( );
        accessChecker =
            new NoInternetDialog ( getActivity ( ) );
        signupSessionStore = new PreferenceStore ( getActivity ( ) );
        permissionHelper = ErrorDialogManager.getInstance ( getContext ( ) );

        if ( getArguments ( ) != null ) {
            isPrimary = getArguments ( ).getBoolean ( "isPrimary", false );
            // The note shows only for non-primary sign-ups, which also get the disclaimer with its
            // bold opening.
            lblImportantNote.setVisibility ( isPrimary ? View.GONE : View.VISIBLE );
            if ( ! isPrimary ) {
                lblImportantNote.setText ( buildDisclaimerText ( ) );
            }

        }

        // Restoring runs before the text watchers are added, so the restored text does not trigger
        // slash insertion.
        try {
            restoreSavedFields ( );
        } catch ( NullPointerException npe ) {
            Log.d ( "Error: ", npe.toString ( ) );
        }
        dob.addTextChangedListener ( this );
        zip.addTextChangedListener ( this );
        lastname.addTextChangedListener ( this );
        zip.setOnEditorActionListener ( ( v1, actionId, event ) -> {
            if ( actionId == EditorInfo.IME_ACTION_DONE ) {
                uiHelper.hideKeyboardFromView ( getActivity ( ), zip );
                return true;
            }
            return false;
        } );
        // Opens the picker on ACTION_DOWN and returns true, which consumes every touch on the
        // icon.
        calenderPickerSignupOne.setOnTouchListener ( ( v1, event ) -> {
            if ( event.getAction ( ) == MotionEvent.ACTION_DOWN ) {
                uiHelper.hideKeyboardFromView ( getActivity ( ), dob );
                Calendar calendar = Calendar.getInstance ( );
                year = calendar.get ( Calendar.YEAR );
                month = calendar.get ( Calendar.MONTH );
                day = calendar.get ( Calendar.DATE );
                DatePickerDialog datePickerDialog = new DatePickerDialog ( getActivity ( ), ( view, year, monthOfYear, dayOfMonth ) -> {
                    // monthOfYear is zero-based, so one is added and months 1 to 9 and days 1 to 9
                    // are padded to two digits. For example, monthOfYear 2, day 5 and year 1990
                    // give "03/05/1990".
                    if ( ( monthOfYear < 9 ) && ( dayOfMonth > 9 ) ) {
                        dob.setText ( "0" + ( monthOfYear + 1 ) + "/" + dayOfMonth + "/" + year );
                    } else if ( ( monthOfYear >= 9 ) && ( dayOfMonth <= 9 ) ) {
                        dob.setText ( ( monthOfYear + 1 ) + "/" + "0" + dayOfMonth + "/" + year );
                    } else if ( ( monthOfYear < 9 ) && ( dayOfMonth <= 9 ) ) {
                        dob.setText ( "0" + ( monthOfYear + 1 ) + "/" + "0" + dayOfMonth + "/" + year );
                    } else if ( ( monthOfYear >= 9 ) && ( dayOfMonth > 9 ) ) {
                        dob.setText ( ( monthOfYear + 1 ) + "/" + dayOfMonth + "/" + year );
                    }
                }, year, month, day );
                // A full 10-character date opens the picker on that day: year from characters 6 to
                // 10, month from 0 to 2 minus one, day from 3 to 5. Text that fails to parse is
                // logged and the picker keeps today.
                if (! TextUtils.isEmpty(dob.getText().toString() ) && (dob.getText().length() == 10)) {
                    try {
                        datePickerDialog.getDatePicker ( ).updateDate (
                            Integer.valueOf ( dob.getText ( ).toString ( ).substring (
                                6,
                                10 ) ),
                            Integer.valueOf ( dob.getText ( ).toString ( ).substring (
                                0,
                                2 ) ) - 1,
                            Integer.valueOf ( dob.getText ( ).toString ( ).substring (
                                3,
                                5 ) ) );
                    } catch ( Exception e ) {
                        Log.d ( "Error: ", e.toString ( ) );
                    }
                }
                // Capping the picker at the current time keeps future birth dates from being
                // picked.
                datePickerDialog.getDatePicker ( ).setMaxDate ( System.currentTimeMillis ( ) );
                datePickerDialog.show ( );
            }
            return true;
        } );

        // Starts in personal info mode and sets the button style from any restored text, since the
        // watchers were not attached while that text was set.
        setPersonalInfoMode ( false );
        uiHelper.setYellowButtonState ( signuponeNext,
            isLastNameValid ( ) && isDobValid ( ) && isZipValid ( ) );
        uiHelper.setNavigationBarTint ( activity,
            isLastNameValid ( ) && isDobValid ( ) && isZipValid ( ) );
        signuponeNext.setEnabled ( true );
        initCameraConfig ( );
        return v;
    }

}
