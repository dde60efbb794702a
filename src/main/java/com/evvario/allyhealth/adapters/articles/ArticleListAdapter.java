/*
 * Shows a list of article summaries as title tiles in a RecyclerView, one row per list entry, and
 * opens ReadArticlesActivity for the tapped article. onCreateViewHolder inflates the tile layout,
 * the holder looks up its title and tappable layout once, and onBindViewHolder fills them from the
 * entry at the row's position. The tap passes the article id to the activity as a string extra
 * named id_cr.
 */
package com.evvario.allyhealth.adapters.articles;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.ReadArticlesActivity;

import app.article.model.ArticleSummary;

import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder> {
    private Context context;
    /**
     * The adapter keeps the caller's list itself, so any change to that list shows only after the
     * owner notifies the adapter.
     */
    private List<ArticleSummary> articles;

    public ArticleListAdapter(Context context, List<ArticleSummary> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_content_tiles, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Null entries are still counted: a list of three with one null yields three rows.
        return articles.size();
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        final ArticleSummary article = articles.get(position);
        // A null entry still counts as a row; its recycled view is cleared of title and tap.
        if (article != null) {
            holder.titleText.setText(article.getTitle());

            // A new listener is set on every bind, replacing the one from the view's previous
            // item, so a recycled row opens the article it now shows.
            holder.tileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ReadArticlesActivity.class);
                    // The id is sent in string form, so id 42 arrives as the extra "42".
                    i.putExtra("id_cr", String.valueOf(article.getId()));
                    context.startActivity(i);

                }
            });

        } else {
            holder.titleText.setText("");
            holder.tileLayout.setOnClickListener(null);
        }

    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private RelativeLayout tileLayout;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each bind only sets their content.
            titleText = itemView.findViewById(R.id.tv_title);
            tileLayout = itemView.findViewById(R.id.rl_articles_layout);
            TextView teaserText = itemView.findViewById(R.id.tv_content_teaser);

        }
    }
}
