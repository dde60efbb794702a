/*
 * Runs a multi-step account registration flow in one screen, swapping a fragment into a single
 * container for each step. loadFragment and onPageSelected choose the fragment and update the
 * header text and the highlighted step bars. The current step is saved to PreferenceStore and
 * reloaded in onCreate. After each step change, the top-left navigation image is rewired so that
 * it leads one step back. showSignUpError builds an error dialog whose buttons depend on the error
 * code, and one of its paths opens a second contact form that sends the user to the login screen.
 */
package com.evvario.allyhealth.activities;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.fragments.registration.FragSignupAuthorize;
import com.evvario.allyhealth.fragments.registration.FragSignupFive;
import com.evvario.allyhealth.fragments.registration.FragSignupFour;
import com.evvario.allyhealth.fragments.registration.FragSignupOne;
import com.evvario.allyhealth.fragments.registration.FragSignupPrimaryDependent;
import com.evvario.allyhealth.fragments.registration.FragSignupSix;
import com.evvario.allyhealth.fragments.registration.FragSignupThree;
import com.evvario.allyhealth.fragments.registration.SignUpTwoFragment;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.ViewUtils;

import app.callback.ActionListener;
import app.callback.FragmentPageListener;

import java.util.Map;

public class SignUpActivity extends SecureApiActivity implements FragmentPageListener {

	/**
	 * Colour written onto a step bar when the back button leaves that step, replacing the
	 * highlight colour set in updateStepUi.
	 */
	int completedColor = Color.parseColor("#C8C8C8");
	String headerTitle;
	/**
	 * Progress bars for the numbered steps; updateStepUi highlights them and the back handlers
	 * reset them.
	 */
	private View stepOneView, stepTwoView, stepThreeView, stepFourView, stepFiveView, stepSixView;
	private ImageView navImage;
	private TextView headerText, dynamicText;
	/**
	 * Non-null only when the activity was started with extras; it changes where the back button on
	 * step 3 leads.
	 */
	private String deeplinkUsername;
	/**
	 * Built in onCreate from intent extras only when extras exist; otherwise it is first assigned
	 * by onPageSelected for position 3.
	 */
	private FragSignupThree threeFragment;
	private FragSignupFour fourFragment;
	private ConstraintLayout moduleLayout;
	private ConstraintSet constraintSet;
	/**
	 * Only read when the back button returns to step one; loadFragment(1) passes false instead.
	 */
	private boolean touchIdEnabled;
	private PreferenceStore sessionStore;
	/**
	 * Set only by showSignUpError for codes 3, -2 and -4, and filled in by the user-not-found form
	 * before it reports the error.
	 */
	private Map<String, Object> formData;
	/**
	 * Must be created by showSignUpError before goToLogin or showUserNotFoundDialog run, because
	 * both cancel it.
	 */
	private Dialog errorDialog;

	/**
	 * Hides the nav image and pins the header text's start edge to the parent with a 16dp margin,
	 * so the text moves left into the freed space.
	 */
	private void applyNoNavConstraints() {
		navImage.setVisibility(View.GONE);

		moduleLayout = findViewById(R.id.ltModuleRegistration);
		constraintSet = new ConstraintSet();
		constraintSet.clone(moduleLayout);

		// In ConstraintSet, 6 is START, 7 is END and 0 is the parent id.
		constraintSet.clear(dynamicText.getId(), 6);
		constraintSet.connect(dynamicText.getId(), 6, 0, 6, dpToPx(16));
		constraintSet.applyTo(moduleLayout);
	}

