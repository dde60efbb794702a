/*
 * Shows term categories as tiles with a name and an icon, and reports taps to an IndexListener
 * with the tapped position and the tag sub_articles instead of opening anything itself. The icon
 * comes either from one fixed resource shared by every tile or from a per-position array, as
 * chosen by iconId at construction. The holder looks up the title, tappable layout and icon views
 * once for each inflated tile.
 */
package com.evvario.allyhealth.adapters.articles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.callback.IndexListener;
import app.article.model.TermCategory;

import java.util.List;

public class ArticleTilesAdapter extends RecyclerView.Adapter<ArticleTilesAdapter.ArticleTileViewHolder> {
    private Context context;
    private List<TermCategory> tiles;
    private IndexListener listener;
    /**
     * Per-position icon resources, read only when iconId is 0; entry i is the icon for tile i, so
     * the array needs at least as many entries as there are tiles.
     */
    private int[] iconIds;
    /**
     * One icon resource for every tile; 0 means none was given and selects the per-position array
     * instead.
     */
    private int iconId;

    public ArticleTilesAdapter(Context context, List<TermCategory> tiles, IndexListener listener, int[] iconIds, String type, int iconId) {
        this.context = context;
        this.tiles = tiles;
        this.listener = listener;
        this.iconIds = iconIds;
        this.iconId = iconId;
    }

    @Override
    public ArticleTileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_content_tiles, parent, false);
        return new ArticleTileViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tiles.size();
    }

    @Override
    public void onBindViewHolder(ArticleTileViewHolder holder, final int position) {

        if (tiles != null) {
            TermCategory item = tiles.get(position);
            holder.titleText.setText(item.getCategoryName());

            holder.tileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets only the position captured at this bind, so it must look
                    // the category up by that index.
                    listener.onIndexNamed(position, "sub_articles");
                }
            });
            // Example: with iconId set to a drawable id, every tile shows that drawable; with
            // iconId 0 and iconIds {a, b, c}, the tile at position 2 shows c.
            if (iconId != 0) {
                holder.tileIcon.setImageResource(iconId);
            } else {
                int iconResID = iconIds[position];
                holder.tileIcon.setImageResource(iconResID);
            }
        }

    }

    public class ArticleTileViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private RelativeLayout tileLayout;
        private ImageView tileIcon;

        public ArticleTileViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            tileLayout = itemView.findViewById(R.id.rl_articles_layout);
            tileIcon = itemView.findViewById(R.id.iv_category_icon);
        }
    }
}
