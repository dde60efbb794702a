/*
 * Assigns SpecialityFilterFragment.specialityProviderTypeLV from the language_listView id, the
 * same list reused for specialities, and nulls it on unbind. Clearing target first makes a second
 * unbind throw IllegalStateException. Once the field is nulled, the fragment's response callback
 * skips re-checking rows.
 */
package com.evvario.allyhealth.fragments.drconsultation.docfilter;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class SpecialityFilterFragment_ViewBinding implements Unbinder {
    private SpecialityFilterFragment target;

    public SpecialityFilterFragment_ViewBinding(SpecialityFilterFragment target, View source) {
        this.target = target;

        target.specialityProviderTypeLV = Utils.findRequiredViewAsType(source, R.id.language_listView, "field 'specialityProviderTypeLV'", ListView.class);
    }

    @Override
    public void unbind() {
        SpecialityFilterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.specialityProviderTypeLV = null;
    }
}
