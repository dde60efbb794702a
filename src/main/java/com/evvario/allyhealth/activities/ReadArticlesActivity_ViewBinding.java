/*
 * Assigns ReadArticlesActivity's six @BindView fields from its root view and clears them again on
 * unbind, following ButterKnife's Unbinder contract. unbind may be called only once per binding.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class ReadArticlesActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated call is detected.
   */
  private ReadArticlesActivity target;

  /**
   * Each lookup throws if its id is missing or of another type, so the layout must contain all six
   * views.
   */
  public ReadArticlesActivity_ViewBinding(ReadArticlesActivity target, View source) {
    this.target = target;

    target.webPrintJob = Utils.findRequiredViewAsType(source, R.id.web_view_articles, "field 'webPrintJob'", WebView.class);
    target.ivDownloadPdf = Utils.findRequiredViewAsType(source, R.id.iv_download_pdf, "field 'ivDownloadPdf'", ImageView.class);
    target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'tvArticleTitle'", TextView.class);
    target.pbReadArticles = Utils.findRequiredViewAsType(source, R.id.progress_bar_read_articles, "field 'pbReadArticles'", ProgressBar.class);
    target.ivShareArticlePdf = Utils.findRequiredViewAsType(source, R.id.iv_share_pdf, "field 'ivShareArticlePdf'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReadArticlesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes a second unbind throw rather than clear the fields twice.
    this.target = null;

    target.webPrintJob = null;
    target.ivDownloadPdf = null;
    target.tvArticleTitle = null;
    target.pbReadArticles = null;
    target.ivShareArticlePdf = null;
    target.ivBack = null;
  }
}
