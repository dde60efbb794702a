/*
 * Handles the primary action for one photo view in FragReasonForVisit: it looks up the Document
 * mapped to that view's id and asks the fragment to delete it, passing the document id and its
 * position in uploadedPhotos.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.view.View;

import app.callback.ActionListener;
import app.health.model.Document;

class VisitReasonClickHandler implements ActionListener {
    final FragReasonForVisit visitFragment;
    final View itemView;

    VisitReasonClickHandler(FragReasonForVisit fragment, View view) {
        visitFragment = fragment;
        itemView = view;
    }

    @Override
    public void onPrimaryAction() {
        Document document = visitFragment.photoViewsById.get(itemView.getId());
        if(document != null)
            visitFragment.deletePhotoChecked(itemView, document.getId(), visitFragment.uploadedPhotos.indexOf(document));
    }

    @Override
    public void onSecondaryAction() {
    }
}
