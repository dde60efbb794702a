/*
 * Connects the primary/dependent choice layout to a FragSignupPrimaryDependent. Both role buttons
 * are stored in the fragment and given debounced listeners that call its onViewClicked. The help
 * text view is only stored. unbind clears the fragment fields and removes both listeners, and a
 * second call throws IllegalStateException.
 */
package com.evvario.allyhealth.fragments.registration;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

/**
 * Unbinder for one FragSignupPrimaryDependent. The fragment keeps it and calls unbind in
 * onDestroyView.
 */
public class FragSignupPrimaryDependent_ViewBinding implements Unbinder {
    private FragSignupPrimaryDependent target;

    /**
     * Kept only so unbind can remove the primary button's listener.
     */
    private View primaryView;

    private View dependentView;

    public FragSignupPrimaryDependent_ViewBinding(FragSignupPrimaryDependent target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id. The message names both the field and the handler
        // that need it.
        view = Utils.findRequiredView(source, R.id.primary_signup, "field 'primarySignup' and method 'onViewClicked'");
        target.primarySignup = Utils.castView(view, R.id.primary_signup, "field 'primarySignup'", Button.class);
        primaryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.dependent_signup, "field 'dependentSignup' and method 'onViewClicked'");
        target.dependentSignup = Utils.castView(view, R.id.dependent_signup, "field 'dependentSignup'", Button.class);
        dependentView = view;
        // Same handler as the primary button, so onViewClicked distinguishes them by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvAssistance = Utils.findRequiredViewAsType(source, R.id.tv_assistance, "field 'tvAssistance'", TextView.class);
    }

    @Override
    public void unbind() {
        FragSignupPrimaryDependent target = this.target;
        // A cleared target marks bindings that were already released, which makes repeat calls
        // fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.primarySignup = null;
        target.dependentSignup = null;
        target.tvAssistance = null;

        // Removing the listeners drops the closures that capture the fragment.
        primaryView.setOnClickListener(null);
        primaryView = null;
        dependentView.setOnClickListener(null);
        dependentView = null;
    }
}
