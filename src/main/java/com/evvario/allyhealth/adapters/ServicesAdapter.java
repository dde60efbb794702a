/*
 * Shows service rows from a mixed list of ListItem, filling each row differently for SelectionItem
 * and Tile entries. SelectionItem rows take their colour and image from resource ids, and a tap
 * reports the position with the item name. Tile rows take colour strings and a logo URL, and a tap
 * reports the position only. The last row also shows an extra layout.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.HealthUtils;

import app.callback.IndexListener;
import app.callback.ListItem;
import app.health.model.SelectionItem;
import care.tiles.Tile;

import java.util.List;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder> {

    private final List<ListItem> services;
    private final IndexListener listener;
    private Context context;

    public ServicesAdapter(List<ListItem> services, IndexListener listener) {
        this.services = services;
        this.listener = listener;
    }


    @NonNull
    @Override
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_services, parent, false);
        context = parent.getContext();
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceViewHolder holder, int position) {

        // With recycling off, each holder is bound once, so visibility set here (the last-row
        // layout and defaultDataView) never carries over to another row.
        holder.setIsRecyclable(false);

        // An item of neither type leaves the row as inflated, with no click listener.
        if (services.get(position) instanceof SelectionItem) {

            SelectionItem item = (SelectionItem) services.get(position);

            holder.headingView.setText(item.getName());
            holder.subHeadingView.setText(item.getDescription());

            // A colour resource of 0 keeps the divider colour from the layout.
            if (item.getColorRes() != 0) {
                holder.divider.setBackgroundColor(ContextCompat.getColor(context, item.getColorRes()));
            }

            holder.rootLayout.setOnClickListener(view ->
                    listener.onIndexNamed(position, item.getName()));
            // The image resource is Glide's image source. A value of 0 skips the load.
            if (item.getImageRes() != 0) {
                Glide.with(context).load(item.getImageRes()).into(holder.logoView);
            }

            holder.defaultDataView.setVisibility(View.VISIBLE);

        } else if (services.get(position) instanceof Tile) {

            Tile tile = (Tile) services.get(position);

            holder.headingView.setText(tile.getTileText());
            holder.subHeadingView.setText(tile.getBodyText());

            // Each call gets the tile's colour string and a colour resource id: black for the
            // heading, dark grey for the body and primary yellow for the divider.
            holder.headingView.setTextColor(HealthUtils.parseColorOrDefault(tile.getTileTextColor(), R.color.black));
            holder.subHeadingView.setTextColor(HealthUtils.parseColorOrDefault(tile.getBodyColor(), R.color.darkGrey));
            holder.divider.setBackgroundColor(HealthUtils.parseColorOrDefault(tile.getTileColor(), R.color.primaryYellow));

            if (tile.getTileLogoUrl() != null) {
                // Only the getFile() part of the logo URL object is passed to Glide.
                Glide.with(context).load(tile.getTileLogoUrl().getFile()).into(holder.logoView);
            }

            // Tile taps report the position only, whereas SelectionItem taps also pass the name.
            holder.rootLayout.setOnClickListener(view ->
                    listener.onIndexSelected(position));
        }

        // Only the final row shows this layout; with four items that is position 3.
        if (position == services.size() - 1)
            holder.liveItUpLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {

        ImageView logoView;
        ImageView defaultDataView;
        TextView headingView;
        TextView subHeadingView;
        View divider;
        ConstraintLayout rootLayout;
        ConstraintLayout liveItUpLayout;

        public ServiceViewHolder(@NonNull View itemView) {
            super(itemView);

            logoView = itemView.findViewById(R.id.ivLogo);
            defaultDataView = itemView.findViewById(R.id.iv_default_data);
            headingView = itemView.findViewById(R.id.tvHeading);
            subHeadingView = itemView.findViewById(R.id.tvSubHeading);
            divider = itemView.findViewById(R.id.view4);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            liveItUpLayout = itemView.findViewById(R.id.live_it_up_layout);
        }
    }
}