	/**
	 * Highlights the bar for the given step, sets the header texts, and rewires the nav image to
	 * go back one step; steps above 1 are also saved as the resume point.
	 */
	private void updateStepUi(int step) {
		if (step > 1) {
			new PreferenceStore(this).setStepCount(step);
		}
		switch (step) {
			case 1:
				stepOneView.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryYellow));
				dynamicText.setText(headerTitle);
				headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				headerText.setText(getString(R.string.find_your_account));
				navImage.setImageResource(R.drawable.back_arrow_get_care_now);
				setupPrimaryDependentClick();
				break;
			case 2:
				stepTwoView.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryYellow));
				dynamicText.setText(headerTitle);
				headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				headerText.setText(getString(R.string.confirm_account));
				navImage.setImageResource(R.drawable.back_arrow_get_care_now);
				setupStepOneClick();
				break;
			case 3:
				stepThreeView.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryYellow));
				dynamicText.setText(headerTitle);
				headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				headerText.setText(getString(R.string.create_credentials));
				navImage.setImageResource(R.drawable.back_arrow_get_care_now);
				setupStepTwoClick();
				break;
			case 4:
				applyNavConstraints();
				stepFourView.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryYellow));
				dynamicText.setText(headerTitle);
				headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				headerText.setText(getString(R.string.enter_mobile_number));
				navImage.setImageResource(R.drawable.back_arrow_get_care_now);
				setupStepThreeClick();
				break;
			// Step 5 shares the step-4 bar, so no bar is coloured here; the back button returns to
			// the mobile-number fragment.
			case 5:
				headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				headerText.setText(getString(R.string.verify_mobile_number));
				setupStepFourClick();
				break;
			// Step 6 hides the nav image, but the listener still points back to step 4 if the
			// image is shown again.
			case 6:
				headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				headerText.setText(getString(R.string.authorization));
				navImage.setImageResource(R.drawable.back_arrow_get_care_now);
				setupStepFiveClick();
				applyNoNavConstraints();
				break;
			// Steps 7 and 8 set no new nav listener, so whichever listener was set last stays
			// attached to the hidden image.
			case 7:
				stepFiveView.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryYellow));
				dynamicText.setText(headerTitle);
				headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				headerText.setText(R.string.terms_and_conditions);
				navImage.setImageResource(R.drawable.back_arrow_get_care_now);
				applyNoNavConstraints();
				break;
			case 8:
				stepSixView.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryYellow));
				dynamicText.setText(getString(R.string.enable_touch_id));
				headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				headerText.setText(getString(R.string.sign_up));
				navImage.setImageResource(R.drawable.back_arrow_get_care_now);
				applyNoNavConstraints();
				break;
		}
	}

	/**
	 * Replays every step from 1, so all earlier bars get highlighted and the last step's header,
	 * listener and saved count win. For example, 4 colours bars 1 to 4, saves 4, and leaves the
	 * back button pointing to step 3.
	 */
	private void updateStepsUpTo(int step) {
		for (int i = 1; i <= step; i++) {
			updateStepUi(i);
		}
	}

	/**
	 * Contact form reached from the error dialog's secondary button for codes -2 and -4; it
	 * collects a name and phone number, then leaves for login.
	 */
	private void showUserNotFoundDialog(int errorCode) {
		// Closes the error dialog first, so showSignUpError must have run before this.
		errorDialog.cancel();
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_user_not_found);
		dialog.setTitle("");
		// Width is six sevenths of the screen in pixels, using integer division; a 1080px-wide
		// screen gives 6480 / 7 = 925px.
		dialog.getWindow().setLayout(6 * getResources().getDisplayMetrics().widthPixels / 7, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextInputLayout ltFirstNameRegister = dialog.findViewById(R.id.ltFirstName);
		TextInputLayout ltPhoneNumberRegister = dialog.findViewById(R.id.ltPhoneNumber);
		CustomEditText etFirstNameRegister = dialog.findViewById(R.id.etFirstName);
		EditText etPhoneNumberRegister = dialog.findViewById(R.id.etPhoneNumber);
		Button btnSubmitRegister = dialog.findViewById(R.id.btnSubmit);
		ShakeAnimator shakeAnimator = new ShakeAnimator();
		btnSubmitRegister.setOnClickListener(v -> {
			ViewUtils.hideKeyboardFromActivity(SignUpActivity.this);
			btnSubmitRegister.requestFocus();
			// The name must be at least 2 characters once trimmed, and the phone text at least 14
			// characters as formatted by the watcher below; a failing field shakes instead of
			// submitting.
			if (etFirstNameRegister.getText().toString().trim().isEmpty() || etFirstNameRegister.getText().toString().trim().length() < 2) {
				ltFirstNameRegister.startAnimation(shakeAnimator.getAnimation());
			} else if (etPhoneNumberRegister.getText().toString().trim().isEmpty() || etPhoneNumberRegister.getText().toString().trim().length() < 14) {
				ltPhoneNumberRegister.startAnimation(shakeAnimator.getAnimation());
			} else {
				// The phone number is stored as typed, including formatting characters, while the
				// name is trimmed.
				formData.put("firstName", etFirstNameRegister.getText().toString().trim());
				formData.put("phoneNumber", etPhoneNumberRegister.getText().toString());
				String currentEndpoint = sessionStore.getEndPointUrl();
				// The report is sent only when the saved endpoint matches one of two fixed base
				// URLs, ignoring case; on any other endpoint the form just closes and goes to
				// login.
				if (currentEndpoint.equalsIgnoreCase("https://app.healthportal.example/api/v1/")
						|| currentEndpoint.equalsIgnoreCase("https://app.healthportal.example/api/v3/")) {
					new ViewUtils().reportRegistrationError(errorCode, SignUpActivity.this, formData);
				}
				dialog.dismiss();
				goToLogin();
			}
		});
		etPhoneNumberRegister.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reformats the phone field on every edit, passing the change position so the
				// formatter can place the cursor.
				ViewUtils.formatPhoneNumber(etPhoneNumberRegister, start);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Shows the nav image and attaches the header text's start edge to the image's end edge with
	 * an 8dp gap, undoing applyNoNavConstraints.
	 */
	private void applyNavConstraints() {
		navImage.setVisibility(View.VISIBLE);

		moduleLayout = findViewById(R.id.ltModuleRegistration);
		constraintSet = new ConstraintSet();
		constraintSet.clone(moduleLayout);

		constraintSet.clear(dynamicText.getId(), 6);
		constraintSet.connect(dynamicText.getId(), 6, navImage.getId(), 7, dpToPx(8));
		constraintSet.applyTo(moduleLayout);
	}

	/**
	 * Returns null when HealthUtils.phoneLink returns null. Otherwise it returns the phone-linked
	 * text, with an extra clickable, blue email span when addEmailSupport is true.
	 */
	private SpannableString buildErrorMessage(String message, boolean addEmailSupport, int errorCode) {
		SpannableString spannableString = HealthUtils.phoneLink(SignUpActivity.this, message, Color.BLUE);
		//create spannable string for phone and email clickable link
		if (spannableString != null) {
			if (addEmailSupport) {
				String email = null;
				int startrange = 0;
				int endrange = 0;
				// The offsets are fixed character positions that must match the text of the string
				// resource passed for that code; if the text changes, the link lands on the wrong
				// characters, and an end past the text length makes setSpan throw.
				if (errorCode == 0 || errorCode == 3) {
					startrange = 177;
					endrange = 199;
					email = "support@healthportal.example";
				} else if (errorCode == -2) {
					startrange = 187;
					endrange = 217;
					email = "mobile-support@healthportal.example";
				}

				String finalEmail = email;
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View textView) {
						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse("mailto:"));
						intent.putExtra(Intent.EXTRA_EMAIL, new String[]{finalEmail});
						intent.putExtra(Intent.EXTRA_SUBJECT, "App Registration Issue");
						// If no app can handle the mailto intent, the tap does nothing.
						if (intent.resolveActivity(getPackageManager()) != null) {
							startActivity(intent);
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);
					}
				};

				// Inclusive on both ends, so text inserted at either edge of the range also takes
				// the link and colour.
				spannableString.setSpan(clickableSpan, startrange, endrange, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), startrange, endrange, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			return spannableString;
		}
		return null;
	}

	/**
	 * Multiplies by screen density and truncates; 16dp at density 2.75 gives 44px.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return (int) (dp * (displayMetrics.density));
	}

	/**
	 * Clears the activity stack above the login screen, then closes this activity along with any
	 * open error dialog.
	 */
	private void goToLogin() {
		Intent loginIntent = new Intent(SignUpActivity.this, LoginActivity.class);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(loginIntent);
		errorDialog.cancel();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		headerTitle = getString(R.string.account_registration);

		headerText = findViewById(R.id.signupdynamicheader);
		dynamicText = findViewById(R.id.dynamictext);
		navImage = findViewById(R.id.signupimage);

		stepFiveView = findViewById(R.id.step5);
		stepFourView = findViewById(R.id.step4);
		stepThreeView = findViewById(R.id.step3);
		stepTwoView = findViewById(R.id.step2);
		stepOneView = findViewById(R.id.step1);
		stepSixView = findViewById(R.id.step6);

		LinearLayout stepsLayout = findViewById(R.id.signupsteps);

		findViewById(R.id.ltModuleRegistration).setVisibility(View.VISIBLE);
		findViewById(R.id.signupDynamicHeaderIV).setVisibility(View.GONE);
		// The second assignment replaces the first, so only its condition decides whether the
		// step-six bar is shown.
		stepSixView.setVisibility(BiometricManager.from(SignUpActivity.this).canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS ? View.VISIBLE : View.GONE);
		stepSixView.setVisibility(BiometricManager.from(SignUpActivity.this).canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS || BiometricManager.from(SignUpActivity.this).canAuthenticate(BIOMETRIC_STRONG) == 11 ? View.VISIBLE : View.GONE);
		sessionStore = new PreferenceStore(this);
		// Any extras at all take this branch, including a lone "from" extra; the stored step count
		// is then kept, so loading below resumes at the saved step.
		if (getIntent().getExtras() != null) {
			deeplinkUsername = getIntent().getStringExtra("username");
			applyNoNavConstraints();
			threeFragment = new FragSignupThree();
			Bundle bundle = new Bundle();
			bundle.putString("usernameDeeplink", deeplinkUsername);
			bundle.putString("lastName", getIntent().getStringExtra("lastName"));
			bundle.putString("dob", getIntent().getStringExtra("birthdate"));
			bundle.putString("zipCode", getIntent().getStringExtra("zipcode"));
			bundle.putString("salesforce_id", getIntent().getStringExtra("salesforce_id"));
			threeFragment.setArguments(bundle);
		} else {
			// With no extras, the saved step is reset, so the flow below always starts at step 0.
			sessionStore.setStepCount(0);
		}
		fourFragment = new FragSignupFour();

		// A "from" extra jumps straight to the final step and hides the step bar row.
		if (getIntent().getStringExtra("from") != null) {
			loadFragment(8);
			stepsLayout.setVisibility(View.GONE);
		} else {
			loadFragment(sessionStore.getStepCount());
		}
	}

	/**
	 * Allowing state loss lets a step change happen after the activity has saved its state, but
	 * that change may then be lost if the activity is restored.
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.signupfragment, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Entry point for moving to a step number; each numbered case replays updateStepsUpTo before
	 * swapping in the fragment. Values outside 0 to 8 do nothing.
	 */
	public void loadFragment(final int step) {
		Log.d("SignUpActivity", "loadsFragment: " + step);
		switch (step) {
			// Step 0 does not call updateStepUi, so no bar is coloured and the close icon simply
			// finishes the activity.
			case 0:
				replaceFragment(FragSignupPrimaryDependent.newInstance());
				dynamicText.setText(headerTitle);
				navImage.setImageResource(R.drawable.cross);
				headerText.setText("Sign Up");
				setupFinishOnClick();
				break;
			case 1:
				updateStepsUpTo(step);
				replaceFragment(FragSignupOne.newInstance(false));
				break;
			case 2:
				updateStepsUpTo(step);
				replaceFragment(SignUpTwoFragment.newInstance());
				break;
			case 3:
				updateStepsUpTo(step);
				replaceFragment(threeFragment);
				break;
			// Steps 4 and 5 both show the cached mobile-number fragment.
			case 4:
			case 5:
				updateStepsUpTo(step);
				// Overwrites the step-5 header set by updateStepsUpTo, so step 5 also shows the
				// mobile-number title.
				headerText.setText(getString(R.string.enter_mobile_number));
				replaceFragment(fourFragment);
				break;
			case 6:
				updateStepsUpTo(step);
				replaceFragment(FragSignupAuthorize.newInstance());
				break;
			case 7:
				updateStepsUpTo(step);
				replaceFragment(FragSignupFive.newInstance(false));
				break;
			case 8:
				updateStepsUpTo(step);
				replaceFragment(FragSignupSix.newInstance(true));
				break;
		}
	}

	public void setTouchIdEnabled(boolean isTouchIdEnabled) {
		touchIdEnabled = isTouchIdEnabled;
	}

	/**
	 * Reuses the header views for a greeting, replacing the step title.
	 */
	public void showWelcomeMessage(String signupFirstName) {
		headerText.setText(signupFirstName);
		dynamicText.setText(getString(R.string.welcome_to_allyhealth));
	}

	/**
	 * Builds the code-specific error dialog. A code of 0 gives a generic message with support
	 * links. Codes -1, -12, 3 and 4 offer email support, while -2 and -4 offer the contact form.
	 * Any other nonzero code shows only the OK button with the layout's default text.
	 */
	public void showSignUpError(boolean fromSignUpFragFour, int errorCode, Map<String, Object> hashMap, ActionListener actionListener) {
		errorDialog = new Dialog(this);
		errorDialog.setContentView(R.layout.signup_error_dialog);
		errorDialog.setTitle("");
		errorDialog.setCancelable(false);

		Log.d("errorlogpopmessage", "showError: " + errorCode);
		Log.d("errorlogpopmessage", "hashMap: " + hashMap);

		Button okBtn = errorDialog.findViewById(R.id.go_to_login_pg_bt);
		TextView errorMessageTxt = errorDialog.findViewById(R.id.signup_error_text);
		TextView errorHeader = errorDialog.findViewById(R.id.error_oops);
		Button cancel = errorDialog.findViewById(R.id.cancel_bt);
		ImageView signupTryAgain = errorDialog.findViewById(R.id.signup_cancel);
		LinearLayout errorLayoutBtn = errorDialog.findViewById(R.id.ltButtons);
		cancel.setVisibility(View.GONE);
		signupTryAgain.setVisibility(View.GONE);

		if (errorCode != 0) {
			if (errorCode == -12 || errorCode == -1) {
				okBtn.setText(getString(R.string.okay));
				cancel.setVisibility(View.VISIBLE);
				signupTryAgain.setVisibility(View.VISIBLE);
				errorHeader.setText(getString(R.string.account_already_register));
				cancel.setText(getString(R.string.email_support));
				// Both codes use the same header; only the message differs.
				if (errorCode == -1) {
					errorMessageTxt.setText(getString(R.string.user_already_register_error_msg));
				} else {
					errorMessageTxt.setText(getString(R.string.user_already_exists));
				}
			} else if (errorCode == 4) {
				errorMessageTxt.setText(getString(R.string.user_already_register_error_msg));
				okBtn.setText(getString(R.string.okay));
				cancel.setVisibility(View.VISIBLE);
				signupTryAgain.setVisibility(View.VISIBLE);
				errorHeader.setText(getString(R.string.account_already_register));
				cancel.setText(getString(R.string.email_support));
			} else if (errorCode == 3 || errorCode == -2 || errorCode == -4) {
				if (errorCode == -2) {
					errorMessageTxt.setText(buildErrorMessage(getString(R.string.user_not_found_error_step1), true, errorCode));
					errorHeader.setText(getString(R.string.member_not_found));
				} else if (errorCode == -4) {
					errorMessageTxt.setText(buildErrorMessage(getString(R.string.dependent_registration_error), false, errorCode));
					errorHeader.setText(getString(R.string.account_already_register));
				} else {
					errorMessageTxt.setText(getString(R.string.user_already_register_error_msg));
					errorHeader.setText(getString(R.string.account_already_register));
				}
				okBtn.setText(getString(R.string.okay));
				cancel.setVisibility(View.VISIBLE);
				signupTryAgain.setVisibility(View.VISIBLE);
				if (errorCode == -1) {
					cancel.setText(getString(R.string.email_support));
				} else if (errorCode == 3) {
					errorMessageTxt.setText(getString(R.string.empty_field_error_message));
					errorHeader.setText(getString(R.string.oops));
					cancel.setText(getString(R.string.email_support));
				} else {
					cancel.setText(getString(R.string.have_us_call_you));
				}
				// The cancel button's margins are plain layout pixels: left 0 and top 15.
				errorLayoutBtn.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cancel.getLayoutParams();
				params.leftMargin = 0;
				params.topMargin = 15;
				cancel.setLayoutParams(params);
				// The only place formData is set; the user-not-found form later adds the name and
				// phone number to this same map.
				formData = hashMap;
			}
		} else {
			errorMessageTxt.setText(buildErrorMessage(getString(R.string.user_registration_error), true, errorCode));
			okBtn.setText(getString(R.string.ok));
			errorHeader.setText(getString(R.string.allyhealth));
		}
		errorMessageTxt.setMovementMethod(LinkMovementMethod.getInstance());
		// OK goes to login for any nonzero code, or when called from the mobile-number step;
		// otherwise, for code 0, it only closes the dialog.
		okBtn.setOnClickListener(view -> {
			if (fromSignUpFragFour || errorCode != 0) {
				goToLogin();
			} else {
				errorDialog.cancel();
			}
		});

		// Runs the caller's retry action, if one was given, before closing.
		signupTryAgain.setOnClickListener(v -> {
			if (actionListener != null) {
				actionListener.onPrimaryAction();
			}
			errorDialog.cancel();
		});

		cancel.setOnClickListener(v -> {
			// Codes 3, -1, -12 and 4 open a mail chooser. All others open the user-not-found form.
			if (errorCode == 3 || errorCode == -1 || errorCode == -12 || errorCode == 4) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"mobile-support@healthportal.example"});
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Registration App");
				emailIntent.setType("message/rfc822");
				startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
			} else {
				showUserNotFoundDialog(errorCode);
			}
		});

		errorDialog.show();
	}

	/**
	 * Turns the nav image into a close icon that clears the saved step and returns to login.
	 */
	public void setupCloseToLogin() {
		navImage.setImageResource(R.drawable.cross);
		navImage.setOnClickListener(v -> {
			sessionStore.setStepCount(0);
			Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		});
		applyNavConstraints();
	}

	/**
	 * Called by fragments to move between steps. Position 0 delegates to loadFragment and ignores
	 * the passed fragment. Other positions show the passed fragment and update only that step's
	 * UI, not the earlier steps.
	 */
	@Override
	public void onPageSelected(Fragment fragment, int position) {

		if (position == 0) {
			loadFragment(position);
		} else {
			// Caches the step 3 and step 4 fragments so that later back navigation reuses the same
			// instances.
			if (position == 3) {
				threeFragment = (FragSignupThree) fragment;
				replaceFragment(fragment);
			} else if (position == 4) {
				fourFragment = (FragSignupFour) fragment;
				replaceFragment(fragment);
			} else {
				replaceFragment(fragment);
			}
			updateStepUi(position);
		}
	}

	/**
	 * Lets fragments block the back icon, for example while work is in progress.
	 */
	public void disableNavButton() {
		navImage.setEnabled(false);
	}

	public void enableNavButton() {
		navImage.setEnabled(true);
	}

	/**
	 * Closes the activity with the same slide animation as the close icon.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
	}

	public void setupFinishOnClick() {
		navImage.setOnClickListener(v -> {
			finish();
			overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
		});
	}

	/**
	 * Back from step 1 returns to the primary/dependent chooser, whose icon then closes the
	 * activity.
	 */
	public void setupPrimaryDependentClick() {
		navImage.setOnClickListener(v -> {
			onPageSelected(new FragSignupPrimaryDependent(), 0);
			setupFinishOnClick();
		});
	}

	/**
	 * Back from step 2 shows step 1, greys the step-two bar, and points the next back tap at the
	 * chooser.
	 */
	public void setupStepOneClick() {
		navImage.setOnClickListener(v -> {
			onPageSelected(FragSignupOne.newInstance(touchIdEnabled), 1);
			stepTwoView.setBackgroundColor(completedColor);
			setupPrimaryDependentClick();
		});
	}

	/**
	 * Back from step 3 normally returns to step 2. When the activity was started with a username,
	 * it restarts at step 0 instead, greys bars 1 to 3 and clears the saved step.
	 */
	public void setupStepTwoClick() {
		navImage.setOnClickListener(v -> {
			if (deeplinkUsername != null) {
				onPageSelected(new FragSignupPrimaryDependent(), 0);
				stepOneView.setBackgroundColor(completedColor);
				stepTwoView.setBackgroundColor(completedColor);
				stepThreeView.setBackgroundColor(completedColor);
				new PreferenceStore(SignUpActivity.this).setStepCount(0);
				setupFinishOnClick();
			} else {
				onPageSelected(new SignUpTwoFragment(), 2);
				stepThreeView.setBackgroundColor(completedColor);
				setupStepOneClick();
			}
		});
	}

	/**
	 * Back from step 4 reshows the cached step-3 fragment; the nav image stays hidden when the
	 * activity was started with a username.
	 */
	public void setupStepThreeClick() {
		navImage.setOnClickListener(v -> {
			onPageSelected(threeFragment, 3);
			if (deeplinkUsername != null) {
				applyNoNavConstraints();
			} else {
				applyNavConstraints();
			}
			stepFourView.setBackgroundColor(completedColor);
			setupStepTwoClick();
		});
	}

	/**
	 * Back from step 5 reshows the mobile-number fragment, and the next tap goes back to step 3.
	 */
	public void setupStepFourClick() {
		navImage.setOnClickListener(v -> {
			onPageSelected(fourFragment, 4);
			setupStepThreeClick();
		});
	}

	/**
	 * Back from step 6 also returns to the mobile-number fragment as position 4 and greys the
	 * step-five bar.
	 */
	public void setupStepFiveClick() {
		navImage.setOnClickListener(v -> {
			onPageSelected(fourFragment, 4);
			stepFiveView.setBackgroundColor(completedColor);
			setupStepThreeClick();
		});
	}
}
