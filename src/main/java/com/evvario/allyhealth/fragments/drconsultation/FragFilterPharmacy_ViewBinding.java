/*
 * Connects a pharmacy filter fragment to its inflated layout. The constructor finds each view by
 * resource id under the given root, stores it in the matching fragment field, and attaches click
 * handlers to three of them. Those three clickable views are also kept here so unbind can later
 * detach their listeners. Calls follow one order: construct once after the layout exists, then
 * call unbind at most once, after which every field it filled is null.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

public class FragFilterPharmacy_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. Unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private FragFilterPharmacy target;

  /**
   * Kept only so unbind can remove this view's click listener. The listener holds the fragment, so
   * leaving it attached would keep the fragment reachable from the view.
   */
  private View mapCityAndStateView;

  private View mapZipView;

  private View searchFilteredPharmacyView;

  public FragFilterPharmacy_ViewBinding(final FragFilterPharmacy target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent under source or the view is not of the
    // stated class. The quoted text names the field in that error.
    target.pharmacyNameSearchEt = Utils.findRequiredViewAsType(source, R.id.pharmacy_name_search_et, "field 'pharmacyNameSearchEt'", CustomEditText.class);
    target.inputLayoutPharmacyName = Utils.findRequiredViewAsType(source, R.id.input_layout_pharmacy_name, "field 'inputLayoutPharmacyName'", TextInputLayout.class);
    target.currentLocationCb = Utils.findRequiredViewAsType(source, R.id.current_location_cb, "field 'currentLocationCb'", CheckBox.class);
    View view;
    // The view is fetched untyped first and then cast, because the same reference serves the typed
    // field, the listener and mapCityAndStateView.
    view = Utils.findRequiredView(source, R.id.map_city_and_state, "field 'mapCityAndState' and method 'onViewClicked'");
    target.mapCityAndState = Utils.castView(view, R.id.map_city_and_state, "field 'mapCityAndState'", TextView.class);
    mapCityAndStateView = view;
    // The debouncing listener ignores clicks that arrive before a reset posted to the main thread
    // has run, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three clickable views call the same fragment method, so onViewClicked must tell them
        // apart by the id of v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_zip, "field 'mapZip' and method 'onViewClicked'");
    target.mapZip = Utils.castView(view, R.id.map_zip, "field 'mapZip'", TextView.class);
    mapZipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llayoutCityZip = Utils.findRequiredViewAsType(source, R.id.llayout_city_zip, "field 'llayoutCityZip'", LinearLayout.class);
    target.atv_city = Utils.findRequiredViewAsType(source, R.id.atv_city, "field 'atv_city'", AutoCompleteTextView.class);
    target.til_city = Utils.findRequiredViewAsType(source, R.id.til_city, "field 'til_city'", TextInputLayout.class);
    target.pb_city = Utils.findRequiredViewAsType(source, R.id.pb_city, "field 'pb_city'", ProgressBar.class);
    target.atv_state = Utils.findRequiredViewAsType(source, R.id.atv_state, "field 'atv_state'", AutoCompleteTextView.class);
    target.til_state = Utils.findRequiredViewAsType(source, R.id.til_state, "field 'til_state'", TextInputLayout.class);
    target.pb_state = Utils.findRequiredViewAsType(source, R.id.pb_state, "field 'pb_state'", ProgressBar.class);
    target.zip = Utils.findRequiredViewAsType(source, R.id.zip, "field 'zip'", EditText.class);
    target.inputLayoutZip = Utils.findRequiredViewAsType(source, R.id.input_layout_zip, "field 'inputLayoutZip'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.search_filtered_pharmacy, "field 'searchFilteredPharmacy' and method 'onViewClicked'");
    target.searchFilteredPharmacy = Utils.castView(view, R.id.search_filtered_pharmacy, "field 'searchFilteredPharmacy'", Button.class);
    searchFilteredPharmacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cb24hrFilter = Utils.findRequiredViewAsType(source, R.id.cb24hrFilter, "field 'cb24hrFilter'", CheckBox.class);
    target.filterZipStateLlayout = Utils.findRequiredViewAsType(source, R.id.filter_zip_state_llayout, "field 'filterZipStateLlayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragFilterPharmacy target = this.target;
    // Because this.target is cleared just below, a second unbind finds null here and throws rather
    // than repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pharmacyNameSearchEt = null;
    target.inputLayoutPharmacyName = null;
    target.currentLocationCb = null;
    target.mapCityAndState = null;
    target.mapZip = null;
    target.llayoutCityZip = null;
    target.atv_city = null;
    target.til_city = null;
    target.pb_city = null;
    target.atv_state = null;
    target.til_state = null;
    target.pb_state = null;
    target.zip = null;
    target.inputLayoutZip = null;
    target.searchFilteredPharmacy = null;
    target.cb24hrFilter = null;
    target.filterZipStateLlayout = null;

    // Listeners are removed last. The views may outlive the fragment and would otherwise keep it
    // alive through the target captured in each anonymous listener.
    mapCityAndStateView.setOnClickListener(null);
    mapCityAndStateView = null;
    mapZipView.setOnClickListener(null);
    mapZipView = null;
    searchFilteredPharmacyView.setOnClickListener(null);
    searchFilteredPharmacyView = null;
  }
}
