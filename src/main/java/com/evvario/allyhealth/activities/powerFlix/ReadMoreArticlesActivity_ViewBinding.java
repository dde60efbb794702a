/*
 * Connects ReadMoreArticlesActivity's annotated view fields to the views in its layout and
 * releases them. The constructor looks up each id in source and stores the view on target. unbind
 * nulls the same five fields and drops target.
 */
package com.evvario.allyhealth.activities.powerFlix;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class ReadMoreArticlesActivity_ViewBinding implements Unbinder {
    private ReadMoreArticlesActivity target;

    public ReadMoreArticlesActivity_ViewBinding(ReadMoreArticlesActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if source lacks the id or holds a view
        // of another type.
        target.rvModuleCategory = Utils.findRequiredViewAsType(source, R.id.rv_module_category, "field 'rvModuleCategory'", RecyclerView.class);
        target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rvCategory'", RecyclerView.class);
        target.progressBar_more_articles = Utils.findRequiredViewAsType(source, R.id.progress_bar_more_articles, "field 'progressBar_more_articles'", ProgressBar.class);
        target.layoutReadArticles = Utils.findRequiredViewAsType(source, R.id.layout_read_articles, "field 'layoutReadArticles'", LinearLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        ReadMoreArticlesActivity target = this.target;
        // Once target has been dropped, a repeated unbind throws IllegalStateException instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvModuleCategory = null;
        target.rvCategory = null;
        target.progressBar_more_articles = null;
        target.layoutReadArticles = null;
        target.ivBack = null;
    }
}
