/*
 * Connects the map view and recycler view fields of PharmaciesMapFragment to their ids in the
 * layout, throwing when either is missing; unbind clears both and may run only once.
 */
package com.evvario.allyhealth.fragments.prescriptionsavings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.evvario.allyhealth.R;

public class PharmaciesMapFragment_ViewBinding implements Unbinder {
  private PharmaciesMapFragment target;

  public PharmaciesMapFragment_ViewBinding(PharmaciesMapFragment target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PharmaciesMapFragment target = this.target;
    // A null target marks a released binding, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.recyclerView = null;
  }
}
