/*
 * Assigns the four view fields of the first walkthrough page from its inflated layout and clears
 * them on unbind. Each lookup throws if its id is missing or its view has a different type.
 */
package com.evvario.allyhealth.fragments.walkthrough;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class BnWalkOneFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind, which is how a second unbind is detected.
   */
  private BnWalkOneFragment target;

  public BnWalkOneFragment_ViewBinding(BnWalkOneFragment target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvHeading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tvHeading'", TextView.class);
    target.tvSubHeading = Utils.findRequiredViewAsType(source, R.id.tv_sub_heading, "field 'tvSubHeading'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout_walk, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BnWalkOneFragment target = this.target;
    // Throws IllegalStateException on a repeated call, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvHeading = null;
    target.tvSubHeading = null;
    target.layout = null;
  }
}
