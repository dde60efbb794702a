/*
 * Lets a user set a new password in one of two flows chosen in onCreate: a reset flow, marked by a
 * non-null resetToken, and a settings flow that also asks for the old password. Every edit in the
 * three fields runs onTextChanged, which validates them, shows inline errors and enables the
 * submit button through updateSubmitButton. A submit tap checks the match and a stored secret. It
 * then calls submitPasswordReset directly or, in the settings flow, submitNewPassword after a
 * confirmation dialog. Each submit observes a view model result and hides the spinner when the
 * result arrives.
 */
package com.evvario.allyhealth.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.callback.ActionListener;
import app.viewmodel2.ConfigQueryHolder;
import app.viewmodel2.MappedQueryViewModel;
import app.viewmodel2.PagedQueryViewModel;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends AppCompatActivity
    implements TextWatcher {


  @BindView(R.id.consultation_img)
  ImageView signupimage;
  @BindView(R.id.old_pass)
  CustomEditText oldPass;
  @BindView(R.id.input_layout_old_pass)
  TextInputLayout inputLayoutOldPass;
  @BindView(R.id.new_pass)
  CustomEditText newPass;
  @BindView(R.id.input_layout_new_pass)
  TextInputLayout inputLayoutNewPass;
  @BindView(R.id.new_confirm_pass)
  CustomEditText newConfirmPass;
  @BindView(R.id.input_layout_new_confirm_pass)
  TextInputLayout inputLayoutNewConfirmPass;
  @BindView(R.id.change_pass_button)
  Button changePassButton;
  @BindView(R.id.change_pass_progress_bar)
  ProgressBar changePassProgressBar;
  @BindView(R.id.consultation_header)
  TextView consultationHeader;
  @BindView(R.id.tv_username)
  TextView tv_username;
  private ShakeAnimator animationHelper;
  /**
   * letterPattern finds a letter or a space anywhere. repeatCharPattern finds any character that
   * occurs three or more times, ignoring case: 'aXbAc' does not match, but 'aXbAca' does.
   */
  private Pattern letterPattern, repeatCharPattern;
  /**
   * resetToken is non-null only in the reset flow. Its null check steers back navigation,
   * old-password validation, the secret comparison and the choice of submit method.
   */
  String username, resetToken;
  /**
   * Refreshed by onTextChanged on every edit. confirmPassword is trimmed and newPassword is not,
   * so a new password with a leading or trailing space never equals its confirmation.
   */
  private String newPassword, confirmPassword;
  /**
   * Both submit methods reuse this one map, so keys put by an earlier call stay in it for later
   * requests.
   */
  private final HashMap<String, Object> requestParams = new HashMap<>();
  private PreferenceStore sessionManager;
  private ErrorDialogManager dialogHelper;

  private void submitNewPassword() {
    // Base64.DEFAULT ends its output with a newline, and trim removes it before the value is sent.
    requestParams.put("old_password",
        Base64.encodeToString(oldPass.getText().toString().getBytes(), Base64.DEFAULT).trim());
    requestParams.put("new_password",
        Base64.encodeToString(newPassword.getBytes(), Base64.DEFAULT).trim());
    MappedQueryViewModel vm = new MappedQueryViewModel();
    vm.load("Token " + sessionManager.getLoginAuthToken(), requestParams, dialogHelper);
    vm.getResult().observe(this, data -> {
      if (data != null) {
        // Placeholder value 1 marks a failure, whose server error text is shown. Any other value
        // counts as success.
        if (data.getPlaceholderValue() == 1) {
          changePassProgressBar.setVisibility(View.GONE);
          changePassButton.setVisibility(View.VISIBLE);
          dialogHelper.showDialog(data.getError(), ChangePasswordActivity.class.getSimpleName(), null);
        } else {
          // With secure touch on, the stored secret is replaced by the Base64 of the confirmed
          // password. The check in onViewClicked then compares against the newest password.
          if (sessionManager.getSecureTouch()) {
            sessionManager.putSecretValue(
                Base64.encodeToString(newConfirmPass.getText().toString().getBytes(),
                    Base64.DEFAULT));
          }
          changePassProgressBar.setVisibility(View.GONE);
          changePassButton.setVisibility(View.VISIBLE);
          HealthUtils.resetPreferences(this);
          dialogHelper.showDialog(getString(R.string.change_password_success_message),
              ChangePasswordActivity.class.getSimpleName(), new ChangePasswordRedirectListener(this));
        }
      }
    });
  }

  /**
   * Requests a fresh reset for the current username. If the response carries a success message, it
   * is shown with a retry listener; in every case open dialogs are dismissed first.
   */
  final void requestPasswordReset() {
    // call service
    PagedQueryViewModel vm = new PagedQueryViewModel();
    vm.load(username, dialogHelper, sessionManager.getVersionCode());
    vm.getResult().observe(this, response -> {
      dialogHelper.dismissDialogs();
      if (response != null && response.getSuccess() != null) {
        dialogHelper.showDialog(response.getSuccess(), ForgotUsernamePasswordActivity.class.getSimpleName(),
            new ChangePasswordRetryListener(this));
      }
    });
  }

  private void submitPasswordReset() {
    // Unlike submitNewPassword, this value is not trimmed, so it keeps the trailing newline that
    // Base64.DEFAULT adds.
    requestParams.put("password",
        Base64.encodeToString(confirmPassword.getBytes(), Base64.DEFAULT));
    requestParams.put("token", resetToken);
    ConfigQueryHolder vm = new ConfigQueryHolder();
    vm.load(requestParams, dialogHelper);
    vm.getResult().observe(this, data -> {
      if (data != null) {
        ChangePasswordResponseListener status = new ChangePasswordResponseListener(this, data);
        // All three outcomes share one listener built from the response. 1 is an error with the
        // server's text, 101 means the token expired (tagged setPasswordTokenExpired), and
        // anything else is success.
        if (data.getPlaceholderValue() == 1) {
          dialogHelper.showDialog(data.getError(), ChangePasswordActivity.class.getSimpleName(),
              status);
        } else if (data.getPlaceholderValue() == 101) {
          // token expired
          dialogHelper.showDialog(getString(R.string.set_password_token_expired),
              "setPasswordTokenExpired", status);
        } else {
          if (sessionManager.getSecureTouch()) {
            sessionManager.putSecretValue(
                Base64.encodeToString(newConfirmPass.getText().toString().getBytes(),
                    Base64.DEFAULT));
          }
          dialogHelper.showDialog(data.getSuccess(), ChangePasswordActivity.class.getSimpleName(), status);
        }
        // Spinner and button are restored after any of the three outcomes, but not when data is
        // null.
        changePassProgressBar.setVisibility(View.GONE);
        changePassButton.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * state is a touch action. 0 (press) shows the text plainly and 1 (release) masks it again, so
   * the password is visible only while held. Other actions, such as move, change nothing.
   */
  private void setPasswordVisibility(int state, EditText passwordField) {
    if (state == 0) {
      passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    } else if (state == 1) {
      passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
  }

  final void goToLogin() {
    Intent goToLogin = new Intent(ChangePasswordActivity.this, LoginActivity.class);
    startActivity(goToLogin);
    finish();
    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
  }

  private void updateSubmitButton() {
    // Enabled only when the new password passes the same rules onTextChanged checks and the
    // trimmed confirmation equals it. 'Health12' qualifies; 'aaa12345' fails, since 'a' occurs
    // three times. The old password plays no part here.
    new ViewUtils().setSignupButtonState(changePassButton,
        letterPattern.matcher(newPassword).find() &&
            !repeatCharPattern.matcher(newPassword).find() &&
            newPassword.length() >= 8 && newPassword.length() <= 15 &&
            confirmPassword.equals(
                newPassword)
            && !TextUtils.isEmpty(newPass.getText().toString())
            && !TextUtils.isEmpty(newConfirmPass.getText().toString()));
  }

  @Override
  public void onBackPressed() {
    // check for reset token
    if (resetToken != null) {
      goToLogin();
    } else {
      super.onBackPressed();
      overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_password);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // Binding must come before the listeners below, because the bound fields are null until then.
    ButterKnife.bind(this);
    oldPass.addTextChangedListener(this);
    newPass.addTextChangedListener(this);
    newConfirmPass.addTextChangedListener(this);
    changePassProgressBar.getIndeterminateDrawable()
        .setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ContextCompat.getColor(this, R.color.primaryYellow),
            BlendModeCompat.SRC_ATOP));
    sessionManager = new PreferenceStore(this);

    dialogHelper = ErrorDialogManager.getInstance(this);
    consultationHeader.setText(R.string.set_new_password);
    signupimage.setImageResource(R.drawable.back_arrow_get_care_now);

    animationHelper = new ShakeAnimator();
    letterPattern = Pattern.compile("[A-Z ]", Pattern.CASE_INSENSITIVE);
    repeatCharPattern = Pattern.compile("(.)(.*\\1){2,}", Pattern.CASE_INSENSITIVE);

    // The three layouts use the same handler. Each returns true so the layout keeps receiving the
    // gesture through its release and can mask the text again.
    inputLayoutOldPass.setOnTouchListener((v, event) -> {
      if (v.getId() == R.id.input_layout_old_pass) {
        setPasswordVisibility(event.getAction(), oldPass);
        return true;
      }
      return true;
    });

    inputLayoutNewPass.setOnTouchListener((v, event) -> {
      if (v.getId() == R.id.input_layout_new_pass) {
        setPasswordVisibility(event.getAction(), newPass);
        return true;
      }
      return true;
    });

    inputLayoutNewConfirmPass.setOnTouchListener((v, event) -> {
      if (v.getId() == R.id.input_layout_new_confirm_pass) {
        setPasswordVisibility(event.getAction(), newConfirmPass);
        return true;
      }
      return true;
    });

    // Any extras at all select the reset flow. Token and username then come from the intent, and a
    // missing key leaves that field null.
    if (getIntent().getExtras() != null) {
      // user has forgotten password; modify labels
      changePassButton.setText(getString(R.string.reset_password));
      resetToken = getIntent().getStringExtra("token");
      username = getIntent().getStringExtra("username");
    } else {
      // user is changing password from settings menu
      // get current username
      FaqDatabaseHelper dbHelper = new FaqDatabaseHelper(this);
      // In the settings flow the username comes from the primary member in the local database. If
      // either lookup returns null, username stays null.
      if (dbHelper.getPrimaryDependentMember() != null
          && dbHelper.getPrimaryDependentMember().getPrimary() != null) {
        username = dbHelper.getPrimaryDependentMember().getPrimary().getUsername();
      }
      dbHelper.close();
    }
    tv_username.setText(getString(R.string.username_xyz, username));
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Runs after an edit in any of the three fields, so every field is re-read instead of using s.
    String oldPasswordInput = oldPass.getText().toString();
    newPassword = newPass.getText().toString();
    confirmPassword = newConfirmPass.getText().toString().trim();

    if (resetToken == null) {
      // validate old password
      if (!letterPattern.matcher(oldPasswordInput).find() ||
          repeatCharPattern.matcher(oldPasswordInput).find() ||
          oldPasswordInput.length() < 8 || oldPasswordInput.length() > 15) {
        // An invalid but empty field clears the error, so errors show only once something has been
        // typed.
        if (oldPasswordInput.length() > 0) {
          inputLayoutOldPass.setErrorEnabled(true);
          inputLayoutOldPass.setError(getString(R.string.password_validity_message));
        } else {
          inputLayoutOldPass.setErrorEnabled(false);
        }
      } else {
        inputLayoutOldPass.setErrorEnabled(false);
      }
    }

    // validate new password
    if (!letterPattern.matcher(newPassword).find() ||
        repeatCharPattern.matcher(newPassword).find() ||
        newPassword.length() < 8 || newPassword.length() > 15) {
      if (newPassword.length() > 0) {
        inputLayoutNewPass.setErrorEnabled(true);
        inputLayoutNewPass.setError(getString(R.string.password_validity_message));
      } else {
        inputLayoutNewPass.setErrorEnabled(false);
      }
    } else {
      inputLayoutNewPass.setErrorEnabled(false);
    }

    // validate confirm password
    if (!confirmPassword.equals(newPassword) && confirmPassword.length() > 0) {
      inputLayoutNewConfirmPass.setErrorEnabled(true);
      inputLayoutNewConfirmPass.setError(getString(R.string.reset_password_error_1));
    } else {
      inputLayoutNewConfirmPass.setErrorEnabled(false);
    }

    // toggle button enabled property
    updateSubmitButton();
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @OnClick({R.id.consultation_img, R.id.change_pass_button})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.consultation_img:
        // return to previous screen
        if (resetToken != null) {
          // go to login
          goToLogin();
        } else {
          finish();
          overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        }
        break;
      case R.id.change_pass_button:
        ViewUtils.hideKeyboardFromActivity(this);
        changePassProgressBar.setVisibility(View.VISIBLE);
        changePassButton.setVisibility(View.GONE);
        // process form inputs
        if (!confirmPassword.equals(newPassword)) {
          // password mismatch
          newPass.startAnimation(animationHelper.getShakeAnimation());
          newConfirmPass.startAnimation(animationHelper.getShakeAnimation());
          Toast.makeText(ChangePasswordActivity.this,
              getString(R.string.reset_password_error_1), Toast.LENGTH_SHORT).show();
          changePassProgressBar.setVisibility(
              View.GONE);
          changePassButton.setVisibility(View.VISIBLE);
        } else {
          // check secret match, skip for password reset
          if ((resetToken == null && sessionManager.getSecretOrNull() != null) &&
              sessionManager.getSecretOrNull().trim()
                  .equalsIgnoreCase(Base64.encodeToString(newPassword.getBytes(),
                      Base64.DEFAULT).trim())) {
            dialogHelper.showDialog(getString(R.string.reset_password_error_2),
                ChangePasswordActivity.class.getSimpleName(), null);
            changePassProgressBar.setVisibility(View.GONE);
            changePassButton.setVisibility(View.VISIBLE);
          } else {
            if (resetToken != null) {
              submitPasswordReset();
            } else {
              // The spinner is hidden before the confirmation dialog, so cancelling leaves the
              // form ready. Confirming shows the spinner again before submitting.
              changePassProgressBar.setVisibility(View.GONE);
              changePassButton.setVisibility(View.VISIBLE);
              dialogHelper.showDialog(
                  getString(R.string.change_password_confirmation_message),
                  "ConfirmPasswordChange",
                  new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                      changePassProgressBar.setVisibility(View.VISIBLE);
                      changePassButton.setVisibility(View.GONE);
                      // submit new password
                      submitNewPassword();
                    }

                    @Override
                    public void onSecondaryAction() {
                    }
                  });
            }
          }
        }
        break;
    }
  }
}
