/*
 * Connects each annotated field of FragPrescriptionSavingsList to the view with the matching id in
 * the inflated layout, and unbind nulls those fields again. Lookups go through
 * Utils.findRequiredViewAsType, which throws when a view is missing or has another type, so the
 * layout must contain all twelve ids with the declared classes. The binding keeps its target until
 * unbind, which may be called only once.
 */
package com.evvario.allyhealth.fragments.prescriptionsavings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class FragPrescriptionSavingsList_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the binding as released.
   */
  private FragPrescriptionSavingsList target;

  public FragPrescriptionSavingsList_ViewBinding(FragPrescriptionSavingsList target,
      View source) {
    this.target = target;

    // The quoted field name only feeds the failure message.
    target.searchDrugsAtv = Utils.findRequiredViewAsType(source, R.id.search_drugs_et, "field 'searchDrugsAtv'", AppCompatAutoCompleteTextView.class);
    target.popularPrescriptionsLV = Utils.findRequiredViewAsType(source, R.id.popularPrescriptionsLV, "field 'popularPrescriptionsLV'", RecyclerView.class);
    target.searchDrugEtProgressBar = Utils.findRequiredViewAsType(source, R.id.search_drug_et_progress_bar, "field 'searchDrugEtProgressBar'", ProgressBar.class);
    target.ltRecentSearches = Utils.findRequiredViewAsType(source, R.id.lt_recent_searches, "field 'ltRecentSearches'", RelativeLayout.class);
    target.lvRecentSearches = Utils.findRequiredViewAsType(source, R.id.lv_recent_searches, "field 'lvRecentSearches'", RecyclerView.class);
    target.ltPopularSearch = Utils.findRequiredViewAsType(source, R.id.ltPopularSearch, "field 'ltPopularSearch'", RelativeLayout.class);
    target.clearSearches = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'clearSearches'", TextView.class);
    target.ltContent = Utils.findRequiredViewAsType(source, R.id.ltContent, "field 'ltContent'", RelativeLayout.class);
    target.ivCurrentLocation = Utils.findRequiredViewAsType(source, R.id.ivCurrentLocation, "field 'ivCurrentLocation'", ImageView.class);
    target.ltCurrentLocation = Utils.findRequiredViewAsType(source, R.id.ltCurrentLocation, "field 'ltCurrentLocation'", LinearLayout.class);
    target.nearPharmaciesEt = Utils.findRequiredViewAsType(source, R.id.near_pharmacies_et, "field 'nearPharmaciesEt'", EditText.class);
    target.btnShowCard = Utils.findRequiredViewAsType(source, R.id.btnShowCard, "field 'btnShowCard'", Button.class);
  }

  @Override
  public void unbind() {
    FragPrescriptionSavingsList target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the fragment's references to the destroyed view hierarchy;
    // using any of them afterwards throws NullPointerException until the view is bound again.
    target.searchDrugsAtv = null;
    target.popularPrescriptionsLV = null;
    target.searchDrugEtProgressBar = null;
    target.ltRecentSearches = null;
    target.lvRecentSearches = null;
    target.ltPopularSearch = null;
    target.clearSearches = null;
    target.ltContent = null;
    target.ivCurrentLocation = null;
    target.ltCurrentLocation = null;
    target.nearPharmaciesEt = null;
    target.btnShowCard = null;
  }
}
