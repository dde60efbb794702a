/*
 * Connects the signup step-one layout to a FragSignupOne. The constructor looks up each view by id
 * and stores it in the fragment's fields. It also attaches debounced click listeners to the next,
 * personal-info and member-id buttons, and all three forward to the fragment's single
 * onViewClicked handler. Those three views are kept here as well, so unbind can detach their
 * listeners. unbind must follow construction and may run only once, because a second call throws
 * IllegalStateException.
 */
package com.evvario.allyhealth.fragments.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.camera.view.PreviewView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

/**
 * Unbinder for one FragSignupOne. It holds the fragment from construction until unbind.
 */
public class FragSignupOne_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null value means the bindings are already cleared.
     */
    private FragSignupOne target;

    /**
     * Kept only so unbind can remove this button's click listener. The fragment field is cleared
     * separately.
     */
    private View nextButtonView;

    private View personalInfoView;

    private View memberIdView;

    public FragSignupOne_ViewBinding(FragSignupOne target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so the layout must contain every id bound here.
        target.lastname = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'lastname'", CustomEditText.class);
        target.inputLayoutLastname = Utils.findRequiredViewAsType(source, R.id.input_layout_lastname, "field 'inputLayoutLastname'", TextInputLayout.class);
        target.dob = Utils.findRequiredViewAsType(source, R.id.dob, "field 'dob'", EditText.class);
        target.inputLayoutDob = Utils.findRequiredViewAsType(source, R.id.input_layout_dob, "field 'inputLayoutDob'", TextInputLayout.class);
        target.calenderPickerSignupOne = Utils.findRequiredViewAsType(source, R.id.calender_picker_signup_one, "field 'calenderPickerSignupOne'", ImageView.class);
        target.zip = Utils.findRequiredViewAsType(source, R.id.zip, "field 'zip'", EditText.class);
        target.inputLayoutZip = Utils.findRequiredViewAsType(source, R.id.input_layout_zip, "field 'inputLayoutZip'", TextInputLayout.class);
        // The description string is used only in the exception message when the view is absent.
        // The button is looked up as a plain View first, so the same view can be both cast into
        // the field and kept for its listener.
        view = Utils.findRequiredView(source, R.id.signupone_next, "field 'signuponeNext' and method 'onViewClicked'");
        target.signuponeNext = Utils.castView(view, R.id.signupone_next, "field 'signuponeNext'", Button.class);
        nextButtonView = view;
        // Butterknife's debouncing listener drops a click that arrives before the previous one has
        // been handled, so a double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three buttons call the same handler, which must tell them apart by the
                // view's id.
                target.onViewClicked(v);
            }
        });
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.btn_personal_info, "field 'btnPersonalInfo' and method 'onViewClicked'");
        target.btnPersonalInfo = Utils.castView(view, R.id.btn_personal_info, "field 'btnPersonalInfo'", Button.class);
        personalInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_member_id, "field 'btnMemberId' and method 'onViewClicked'");
        target.btnMemberId = Utils.castView(view, R.id.btn_member_id, "field 'btnMemberId'", Button.class);
        memberIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
        target.previewView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'previewView'", PreviewView.class);
        target.lblQuestion = Utils.findRequiredViewAsType(source, R.id.lbl_question, "field 'lblQuestion'", TextView.class);
        target.lblImportantNote = Utils.findRequiredViewAsType(source, R.id.lblImportantNote, "field 'lblImportantNote'", TextView.class);
    }

    @Override
    public void unbind() {
        // The fragment is copied to a local before the field is nulled, so the rest of the method
        // can still clear its view fields.
        FragSignupOne target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releasing these references stops the fragment from holding views after its view
        // hierarchy is destroyed.
        target.lastname = null;
        target.inputLayoutLastname = null;
        target.dob = null;
        target.inputLayoutDob = null;
        target.calenderPickerSignupOne = null;
        target.zip = null;
        target.inputLayoutZip = null;
        target.signuponeNext = null;
        target.progressbar = null;
        target.btnPersonalInfo = null;
        target.btnMemberId = null;
        target.viewFlipper = null;
        target.previewView = null;
        target.lblQuestion = null;
        target.lblImportantNote = null;

        // Removing the listeners drops the anonymous classes that capture the fragment, so taps
        // after unbind no longer reach it.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        personalInfoView.setOnClickListener(null);
        personalInfoView = null;
        memberIdView.setOnClickListener(null);
        memberIdView = null;
    }
}
