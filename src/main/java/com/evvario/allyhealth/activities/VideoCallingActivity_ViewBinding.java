/*
 * Fills the view fields of a VideoCallingActivity from its inflated layout, sends taps on four of
 * those views to the activity's onViewClicked, and undoes both in unbind. The constructor looks up
 * every view by id under the source view and casts it to the field's type. ButterKnife's Utils
 * throws an IllegalStateException naming the field when a required view is absent or of the wrong
 * class, so the layout must contain all of these ids. The four clickable views are also kept in
 * this object so unbind can detach their listeners, and unbind may run only once after the
 * constructor.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class VideoCallingActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It becomes null after unbind, which is how a second
     * unbind is detected.
     */
    private VideoCallingActivity target;

    /**
     * Kept only so unbind can remove the click listeners, since by then the activity's own fields
     * have already been set to null.
     */
    private View consultationImgView;
    private View moveToHomeBtView;
    private View tvUserPhoneNumberView;
    private View tvAddEventView;

    /**
     * source is the root under which every id is searched. The order of the lookups only decides
     * which missing id is reported first.
     */
    public VideoCallingActivity_ViewBinding(final VideoCallingActivity target, View source) {
        this.target = target;

        View view;
        target.viewContainer = Utils.findRequiredViewAsType(source, R.id.viewContainer, "field 'viewContainer'", RelativeLayout.class);
        target.appointmentBookedRlayout = Utils.findRequiredViewAsType(source, R.id.appointmentBookedRlayout, "field 'appointmentBookedRlayout'", RelativeLayout.class);
        target.firstAvailableRlayout = Utils.findRequiredViewAsType(source, R.id.firstAvailableRlayout, "field 'firstAvailableRlayout'", RelativeLayout.class);
        // Looked up as a plain View first so the same object can be cast into the field and also
        // given a listener. The description string names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.consultation_img, "field 'consultationImg' and method 'onViewClicked'");
        target.consultationImg = Utils.castView(view, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
        consultationImgView = view;
        // ButterKnife's debouncing listener ignores clicks on any debounced view until the main
        // thread has run the re-enable step posted after the current click. A double tap therefore
        // calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All four clickable views share this one handler, and the activity tells them
                // apart by the id of v.
                target.onViewClicked(v);
            }
        });
        target.consultationHeaderCancelOpt = Utils.findRequiredViewAsType(source, R.id.consultation_header_cancel_opt, "field 'consultationHeaderCancelOpt'", ImageView.class);
        target.docPic = Utils.findRequiredViewAsType(source, R.id.docPic, "field 'docPic'", ImageView.class);
        target.docName = Utils.findRequiredViewAsType(source, R.id.docName, "field 'docName'", TextView.class);
        target.docDescription = Utils.findRequiredViewAsType(source, R.id.docDescription, "field 'docDescription'", TextView.class);
        target.docTimeDate = Utils.findRequiredViewAsType(source, R.id.docTimeDate, "field 'docTimeDate'", TextView.class);
        // Same pattern as the consultation image: one lookup, a cast into the field, and a
        // debounced listener.
        view = Utils.findRequiredView(source, R.id.moveToHomeBt, "field 'moveToHomeBt' and method 'onViewClicked'");
        target.moveToHomeBt = Utils.castView(view, R.id.moveToHomeBt, "field 'moveToHomeBt'", Button.class);
        moveToHomeBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
        target.specificDocDetailsLlayout = Utils.findRequiredViewAsType(source, R.id.specificDocDetailsLlayout, "field 'specificDocDetailsLlayout'", LinearLayout.class);
        target.choosenDocInfoRlayout = Utils.findRequiredViewAsType(source, R.id.choosenDocInfoRlayout, "field 'choosenDocInfoRlayout'", RelativeLayout.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.docCallTypeImg = Utils.findRequiredViewAsType(source, R.id.docCallTypeImg, "field 'docCallTypeImg'", ImageView.class);
        target.firstAvailableCallTypeImg = Utils.findRequiredViewAsType(source, R.id.firstAvailableCallTypeImg, "field 'firstAvailableCallTypeImg'", ImageView.class);
        target.tvAllyContactInfo = Utils.findRequiredViewAsType(source, R.id.tvAllyContactInfo, "field 'tvAllyContactInfo'", TextView.class);
        target.tvImportantCallMessage = Utils.findRequiredViewAsType(source, R.id.tvImportantCallMessage, "field 'tvImportantCallMessage'", TextView.class);
        target.lblContactNumber = Utils.findRequiredViewAsType(source, R.id.lblContactNumber, "field 'lblContactNumber'", TextView.class);
        // A TextView that takes clicks here; any view class can carry the listener.
        view = Utils.findRequiredView(source, R.id.tvUserPhoneNumber, "field 'tvUserPhoneNumber' and method 'onViewClicked'");
        target.tvUserPhoneNumber = Utils.castView(view, R.id.tvUserPhoneNumber, "field 'tvUserPhoneNumber'", TextView.class);
        tvUserPhoneNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvAddEvent, "field 'tvAddEvent' and method 'onViewClicked'");
        target.tvAddEvent = Utils.castView(view, R.id.tvAddEvent, "field 'tvAddEvent'", TextView.class);
        tvAddEventView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Typed as ConstraintLayout, so the layout must declare this id with that class or the
        // cast throws.
        target.waitingRoomRlayout = Utils.findRequiredViewAsType(source, R.id.waitingRoomRlayout, "field 'waitingRoomRlayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        // Copies target to a local and nulls the field before clearing. A second call then sees
        // null and throws instead of running again.
        VideoCallingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views, and any later use of
        // them in the activity gets null.
        target.viewContainer = null;
        target.appointmentBookedRlayout = null;
        target.firstAvailableRlayout = null;
        target.consultationImg = null;
        target.consultationHeaderCancelOpt = null;
        target.docPic = null;
        target.docName = null;
        target.docDescription = null;
        target.docTimeDate = null;
        target.moveToHomeBt = null;
        target.consultationHeader = null;
        target.specificDocDetailsLlayout = null;
        target.choosenDocInfoRlayout = null;
        target.tvTime = null;
        target.docCallTypeImg = null;
        target.firstAvailableCallTypeImg = null;
        target.tvAllyContactInfo = null;
        target.tvImportantCallMessage = null;
        target.lblContactNumber = null;
        target.tvUserPhoneNumber = null;
        target.tvAddEvent = null;
        target.waitingRoomRlayout = null;

        // Removing each listener breaks the link from the view back to the anonymous listener,
        // which holds the activity as target. The saved view is dropped right after.
        consultationImgView.setOnClickListener(null);
        consultationImgView = null;
        moveToHomeBtView.setOnClickListener(null);
        moveToHomeBtView = null;
        tvUserPhoneNumberView.setOnClickListener(null);
        tvUserPhoneNumberView = null;
        tvAddEventView.setOnClickListener(null);
        tvAddEventView = null;
    }
}
