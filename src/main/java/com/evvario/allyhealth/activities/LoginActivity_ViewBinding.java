/*
 * Fills LoginActivity's annotated view fields from the inflated layout and routes clicks on five
 * views to its onViewClicked. unbind reverses all of this: it clears the fields and listeners and
 * refuses to run a second time.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

/**
 * Created for the bound LoginActivity and its root view; the constructor does all binding at once.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    private LoginActivity activity;

    /**
     * Click views are kept so unbind can remove their listeners even after the target's fields are
     * cleared.
     */
    private View loginView;
    private View forgetPassView;
    private View registerView;
    private View forgetUsernameView;
    private View touchIdView;

    /**
     * Each required lookup throws with the quoted field description if the layout lacks that id or
     * the view has the wrong type, so a layout change shows up at bind time.
     */
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        activity = target;
        target.signupimage = Utils.findRequiredViewAsType(source, R.id.signupimage, "field 'signupimage'", ImageView.class);
        target.signupdynamicheader = Utils.findRequiredViewAsType(source, R.id.signupdynamicheader, "field 'signupdynamicheader'", TextView.class);
        target.dynamictext = Utils.findRequiredViewAsType(source, R.id.dynamictext, "field 'dynamictext'", TextView.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.signupDynamicHeaderIV = Utils.findRequiredViewAsType(source, R.id.signupDynamicHeaderIV, "field 'signupDynamicHeaderIV'", ImageView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", CustomEditText.class);
        target.inputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.input_layout_email, "field 'inputLayoutEmail'", TextInputLayout.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", CustomEditText.class);
        target.inputLayoutPassword = Utils.findRequiredViewAsType(source, R.id.input_layout_password, "field 'inputLayoutPassword'", TextInputLayout.class);
        View view;
        // Clickable views are looked up as plain views first, stored, then cast for the field, so
        // the listener and the field share one instance.
        view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onViewClicked'");
        target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
        loginView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has finished
        // posting, which limits double submissions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Same pattern as login; onViewClicked tells the views apart by their ids.
        view = Utils.findRequiredView(source, R.id.forget_pass, "field 'forgetPass' and method 'onViewClicked'");
        target.forgetPass = Utils.castView(view, R.id.forget_pass, "field 'forgetPass'", TextView.class);
        forgetPassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onViewClicked'");
        target.register = Utils.castView(view, R.id.register, "field 'register'", Button.class);
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.forget_username, "field 'forgotUserName' and method 'onViewClicked'");
        target.forgotUserName = Utils.castView(view, R.id.forget_username, "field 'forgotUserName'", TextView.class);
        forgetUsernameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The fingerprint icon takes the same route, reaching the biometric branch of
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.touchid, "field 'touchid' and method 'onViewClicked'");
        target.touchid = Utils.castView(view, R.id.touchid, "field 'touchid'", ImageView.class);
        touchIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining views are bound without listeners.
        target.remeberlogin = Utils.findRequiredViewAsType(source, R.id.rememberlogin, "field 'remeberlogin'", CheckBox.class);
        target.tvVersionCode = Utils.findRequiredViewAsType(source, R.id.tvVersionCode, "field 'tvVersionCode'", TextView.class);
        target.lblImportantNote = Utils.findRequiredViewAsType(source, R.id.lblImportantNote, "field 'lblImportantNote'", TextView.class);
        target.dontHaveAccount = Utils.findRequiredViewAsType(source, R.id.tv_dont_have_account, "field 'dontHaveAccount'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = activity;
        // A second unbind fails quickly instead of touching views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so any later call sees the cleared state.
        activity = null;

        target.signupimage = null;
        target.signupdynamicheader = null;
        target.dynamictext = null;
        target.logo = null;
        target.signupDynamicHeaderIV = null;
        target.email = null;
        target.inputLayoutEmail = null;
        target.password = null;
        target.inputLayoutPassword = null;
        target.login = null;
        target.forgetPass = null;
        target.register = null;
        target.progressbar = null;
        target.forgotUserName = null;
        target.touchid = null;
        target.remeberlogin = null;
        target.tvVersionCode = null;
        target.lblImportantNote = null;
        target.dontHaveAccount = null;

        // Listeners hold a reference to the target, so removing them lets the activity be freed.
        loginView.setOnClickListener(null);
        loginView = null;
        forgetPassView.setOnClickListener(null);
        forgetPassView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        forgetUsernameView.setOnClickListener(null);
        forgetUsernameView = null;
        touchIdView.setOnClickListener(null);
        touchIdView = null;
    }
}
