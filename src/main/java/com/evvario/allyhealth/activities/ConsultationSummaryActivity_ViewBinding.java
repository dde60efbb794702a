/*
 * Wires ConsultationSummaryActivity's view fields to the views found in the given source view, and
 * sends taps on the consultation image to the activity's onViewClicked. The constructor looks up
 * each view by id and assigns it to the activity. Each lookup is required, so a layout that lacks
 * one of these ids makes the constructor throw. unbind reverses the work: it clears every field
 * and the image's click listener, and it may run only once, after the constructor.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;
import com.github.barteksc.pdfviewer.PDFView;

public class ConsultationSummaryActivity_ViewBinding implements Unbinder {
    private ConsultationSummaryActivity target;

    /**
     * Kept so unbind can remove the click listener from the same view after the target's field has
     * been set to null.
     */
    private View consultationImgView;

    public ConsultationSummaryActivity_ViewBinding(final ConsultationSummaryActivity target, View source) {
        this.target = target;

        View view;
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
        target.ivNote = Utils.findRequiredViewAsType(source, R.id.iv_note, "field 'ivNote'", ImageView.class);
        target.ltNote = Utils.findRequiredViewAsType(source, R.id.lt_note, "field 'ltNote'", LinearLayout.class);
        target.consultationSummaryPdfView = Utils.findRequiredViewAsType(source, R.id.consultation_summary_pdf_view, "field 'consultationSummaryPdfView'", PDFView.class);
        // The image is found once as a plain View and then cast, so one reference serves both the
        // field and the click wiring.
        view = Utils.findRequiredView(source, R.id.consultation_img, "field 'consultationImg' and method 'onViewClicked'");
        target.consultationImg = Utils.castView(view, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
        consultationImgView = view;
        // DebouncingOnClickListener collapses rapid repeated clicks, so one tap does not run
        // onViewClicked several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
        target.consultationSummaryPB = Utils.findRequiredViewAsType(source, R.id.consultation_summary_pb, "field 'consultationSummaryPB'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ConsultationSummaryActivity target = this.target;
        // target is cleared first, so a second unbind throws here instead of clearing fields that
        // are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivShare = null;
        target.ivNote = null;
        target.ltNote = null;
        target.consultationSummaryPdfView = null;
        target.consultationImg = null;
        target.consultationHeader = null;
        target.consultationSummaryPB = null;

        // Removing the listener drops the anonymous listener's reference to the old target, so the
        // view no longer holds the activity.
        consultationImgView.setOnClickListener(null);
        consultationImgView = null;
    }
}
