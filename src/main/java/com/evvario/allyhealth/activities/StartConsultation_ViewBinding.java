/*
 * Fills each view field of StartConsultation from the given source view by its id, and clears
 * those fields again. The constructor uses ButterKnife's required lookups, which throw when an id
 * is missing. The typed lookups also throw when the view has another class, while the six step
 * views are kept as plain View. unbind nulls every field once and throws if called again.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class StartConsultation_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind; that null state is how a repeated unbind is detected.
     */
    private StartConsultation target;

    public StartConsultation_ViewBinding(StartConsultation target, View source) {
        this.target = target;

        target.consultationImg = Utils.findRequiredViewAsType(source, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
        target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
        target.consultationHeaderCancelOpt = Utils.findRequiredViewAsType(source, R.id.consultation_header_cancel_opt, "field 'consultationHeaderCancelOpt'", ImageView.class);
        target.startconsltCustomActionBar = Utils.findRequiredViewAsType(source, R.id.startconslt_custom_action_bar, "field 'startconsltCustomActionBar'", ConstraintLayout.class);
        target.step1 = Utils.findRequiredView(source, R.id.step1, "field 'step1'");
        target.step2 = Utils.findRequiredView(source, R.id.step2, "field 'step2'");
        target.step3 = Utils.findRequiredView(source, R.id.step3, "field 'step3'");
        target.step4 = Utils.findRequiredView(source, R.id.step4, "field 'step4'");
        target.step5 = Utils.findRequiredView(source, R.id.step5, "field 'step5'");
        target.step6 = Utils.findRequiredView(source, R.id.step6, "field 'step6'");
        target.consultationFragment = Utils.findRequiredViewAsType(source, R.id.consultation_fragment, "field 'consultationFragment'", FrameLayout.class);
        target.llayoutcontainssteps = Utils.findRequiredViewAsType(source, R.id.llayoutcontainssteps, "field 'llayoutcontainssteps'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        StartConsultation target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this binding stops referencing the activity.
        this.target = null;

        target.consultationImg = null;
        target.consultationHeader = null;
        target.consultationHeaderCancelOpt = null;
        target.startconsltCustomActionBar = null;
        target.step1 = null;
        target.step2 = null;
        target.step3 = null;
        target.step4 = null;
        target.step5 = null;
        target.step6 = null;
        target.consultationFragment = null;
        target.llayoutcontainssteps = null;
    }
}
