/*
 * Wraps AndroidX BiometricPrompt. create stores the host activity and the caller's callback. Each
 * showPrompt call builds a fresh prompt on the main executor, with a title for login or for
 * registration and a Cancel button, and starts authentication. Results go only to the supplied
 * callback, and the helper keeps no authentication state.
 */
package com.evvario.allyhealth.utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.evvario.allyhealth.utils.constant.AllyHealthApplication;

import java.util.concurrent.Executor;

public class BiometricHelper {
    private final AppCompatActivity activity;
    private final BiometricPrompt.AuthenticationCallback callback;

    private BiometricHelper(AppCompatActivity activity, BiometricPrompt.AuthenticationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static BiometricHelper create(AppCompatActivity activity, BiometricPrompt.AuthenticationCallback callback){
        return new BiometricHelper(activity, callback);
    }

    public void showPrompt(boolean isLogin){
        // A null activity makes the call a silent no-op, so the callback never fires.
        if(this.activity == null) return;

        // Callbacks are delivered on the main thread, so the callback may update views directly.
        Executor mainExecutor = ContextCompat.getMainExecutor(AllyHealthApplication.appContext);
        BiometricPrompt biometricPrompt = new BiometricPrompt(activity, mainExecutor, callback);

        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptInfoBuilder.setTitle(isLogin ? "Login" : "Register");
        // PromptInfo.Builder.build throws unless negative button text is set when device
        // credential fallback is not enabled.
        promptInfoBuilder.setNegativeButtonText("Cancel");
        BiometricPrompt.PromptInfo promptInfo =  promptInfoBuilder.build();

        biometricPrompt.authenticate(promptInfo);
    }
}
