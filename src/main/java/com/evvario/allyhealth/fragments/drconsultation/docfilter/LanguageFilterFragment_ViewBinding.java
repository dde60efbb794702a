/*
 * Fills LanguageFilterFragment.languageListView from the language_listView id when constructed,
 * and nulls it on unbind. The first unbind clears target before the field, so any later call finds
 * null and throws IllegalStateException.
 */
package com.evvario.allyhealth.fragments.drconsultation.docfilter;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class LanguageFilterFragment_ViewBinding implements Unbinder {
    private LanguageFilterFragment target;

    public LanguageFilterFragment_ViewBinding(LanguageFilterFragment target, View source) {
        this.target = target;

        target.languageListView = Utils.findRequiredViewAsType(source, R.id.language_listView, "field 'languageListView'", ListView.class);
    }

    @Override
    public void unbind() {
        LanguageFilterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.languageListView = null;
    }
}
