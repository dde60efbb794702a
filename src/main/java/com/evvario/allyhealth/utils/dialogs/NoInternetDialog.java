/*
 * Checks whether the device has a usable network and can show a full-screen dialog with a tappable
 * phone number and a retry button. show builds a fresh Dialog each time and wires the retry button
 * to isNetworkAvailable, so onPrimaryAction runs only once a network is present. The dialog itself
 * stays open after that, so a caller such as PharmacyListDialog closes it with dismiss once its
 * retried work answers. The back key reports onSecondaryAction and closes the dialog.
 */
package com.evvario.allyhealth.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import com.evvario.allyhealth.R;

import app.callback.ActionListener;

public class NoInternetDialog {
    /**
     * Stays null until show runs; dismiss checks for that, so it can be called before any dialog
     * was shown.
     */
    Dialog dialog;
    TextView headerText;
    TextView callText;
    Button retryButton;
    ProgressBar progressBar;
    Context context;
    LinearLayout connectionLayout;

    public NoInternetDialog(Context context) {
        this.context = context;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * On API 23 and up only the active network counts, and only when it declares the internet
     * capability. Below that, any network in CONNECTED state returns true. A missing
     * ConnectivityManager, no active network or no match returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            //min API 23
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    return true;
                }
            }

            //Below min 23
            else {
                NetworkInfo[] netInfoArr = connectivityManager.getAllNetworkInfo();
                if (netInfoArr != null) {
                    for (NetworkInfo netInfo : netInfoArr) {
                        //retrieve the status of connection and compare to State.Connected
                        //which denotes connection is established successfully.
                        if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    public void show(ActionListener actionListener) {
        // Each call makes a fresh Dialog and fresh view references, so listeners from an earlier
        // show are not reused.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.no_internet_dialog);
        headerText = dialog.findViewById(R.id.consultation_header);
        callText = dialog.findViewById(R.id.justCallTV);
        retryButton = dialog.findViewById(R.id.tryAgainBt);
        progressBar = dialog.findViewById(R.id.checkInternetConnectionPB);
        connectionLayout = dialog.findViewById(R.id.noInternetConnectionLLayout);
        headerText.setText("Carewell");

        SpannableString spannableString = new SpannableString(callText.getText());// the TextView's text
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Handle number click
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                intent.setData(Uri.parse("tel:5550100199"));
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        String text = callText.getText().toString();
        // The layout's text must contain this number string, since indexOf returns -1 otherwise
        // and the span range would start at -1.
        int idx = text.indexOf("555-010-0199");
        // The click, text colour and background spans cover the same range; EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge out of them.
        spannableString.setSpan(cs, idx, idx + "555-010-0199".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cyan_dark));
        spannableString.setSpan(fcs, idx, idx + "555-010-0199".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        BackgroundColorSpan bcs = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.white));
        spannableString.setSpan(bcs, idx, idx + "555-010-0199".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        callText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        callText.setMovementMethod(LinkMovementMethod.getInstance());

        progressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(context, R.color.primaryYellow), BlendModeCompat.SRC_ATOP));
        // While still offline the tap does nothing; once online it swaps the message for the
        // spinner and hands control to the caller without closing the dialog.
        retryButton.setOnClickListener(v -> {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                connectionLayout.setVisibility(View.GONE);
                actionListener.onPrimaryAction();
            }

        });

        // Returning true for every key consumes all key events, so the back key is the only key
        // that acts here, reporting onSecondaryAction and then closing the dialog.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                actionListener.onSecondaryAction();
                dialog.dismiss();
            }
            return true;
        });
        dialog.show();
    }
}
