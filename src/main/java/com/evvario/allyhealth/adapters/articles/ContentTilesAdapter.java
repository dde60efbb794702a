/*
 * Shows a list of content references as tappable tiles, each with an HTML-rendered title and the
 * same icon. Tapping a tile opens ReadArticlesActivity and passes the item's id as the string
 * extra "id_cr". The adapter keeps the caller's list by reference, so later changes to that list
 * show up only after the owner notifies the adapter.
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

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.ReadArticlesActivity;

import app.article.model.ContentReference;

import java.util.List;

public class ContentTilesAdapter extends RecyclerView.Adapter<ContentTilesAdapter.ContentTileViewHolder> {

    private List<ContentReference> items;
    private Context context;
    /**
     * Drawable resource id that every tile shows, whatever its item.
     */
    private int iconRes;

    public ContentTilesAdapter(Context context, List<ContentReference> items, int iconRes) {
        this.context = context;
        this.items = items;
        this.iconRes = iconRes;
    }

    @Override
    public ContentTileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself when it lays out the
        // holder.
        View view = LayoutInflater.from(context).inflate(R.layout.item_content_tiles, viewGroup, false);

        return new ContentTileViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ContentTileViewHolder viewHolder, int i) {
        final ContentReference item = items.get(i);

        // Titles carry HTML markup
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_COMPACT exists only from API 24; older devices fall back to the
            // single-argument overload.
            viewHolder.title.setText(Html.fromHtml(item.getTitle(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            viewHolder.title.setText(Html.fromHtml(item.getTitle()));
        }

        viewHolder.icon.setImageResource(iconRes);

        // Each bind installs a new listener that captures this bind's item, so a recycled holder
        // opens the article it is showing now.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReadArticlesActivity.class);
                // The id is sent as a String, so the receiving activity must read "id_cr" as a
                // String extra.
                intent.putExtra("id_cr", String.valueOf(item.getId()));
                context.startActivity(intent);
            }
        });
    }


    public class ContentTileViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;
        private RelativeLayout layout;

        public ContentTileViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            layout = itemView.findViewById(R.id.rl_articles_layout);
            icon = itemView.findViewById(R.id.iv_category_icon);
        }
    }
}
