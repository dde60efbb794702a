/*
 * Serves as the dialog listener that AccountResponseCallback attaches to an error message. The
 * primary action starts LoginActivity from the callback's errorDialogManager context, and the
 * secondary action does nothing.
 */
package app.data.remote;

import android.content.Intent;

import app.callback.ActionListener;

import com.evvario.allyhealth.activities.LoginActivity;

class LoginRedirectCallback implements ActionListener {
    final AccountResponseCallback callback;
    LoginRedirectCallback(AccountResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPrimaryAction() {
        Intent intent = new Intent(callback.errorDialogManager.getContext(), LoginActivity.class);
        // Together with NEW_TASK, CLEAR_TASK removes the task's existing activities before
        // LoginActivity starts. NEW_TASK is also required when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        callback.errorDialogManager.getContext().startActivity(intent);
    }

    @Override
    public void onSecondaryAction() {

    }
}
