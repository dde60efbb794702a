/*
 * Shows featured articles in a RecyclerView where the first row uses a large card and every later
 * row uses a compact card, both held in one item layout. onBindViewHolder hides whichever card the
 * position does not use and loads the feature image with Glide from a fixed remote folder plus the
 * article's image name. It then renders the title and teaser HTML and sets a tap that opens
 * ReadArticlesActivity with the article id under id_cr. The holder keeps the views of both cards,
 * so any recycled row can switch between the two looks.
 */
package com.evvario.allyhealth.adapters.articles;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.ReadArticlesActivity;

import app.article.model.Article;

import java.util.List;

public class FeaturedArticlesAdapter extends RecyclerView.Adapter<FeaturedArticlesAdapter.FeaturedViewHolder> {
    private final Context context;
    /**
     * Held by reference; the adapter reads the caller's list on each bind and count.
     */
    private final List<Article> articles;

    public FeaturedArticlesAdapter(Context context, List<Article> articles) {

        this.context = context;
        this.articles = articles;
    }

    @Override
    public FeaturedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_featured_articlses, parent, false);
        return new FeaturedViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(FeaturedViewHolder holder, int position) {
        final Article item = articles.get(position);

        // Only position 0 takes the large-card branch. Because views are recycled, each branch
        // sets both cards' visibility, so a view bound at position 0 and later reused at position
        // 5 switches to the compact card.
        if (position == 0) {
            holder.secondCard.setVisibility(View.GONE);
            holder.firstCard.setVisibility(View.VISIBLE);
            // The image address is the fixed folder joined with the article's feature image name,
            // loaded into the large card's image view.
            Glide.with(context).load("https://articles.example/img/features_sliding/" + item.getFeature1Image()).into(holder.firstImage);

            holder.articleTitle.setText(item.getTitle().toString());
            // The two-argument Html.fromHtml exists only from API 24 (N); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.featureTeaser.setText(Html.fromHtml(item.getTeaser(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.featureTeaser.setText(Html.fromHtml(item.getTeaser()));
            }
            holder.firstLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ReadArticlesActivity.class);
                    // getId() is passed as is, so the extra's type follows that getter's return
                    // type.
                    i.putExtra("id_cr", item.getId());
                    context.startActivity(i);
                }
            });
        } else {
            // Every position after the first fills the compact card; the article title goes into
            // the view held as authorName.
            holder.firstCard.setVisibility(View.GONE);
            holder.secondCard.setVisibility(View.VISIBLE);
            Glide.with(context).load("https://articles.example/img/features_sliding/" + item.getFeature1Image()).into(holder.featuredImage);
            holder.authorName.setText(item.getTitle().toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.teaserText.setText(Html.fromHtml(item.getTeaser(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.teaserText.setText(Html.fromHtml(item.getTeaser()));
            }
            // Opens the same activity as the large card, but the listener sits on the compact
            // card's layout.
            holder.featureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ReadArticlesActivity.class);
                    i.putExtra("id_cr", item.getId());
                    context.startActivity(i);
                }
            });
        }
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it holds both cards' views because
     * one layout carries both.
     */
    public static class FeaturedViewHolder extends RecyclerView.ViewHolder {
        private final TextView teaserText, authorName, articleTitle, featureTeaser;
        private final ImageView featuredImage, firstImage;
        private final ConstraintLayout featureLayout;
        private CardView firstCard, secondCard;
        private final RelativeLayout firstLayout;

        public FeaturedViewHolder(View itemView) {
            super(itemView);
            teaserText = itemView.findViewById(R.id.tv_feature_short_teaser);
            authorName = (TextView) itemView.findViewById(R.id.tv_author_name);
            featuredImage = itemView.findViewById(R.id.iv_featured_image);
            featureLayout = itemView.findViewById(R.id.cl_feature_layout);
            firstCard = itemView.findViewById(R.id.cv_first_layout);
            secondCard = (CardView) itemView.findViewById(R.id.cv_second_layout);
            articleTitle = (TextView) itemView.findViewById(R.id.tv_feature_article_title);
            featureTeaser = (TextView) itemView.findViewById(R.id.tv_feature_teaser);
            firstImage = (ImageView) itemView.findViewById(R.id.iv_first_feature);
            firstCard = itemView.findViewById(R.id.cv_first_layout);
            secondCard = (CardView) itemView.findViewById(R.id.cv_second_layout);
            firstLayout = itemView.findViewById(R.id.rl_first_articles);


        }
    }
}
