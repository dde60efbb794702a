/*
 * Shows a portrait screen whose navigation button opens a learn-more dialog, and handles the
 * request that follows its confirmation. onCreate binds the views, creates the preferences and
 * no-internet helpers and attaches the click handlers. showAflacDialog builds either dialog
 * variant from one layout. loadAflacStatus toggles the progress bar and button around an
 * asynchronous Retrofit call whose callback arrives after the learn dialog has been dismissed.
 */
package com.evvario.allyhealth.activities;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen offering a learn-more dialog. Confirming it while online requests the status endpoint,
 * and when response.isSuccessful() is true the thank-you version of the same dialog is shown.
 */
public class AflacActivity extends AppCompatActivity {
    @BindView(R.id.btnNav)
    Button btnNavSc;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.progress)
    ProgressBar progress;

    /**
     * sessionManager supplies the login token for the request; authManager checks connectivity and
     * shows the no-internet dialog.
     */
    AppPreferences sessionManager;
    NoInternetDialog authManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aflac);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Binding must follow setContentView, because it looks up btnNavSc, ivBack and progress in
        // the inflated layout; before it, those fields are null.
        ButterKnife.bind(this);
        ErrorDialogManager.getInstance(this);
        authManager = new NoInternetDialog(this);
        sessionManager = new AppPreferences(this);

        btnNavSc.setOnClickListener(v -> showAflacDialog(true));

        ivBack.setOnClickListener(v -> onBackPressed());
    }

    /**
     * The button is hidden while the request runs, so it cannot start a second one. Both callbacks
     * hide the progress bar and bring the button back. When response.isSuccessful() is false, no dialog
     * appears.
     */
    final void loadAflacStatus() {
        progress.setVisibility(View.VISIBLE);
        btnNavSc.setVisibility(View.GONE);
        // The request is sent with the auth token and a signature built for a GET without body
        ApiClient.api.getMailAgent("Token " + sessionManager.getLoginAuthToken(),
                new SignatureHasher("GET", null).toString()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // isSuccessful is true only for HTTP codes 200 to 299; a 401 or 500 still arrives
                // in onResponse rather than onFailure.
                if (response.isSuccessful()) {
                    showAflacDialog(false);
                }
                progress.setVisibility(View.GONE);
                btnNavSc.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Reached for transport errors or an unreadable response, not for HTTP error
                // codes.
                Log.d("Error: ", t.toString());
                progress.setVisibility(View.GONE);
                btnNavSc.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each call creates a new Dialog, so the learn and thank-you dialogs are separate windows;
     * isLearn true hides the logo and shows cancel, false shows the logo, hides cancel and makes
     * confirm only dismiss.
     */
    private void showAflacDialog(boolean isLearn) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_aflac);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvBody = dialog.findViewById(R.id.tv_body);
        Button btnConfirm = dialog.findViewById(R.id.btnConfirm);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        ((ImageView) dialog.findViewById(R.id.iv_logo)).setVisibility(isLearn ? View.GONE : View.VISIBLE);
        btnCancel.setVisibility(isLearn ? View.VISIBLE : View.GONE);
        tvTitle.setText(getString(isLearn ? R.string.learn_more : R.string.thank_you));
        tvBody.setText(getString(isLearn ? R.string.learn_more_dialog_body : R.string.thank_you_dialog_body));
        btnConfirm.setText(getString(isLearn ? R.string.confirm : R.string.ok));

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        btnConfirm.setOnClickListener(v -> {
            if (isLearn) {
                // Offline, the learn dialog stays open and the no-internet dialog receives a
                // listener built from this activity and that dialog.
                if (authManager.isNetworkAvailable()) {
                    // The request starts before the dismiss, and its result is delivered later on
                    // the main thread, so the thank-you dialog opens after the learn dialog has
                    // closed.
                    loadAflacStatus();
                    dialog.dismiss();
                } else {
                    authManager.show(new AflacDialogListener(this, dialog));
                }
            } else {
                dialog.dismiss();
            }
        });

        // The check skips the dialog when the activity is finishing, for example when the response
        // arrives after the user has left, since Android rejects a window added to a closing
        // activity.
        if (!isFinishing()) dialog.show();
    }
}
