/*
 * Looks up twenty views in a LifeFragment layout by resource id and stores each one in the
 * matching fragment field. unbind releases them again and may be called only once. The constructor
 * must run after the layout is inflated, because every lookup is required. Between construction
 * and unbind the fragment can use its view fields directly. After unbind each field is null, so
 * fragment code that runs later has to check a field before touching it.
 */
package com.evvario.allyhealth.fragments.life;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.evvario.allyhealth.R;

public class LifeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null, which is how a second unbind
   * is detected.
   */
  private LifeFragment target;

  /**
   * Each lookup searches source for the id and casts the view to the given class. If the view is
   * absent or has another type, it fails with a message naming the quoted field. A layout change
   * that drops or retypes one of these ids therefore breaks the screen at bind time.
   */
  public LifeFragment_ViewBinding(LifeFragment target, View source) {
    this.target = target;

    target.tvGetHelpNow = Utils.findRequiredViewAsType(source, R.id.tv_get_help_now, "field 'tvGetHelpNow'", TextView.class);
    target.tvGetHelpNow2 = Utils.findRequiredViewAsType(source, R.id.tv_get_help_now_2, "field 'tvGetHelpNow2'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar_life, "field 'appBar'", AppBarLayout.class);
    target.dashLinearCollapsing = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_life, "field 'dashLinearCollapsing'", LinearLayout.class);
    // Field names and ids do not always match here: tvPersonalSupportMessageText reads
    // dash_linear_collapsing_t2, tvArticlesTitle reads tv_articles and rvHelpLink reads
    // rv_hyperlink. A rename has to be made on both sides.
    target.tvPersonalSupportMessageText = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_t2, "field 'tvPersonalSupportMessageText'", TextView.class);
    target.rvDifferentModuleCategory = Utils.findRequiredViewAsType(source, R.id.rv_different_module_category, "field 'rvDifferentModuleCategory'", RecyclerView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rvCategory'", RecyclerView.class);
    target.rvFeatured = Utils.findRequiredViewAsType(source, R.id.rv_featured, "field 'rvFeatured'", RecyclerView.class);
    target.ivFirstFeature = Utils.findRequiredViewAsType(source, R.id.iv_first_feature, "field 'ivFirstFeature'", ImageView.class);
    target.tvFeatureArticleTitle = Utils.findRequiredViewAsType(source, R.id.tv_feature_article_title, "field 'tvFeatureArticleTitle'", TextView.class);
    target.tvFeatureTeaser = Utils.findRequiredViewAsType(source, R.id.tv_feature_teaser, "field 'tvFeatureTeaser'", TextView.class);
    target.rlFirstArticles = Utils.findRequiredViewAsType(source, R.id.rl_first_articles, "field 'rlFirstArticles'", RelativeLayout.class);
    target.tvArticlesTitle = Utils.findRequiredViewAsType(source, R.id.tv_articles, "field 'tvArticlesTitle'", TextView.class);
    target.tvSeeAll = Utils.findRequiredViewAsType(source, R.id.tv_see_all, "field 'tvSeeAll'", TextView.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.progressBarLife = Utils.findRequiredViewAsType(source, R.id.progress_bar_life, "field 'progressBarLife'", ProgressBar.class);
    target.layoutLife = Utils.findRequiredViewAsType(source, R.id.layout_life, "field 'layoutLife'", LinearLayout.class);
    target.rvHelpLink = Utils.findRequiredViewAsType(source, R.id.rv_hyperlink, "field 'rvHelpLink'", RecyclerView.class);
    target.lifeSearchShimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.lifesearch_shimmer_layout, "field 'lifeSearchShimmerFrameLayout'", ShimmerFrameLayout.class);
  }

  @Override
  public void unbind() {
    LifeFragment target = this.target;
    // target is read into a local and this.target is nulled before the fields are reset, so a
    // repeated unbind fails fast instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the old view tree be collected while the fragment
    // instance lives on. This list must mirror the constructor so that no field keeps a stale
    // view.
    target.tvGetHelpNow = null;
    target.tvGetHelpNow2 = null;
    target.appBar = null;
    target.dashLinearCollapsing = null;
    target.tvPersonalSupportMessageText = null;
    target.rvDifferentModuleCategory = null;
    target.rvContent = null;
    target.rvCategory = null;
    target.rvFeatured = null;
    target.ivFirstFeature = null;
    target.tvFeatureArticleTitle = null;
    target.tvFeatureTeaser = null;
    target.rlFirstArticles = null;
    target.tvArticlesTitle = null;
    target.tvSeeAll = null;
    target.rlSearch = null;
    target.progressBarLife = null;
    target.layoutLife = null;
    target.rvHelpLink = null;
    target.lifeSearchShimmerFrameLayout = null;
  }
}
