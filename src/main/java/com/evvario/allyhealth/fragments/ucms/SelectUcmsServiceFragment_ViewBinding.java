/*
 * Binds the four view fields of SelectUcmsServiceFragment from the inflated layout and sets them
 * back to null on unbind, following ButterKnife's Unbinder contract.
 */
package com.evvario.allyhealth.fragments.ucms;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class SelectUcmsServiceFragment_ViewBinding implements Unbinder {
    private SelectUcmsServiceFragment target;

    /**
     * findRequiredViewAsType throws if the layout lacks an id or the view has another type.
     */
    public SelectUcmsServiceFragment_ViewBinding(SelectUcmsServiceFragment target, View source) {
        this.target = target;

        target.iv_view_more = Utils.findRequiredViewAsType(source, R.id.iv_view_more, "field 'iv_view_more'", ImageView.class);
        target.rvDependents = Utils.findRequiredViewAsType(source, R.id.rv_dependents, "field 'rvDependents'", RecyclerView.class);
        target.rvUcmsService = Utils.findRequiredViewAsType(source, R.id.rv_ucms_service, "field 'rvUcmsService'", RecyclerView.class);
        target.tvProceed = Utils.findRequiredViewAsType(source, R.id.tv_proceed, "field 'tvProceed'", TextView.class);

    }

    @Override
    public void unbind() {
        SelectUcmsServiceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.iv_view_more = null;
        target.rvDependents = null;
        target.rvUcmsService = null;
        target.tvProceed = null;
    }
}
