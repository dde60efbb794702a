package com.evvario.allyhealth.utils.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.evvario.allyhealth.activities.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import app.callback.ActionListener;

/**
 * Shows the app's message dialogs for one context. Each dialog is kept under its tag, so a tag
 * already on screen is not shown a second time, and dismissDialogs closes every open one.
 */
public class ErrorDialogManager {

    private static ErrorDialogManager instance;

    private final Context context;
    private final Map<String, AlertDialog> dialogs = new HashMap<>();

    private ErrorDialogManager(Context context) {
        this.context = context;
    }

    // One manager per context: asking again with the same context returns the same manager.
    public static ErrorDialogManager getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new ErrorDialogManager(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Without a listener the dialog has only an OK button. With one, OK calls onPrimaryAction and
     * Cancel calls onSecondaryAction. Span links in the message (phone numbers) are tappable.
     */
    public void showDialog(CharSequence message, String tag, ActionListener listener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog shown = dialogs.get(tag);
        if (shown != null && shown.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false);
        if (listener == null) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        } else {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                listener.onPrimaryAction();
            });
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
                listener.onSecondaryAction();
            });
        }
        AlertDialog dialog = builder.create();
        // A later dialog may already hold this tag, so only this dialog's own entry is removed.
        dialog.setOnDismissListener(d -> {
            if (dialogs.get(tag) == dialog) {
                dialogs.remove(tag);
            }
        });
        dialogs.put(tag, dialog);
        dialog.show();
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void showErrorDialog(String message, String tag) {
        showDialog(message, tag, null);
    }

    public void showConfirmation(String message, String tag, ActionListener listener) {
        showDialog(message, tag, listener);
    }

    // The session is no longer valid: restart at login with an empty back stack.
    public void goToLogin() {
        if (context == null) {
            return;
        }
        dismissDialogs();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void dismissDialogs() {
        for (AlertDialog dialog : new HashMap<>(dialogs).values()) {
            dialog.dismiss();
        }
        dialogs.clear();
    }

    public void dismiss() {
        dismissDialogs();
    }
}
