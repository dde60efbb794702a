/*
 * Connects the activity's view fields to its layout. The constructor finds each required view in
 * the source view by id and type and stores it in the activity's package-visible field;
 * Utils.findRequiredViewAsType throws when a view is missing or of another type. unbind clears the
 * same fields and can run only once.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.evvario.allyhealth.R;

public class InstantVideoCallActivity_ViewBinding implements Unbinder {
  private InstantVideoCallActivity target;

  /**
   * Must run after the activity's content view is set, because each view is looked up under
   * source.
   */
  public InstantVideoCallActivity_ViewBinding(InstantVideoCallActivity target, View source) {
    this.target = target;

    target.ivEndCall = Utils.findRequiredViewAsType(source, R.id.iv_call_end, "field 'ivEndCall'", ImageView.class);
    target.ivMic = Utils.findRequiredViewAsType(source, R.id.iv_mic, "field 'ivMic'", ImageView.class);
    target.ivCameraReverse = Utils.findRequiredViewAsType(source, R.id.iv_camera_revers, "field 'ivCameraReverse'", ImageView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvCountDownMessage = Utils.findRequiredViewAsType(source, R.id.tv_count_down_message, "field 'tvCountDownMessage'", TextView.class);
    target.lottieProviderWaiting = Utils.findRequiredViewAsType(source, R.id.lottie_provider_waiting, "field 'lottieProviderWaiting'", LottieAnimationView.class);
    target.progressBarVideoCall = Utils.findRequiredViewAsType(source, R.id.progress_bar_video, "field 'progressBarVideoCall'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    InstantVideoCallActivity target = this.target;
    // A second call fails, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.ivEndCall = null;
    target.ivMic = null;
    target.ivCameraReverse = null;
    target.ivVideo = null;
    target.tvNum = null;
    target.tvCountDownMessage = null;
    target.lottieProviderWaiting = null;
    target.progressBarVideoCall = null;
  }
}
