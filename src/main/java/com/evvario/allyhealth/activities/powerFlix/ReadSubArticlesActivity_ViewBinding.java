/*
 * Attaches the three views of ReadSubArticlesActivity's layout to its fields on construction and
 * clears them in unbind. unbind works once; a second call throws IllegalStateException because
 * target is already null.
 */
package com.evvario.allyhealth.activities.powerFlix;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class ReadSubArticlesActivity_ViewBinding implements Unbinder {
  private ReadSubArticlesActivity target;

  public ReadSubArticlesActivity_ViewBinding(ReadSubArticlesActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view has a different type, and
    // the quoted field name appears in the message.
    target.rvSubArticles = Utils.findRequiredViewAsType(source, R.id.rv_sub_articles, "field 'rvSubArticles'", RecyclerView.class);
    target.progressBarSubArticles = Utils.findRequiredViewAsType(source, R.id.progress_bar_sub_articles, "field 'progressBarSubArticles'", ProgressBar.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReadSubArticlesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSubArticles = null;
    target.progressBarSubArticles = null;
    target.ivBack = null;
  }
}
