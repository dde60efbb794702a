/*
 * Connects FragAddCard to its layout. Each bound field is looked up by id and checked for the
 * expected type. The save button and both camera controls get debouncing click listeners that
 * route to onViewClicked. unbind nulls the target's fields and removes the listeners, and it can
 * run only once.
 */
package com.evvario.allyhealth.fragments.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class FragAddCard_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to detect a second call.
   */
  private FragAddCard target;

  /**
   * Kept so unbind can remove listeners from views, including the camera controls, that have no
   * field on the target.
   */
  private View btnSaveView;

  private View frontCardShowCameraView;

  private View backCardShowCameraView;

  @UiThread
  public FragAddCard_ViewBinding(final FragAddCard target, View source) {
    this.target = target;

    View view;
    target.fontcardImageview = Utils.findRequiredViewAsType(source, R.id.fontcard_imageview, "field 'fontcardImageview'", ImageView.class);
    target.backcardImageview = Utils.findRequiredViewAsType(source, R.id.backcard_imageview, "field 'backcardImageview'", ImageView.class);
    // The button is both a field and a click source, so it is found once as a plain view and then
    // cast.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // The debouncing listener ignores a click that arrives right after another, so a quick double
    // tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ltFrontImage = Utils.findRequiredViewAsType(source, R.id.ltFrontImage, "field 'ltFrontImage'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.front_card_show_camera, "method 'onViewClicked'");
    frontCardShowCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_card_show_camera, "method 'onViewClicked'");
    backCardShowCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragAddCard target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fontcardImageview = null;
    target.backcardImageview = null;
    target.btnSave = null;
    target.ltFrontImage = null;
    target.progressBar = null;

    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    frontCardShowCameraView.setOnClickListener(null);
    frontCardShowCameraView = null;
    backCardShowCameraView.setOnClickListener(null);
    backCardShowCameraView = null;
  }
}
