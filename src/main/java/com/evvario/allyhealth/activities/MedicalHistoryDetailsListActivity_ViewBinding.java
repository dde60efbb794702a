/*
 * Binds MedicalHistoryDetailsListActivity's view fields to its layout and sends clicks on three
 * views to the activity's onViewClicked. The three views are the consultation image, the
 * cancel-option image and the floating add button. Other views are looked up by id and cast to
 * their field type, and a missing or mismatched view throws during construction. unbind nulls
 * every bound field, detaches the three click listeners and refuses to run twice.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvario.allyhealth.R;

public class MedicalHistoryDetailsListActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind.
     */
    private MedicalHistoryDetailsListActivity target;

    /**
     * These three hold the clickable views, so unbind can clear their listeners once the fields
     * are gone.
     */
    private View consultationImgView;

    private View consultationHeaderCancelOptView;

    private View addMedicalHistoryQueAnsView;

    public MedicalHistoryDetailsListActivity_ViewBinding(final MedicalHistoryDetailsListActivity target, View source) {
        this.target = target;

        View view;
        // For clickable views the lookup and the cast happen separately, so the raw View can be
        // both stored and given a listener.
        view = Utils.findRequiredView(source, R.id.consultation_img, "field 'consultationImg' and method 'onViewClicked'");
        target.consultationImg = Utils.castView(view, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
        consultationImgView = view;
        // Each listener is debounced and passes the clicked view, so the activity can tell the
        // three sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Plain fields use findRequiredViewAsType, which looks up and casts in one call and keeps
        // no extra reference.
        target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
        view = Utils.findRequiredView(source, R.id.consultation_header_cancel_opt, "field 'consultationHeaderCancelOpt' and method 'onViewClicked'");
        target.consultationHeaderCancelOpt = Utils.castView(view, R.id.consultation_header_cancel_opt, "field 'consultationHeaderCancelOpt'", ImageView.class);
        consultationHeaderCancelOptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_medical_history_que_ans, "field 'addMedicalHistoryQueAns' and method 'onViewClicked'");
        // The floating add button is bound with the Material FloatingActionButton type and is the
        // third click source.
        target.addMedicalHistoryQueAns = Utils.castView(view, R.id.add_medical_history_que_ans, "field 'addMedicalHistoryQueAns'", FloatingActionButton.class);
        addMedicalHistoryQueAnsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The empty-state image, texts and layout are bound here but get no listeners.
        target.medHisListNegativeStateImg = Utils.findRequiredViewAsType(source, R.id.med_his_list_negative_state_img, "field 'medHisListNegativeStateImg'", ImageView.class);
        target.medHisNegativeStateText1 = Utils.findRequiredViewAsType(source, R.id.med_his_negative_state_text1, "field 'medHisNegativeStateText1'", TextView.class);
        target.medHisNegativeStateText2 = Utils.findRequiredViewAsType(source, R.id.med_his_negative_state_text2, "field 'medHisNegativeStateText2'", TextView.class);
        target.dynamicViewMedicalHistory = Utils.findRequiredViewAsType(source, R.id.dynamicViewMedicalHistory, "field 'dynamicViewMedicalHistory'", LinearLayout.class);
        target.medHisDetailsListNegativeStateRlayout = Utils.findRequiredViewAsType(source, R.id.med_his_details_list_negative_state_rlayout, "field 'medHisDetailsListNegativeStateRlayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MedicalHistoryDetailsListActivity target = this.target;
        // A second call throws, because target was already set to null.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so this binding is marked done even though
        // the local copy is still used below.
        this.target = null;
        target.consultationImg = null;
        target.consultationHeader = null;
        target.consultationHeaderCancelOpt = null;
        target.addMedicalHistoryQueAns = null;
        target.medHisListNegativeStateImg = null;
        target.medHisNegativeStateText1 = null;
        target.medHisNegativeStateText2 = null;
        target.dynamicViewMedicalHistory = null;
        target.medHisDetailsListNegativeStateRlayout = null;
        // Detaching removes the captured target from each view's listener.
        consultationImgView.setOnClickListener(null);
        consultationImgView = null;
        consultationHeaderCancelOptView.setOnClickListener(null);
        consultationHeaderCancelOptView = null;
        addMedicalHistoryQueAnsView.setOnClickListener(null);
        addMedicalHistoryQueAnsView = null;
    }
}
