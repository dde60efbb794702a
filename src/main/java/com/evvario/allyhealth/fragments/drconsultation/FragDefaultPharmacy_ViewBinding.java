/*
 * Binds the views of a pharmacy-display layout to a FragDefaultPharmacy's fields and sends clicks
 * on its change and next pharmacy controls to the fragment's onViewClicked. The constructor looks
 * up each required view in the source hierarchy and assigns it. unbind reverses this by nulling
 * those fields and detaching both click listeners, and it may run only once.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.evvario.allyhealth.R;

public class FragDefaultPharmacy_ViewBinding implements Unbinder {
    private FragDefaultPharmacy target;

    /**
     * These keep the two clickable views so unbind can still remove their listeners after the
     * target's fields have been nulled.
     */
    private View viewChangePharmacy;
    private View viewNextPharmacy;

    public FragDefaultPharmacy_ViewBinding(final FragDefaultPharmacy target, View source) {
        this.target = target;

        View view;
        target.pharmacyName = Utils.findRequiredViewAsType(source, R.id.pharmacy_name, "field 'pharmacyName'", TextView.class);
        target.address_line_1 = Utils.findRequiredViewAsType(source, R.id.address_line_1, "field 'address_line_1'", TextView.class);
        target.address_line_2 = Utils.findRequiredViewAsType(source, R.id.address_line_2, "field 'address_line_2'", TextView.class);
        target.tv_zip = Utils.findRequiredViewAsType(source, R.id.tv_zip, "field 'tv_zip'", TextView.class);
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method in that error. The view is cast in a separate step so the same reference can
        // also receive the listener.
        view = Utils.findRequiredView(source, R.id.changePharmacy, "field 'changePharmacy' and method 'onViewClicked'");
        target.changePharmacy = Utils.castView(view, R.id.changePharmacy, "field 'changePharmacy'", TextView.class);
        viewChangePharmacy = view;
        // Both clickable views call the same target.onViewClicked, which gets v so it can tell
        // them apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.nextPharmacy, "field 'nextPharmacy' and method 'onViewClicked'");
        target.nextPharmacy = Utils.castView(view, R.id.nextPharmacy, "field 'nextPharmacy'", Button.class);
        viewNextPharmacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlayoutSelectedPharmacy = Utils.findRequiredViewAsType(source, R.id.rlayout_selectedPharmacy, "field 'rlayoutSelectedPharmacy'", RelativeLayout.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    }

    @Override
    public void unbind() {
        FragDefaultPharmacy target = this.target;
        // A second unbind call fails here because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pharmacyName = null;
        target.address_line_1 = null;
        target.address_line_2 = null;
        target.tv_zip = null;
        target.changePharmacy = null;
        target.ivPhone = null;
        target.nextPharmacy = null;
        target.rlayoutSelectedPharmacy = null;
        target.mapView = null;

        // Each anonymous listener captures target, so removing the listeners stops these views
        // from keeping the fragment reachable.
        viewChangePharmacy.setOnClickListener(null);
        viewChangePharmacy = null;
        viewNextPharmacy.setOnClickListener(null);
        viewNextPharmacy = null;
    }
}
