/*
 * Wires the request-appointment activity to its layout by finding each required view, casting it,
 * and storing it in the activity's fields. Taps on the back image, the two call-type frames and
 * the submit button are all routed to onViewClicked. unbind reverses this by nulling every field
 * and detaching those four listeners; a second call throws.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;

/**
 * Holds the bound activity and the four clickable views, so their listeners can be removed later.
 */
public class RequestAnAppointmentActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; the null check there detects a repeated call.
     */
    private RequestAnAppointmentActivity target;

    /**
     * Kept only so unbind can detach the click listener from these four views.
     */
    private View consultationImgView;
    private View audioCallView;
    private View videoCallView;
    private View submitBtView;

    /**
     * The source view must contain every listed id; a missing or wrongly typed view makes the
     * lookup fail, and the description string names the field in that error.
     */
    public RequestAnAppointmentActivity_ViewBinding(final RequestAnAppointmentActivity target, View source) {
        this.target = target;

        View view;
        // Clickable views are looked up first as plain Views so the same reference can be cast
        // into the field and given a listener.
        view = Utils.findRequiredView(source, R.id.consultation_img, "field 'consultationImg' and method 'onViewClicked'");
        target.consultationImg = Utils.castView(view, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
        consultationImgView = view;
        // The debouncing listener ignores rapid repeat taps before forwarding them to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views that are not clickable are found and cast in a single step, with no listener
        // attached.
        target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
        target.preferredDateEt = Utils.findRequiredViewAsType(source, R.id.preferredDateEt, "field 'preferredDateEt'", EditText.class);
        target.idealTimeSpinner = Utils.findRequiredViewAsType(source, R.id.idealTimeSpinner, "field 'idealTimeSpinner'", Spinner.class);
        target.reasonEt = Utils.findRequiredViewAsType(source, R.id.reasonEt, "field 'reasonEt'", AutoCompleteTextView.class);
        target.contactNumberEt = Utils.findRequiredViewAsType(source, R.id.contactNumberEt, "field 'contactNumberEt'", EditText.class);
        target.audioCallIconIV = Utils.findRequiredViewAsType(source, R.id.audioCallIconIV, "field 'audioCallIconIV'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.lt_audio_call, "field 'lt_audio_call' and method 'onViewClicked'");
        target.lt_audio_call = Utils.castView(view, R.id.lt_audio_call, "field 'lt_audio_call'", FrameLayout.class);
        audioCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lt_video_call, "field 'lt_video_call' and method 'onViewClicked'");
        target.lt_video_call = Utils.castView(view, R.id.lt_video_call, "field 'lt_video_call'", FrameLayout.class);
        videoCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.videoCallIconIV = Utils.findRequiredViewAsType(source, R.id.videoCallIconIV, "field 'videoCallIconIV'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.submitBt, "field 'submitBt' and method 'onViewClicked'");
        target.submitBt = Utils.castView(view, R.id.submitBt, "field 'submitBt'", Button.class);
        submitBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.submitPB = Utils.findRequiredViewAsType(source, R.id.submitPB, "field 'submitPB'", ProgressBar.class);
        target.etProgressBar = Utils.findRequiredViewAsType(source, R.id.et_progress_bar, "field 'etProgressBar'", ProgressBar.class);
        target.reasonTextInputLayout = Utils.findRequiredViewAsType(source, R.id.reasonTextInputLayout, "field 'reasonTextInputLayout'", TextInputLayout.class);
        target.contactNumberTextInputLayout = Utils.findRequiredViewAsType(source, R.id.contactNumberTextInputLayout, "field 'contactNumberTextInputLayout'", TextInputLayout.class);
        target.preferredDateTextInputLayout = Utils.findRequiredViewAsType(source, R.id.preferredDateTextInputLayout, "field 'preferredDateTextInputLayout'", TextInputLayout.class);
        target.ltIdealTime = Utils.findRequiredViewAsType(source, R.id.ltIdealTime, "field 'ltIdealTime'", LinearLayout.class);
        target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipper'", ViewFlipper.class);
        target.moveToHomeBt = Utils.findRequiredViewAsType(source, R.id.moveToHomeBt, "field 'moveToHomeBt'", Button.class);
    }

    /**
     * Clears all fields and listeners so the activity no longer holds view references after
     * teardown.
     */
    @Override
    public void unbind() {
        RequestAnAppointmentActivity target = this.target;
        // Guards against clearing twice: the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that a failure partway through still leaves the
        // binder marked as cleared.
        this.target = null;

        target.consultationImg = null;
        target.consultationHeader = null;
        target.preferredDateEt = null;
        target.idealTimeSpinner = null;
        target.reasonEt = null;
        target.contactNumberEt = null;
        target.audioCallIconIV = null;
        target.lt_audio_call = null;
        target.lt_video_call = null;
        target.videoCallIconIV = null;
        target.submitBt = null;
        target.submitPB = null;
        target.etProgressBar = null;
        target.reasonTextInputLayout = null;
        target.contactNumberTextInputLayout = null;
        target.preferredDateTextInputLayout = null;
        target.ltIdealTime = null;
        target.flipper = null;
        target.moveToHomeBt = null;

        // Removing the listeners drops each view's reference back to the activity's onViewClicked.
        consultationImgView.setOnClickListener(null);
        consultationImgView = null;
        audioCallView.setOnClickListener(null);
        audioCallView = null;
        videoCallView.setOnClickListener(null);
        videoCallView = null;
        submitBtView.setOnClickListener(null);
        submitBtView = null;
    }
}
