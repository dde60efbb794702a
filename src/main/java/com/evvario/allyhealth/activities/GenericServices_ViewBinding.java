/*
 * Binds 25 views of a GenericServices activity to its fields on construction and clears them on
 * unbind, following ButterKnife's Unbinder contract. Each lookup is required and typed, so the
 * layout passed in must contain every id below with a compatible view class. The single target
 * reference tracks whether the binding is live and makes a second unbind fail.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class GenericServices_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. It is set to null there so a repeated unbind can be
   * detected.
   */
  private GenericServices target;

  /**
   * Lookups run in the order written, and the first failure throws with the quoted field name.
   * Fields before it are already assigned on the target; fields after it are not.
   */
  public GenericServices_ViewBinding(GenericServices target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.tvHeader1 = Utils.findRequiredViewAsType(source, R.id.tvHeader1, "field 'tvHeader1'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tvHeader2 = Utils.findRequiredViewAsType(source, R.id.tvHeader2, "field 'tvHeader2'", TextView.class);
    target.tvHeader3 = Utils.findRequiredViewAsType(source, R.id.tvHeader3, "field 'tvHeader3'", TextView.class);
    target.tvBody1 = Utils.findRequiredViewAsType(source, R.id.tvBody1, "field 'tvBody1'", TextView.class);
    target.tvBody2 = Utils.findRequiredViewAsType(source, R.id.tvBody2, "field 'tvBody2'", TextView.class);
    // tvBullet1 through tvBullet6 are six independent required lookups. Removing any of them from
    // the layout breaks binding, even if the activity never shows that bullet.
    target.tvBullet1 = Utils.findRequiredViewAsType(source, R.id.tvBullet1, "field 'tvBullet1'", TextView.class);
    target.tvBullet2 = Utils.findRequiredViewAsType(source, R.id.tvBullet2, "field 'tvBullet2'", TextView.class);
    target.tvBullet3 = Utils.findRequiredViewAsType(source, R.id.tvBullet3, "field 'tvBullet3'", TextView.class);
    target.tvBullet4 = Utils.findRequiredViewAsType(source, R.id.tvBullet4, "field 'tvBullet4'", TextView.class);
    target.tvBullet5 = Utils.findRequiredViewAsType(source, R.id.tvBullet5, "field 'tvBullet5'", TextView.class);
    target.tvBullet6 = Utils.findRequiredViewAsType(source, R.id.tvBullet6, "field 'tvBullet6'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    // ltHeader and ltLifeAssistanceContent must be androidx ConstraintLayouts in the XML.
    target.ltHeader = Utils.findRequiredViewAsType(source, R.id.ltHeader, "field 'ltHeader'", ConstraintLayout.class);
    target.ltLifeAssistanceContent = Utils.findRequiredViewAsType(source, R.id.lt_life_assistance_content, "field 'ltLifeAssistanceContent'", ConstraintLayout.class);
    // Each nav pair binds an image, a label and its LinearLayout container. The ids are snake case
    // while the fields are camel case, so ltNavB reads lt_nav_b and ltNavA reads lt_nav_a.
    target.ivNavA = Utils.findRequiredViewAsType(source, R.id.iv_nav_a, "field 'ivNavA'", ImageView.class);
    target.tvNavA = Utils.findRequiredViewAsType(source, R.id.tv_nav_a, "field 'tvNavA'", TextView.class);
    target.ivNavB = Utils.findRequiredViewAsType(source, R.id.iv_nav_b, "field 'ivNavB'", ImageView.class);
    target.tvNavB = Utils.findRequiredViewAsType(source, R.id.tv_nav_b, "field 'tvNavB'", TextView.class);
    target.ltNavB = Utils.findRequiredViewAsType(source, R.id.lt_nav_b, "field 'ltNavB'", LinearLayout.class);
    target.ltNavA = Utils.findRequiredViewAsType(source, R.id.lt_nav_a, "field 'ltNavA'", LinearLayout.class);
    target.ltFooter1 = Utils.findRequiredViewAsType(source, R.id.ltFooter1, "field 'ltFooter1'", LinearLayout.class);
    target.ltFooter2 = Utils.findRequiredViewAsType(source, R.id.ltFooter2, "field 'ltFooter2'", LinearLayout.class);
    // webView must be an android.webkit.WebView. unbind only drops this field reference and calls
    // nothing on the WebView itself.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  /**
   * Reads and clears this.target before touching fields, so a second call throws
   * IllegalStateException. It then nulls each of the 25 fields the constructor assigned.
   */
  @Override
  public void unbind() {
    GenericServices target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvHeader1 = null;
    target.tv_title = null;
    target.tvHeader2 = null;
    target.tvHeader3 = null;
    target.tvBody1 = null;
    target.tvBody2 = null;
    target.tvBullet1 = null;
    target.tvBullet2 = null;
    target.tvBullet3 = null;
    target.tvBullet4 = null;
    target.tvBullet5 = null;
    target.tvBullet6 = null;
    target.ivBack = null;
    target.ltHeader = null;
    target.ltLifeAssistanceContent = null;
    target.ivNavA = null;
    target.tvNavA = null;
    target.ivNavB = null;
    target.tvNavB = null;
    target.ltNavB = null;
    target.ltNavA = null;
    target.ltFooter1 = null;
    target.ltFooter2 = null;
    target.webView = null;
  }
}
