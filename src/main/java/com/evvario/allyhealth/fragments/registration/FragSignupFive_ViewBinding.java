/*
 * Binds FragSignupFive's views: the constructor looks up the checkbox, button, progress bar and
 * WebView by ID and puts them in the fragment's fields. It also gives the create button a
 * debounced click listener that forwards to onViewClicked. unbind clears the fields and the
 * listener, and it can run only once.
 */
package com.evvario.allyhealth.fragments.registration;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class FragSignupFive_ViewBinding implements Unbinder {
    private FragSignupFive target;

    /**
     * Kept so that unbind can detach the click listener after the fragment's field has been
     * nulled.
     */
    private View createAccView;

    public FragSignupFive_ViewBinding(FragSignupFive target, View view) {
        this.target = target;

        target.termsCondCheckbox = Utils.findRequiredViewAsType(view, R.id.frag_signup_five_terms_cond_checkbox, "field 'termsCondCheckbox'", CheckBox.class);
        View view2 = Utils.findRequiredView(view, R.id.create_acc, "field 'createAcc' and method 'onViewClicked'");
        target.createAcc = Utils.castView(view2, R.id.create_acc, "field 'createAcc'", Button.class);
        createAccView = view2;
        // The debounced listener drops rapid repeat taps before they reach onViewClicked.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.progressbarCreateAcc = Utils.findRequiredViewAsType(view, R.id.progressbar_createacc, "field 'progressbarCreateAcc'", ProgressBar.class);
        target.web_view = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'web_view'", WebView.class);
    }

    @Override
    public void unbind() {
        FragSignupFive target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.termsCondCheckbox = null;
        target.createAcc = null;
        target.progressbarCreateAcc = null;
        target.web_view = null;

        createAccView.setOnClickListener(null);
        createAccView = null;
    }
}
