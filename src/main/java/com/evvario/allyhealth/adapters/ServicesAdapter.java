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

/**
 * Binds both SelectionItem and Tile entries to a single row layout.
 */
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

        // Holders are never reused. This keeps views set for one row type, or the footer, from
        // showing up in another row. The cost is a new inflation for every bound row.
        holder.setIsRecyclable(false);

        // Entries that are neither type bind no content. They only go through the footer check.
        if (services.get(position) instanceof SelectionItem) {

            SelectionItem aux = (SelectionItem) services.get(position);

            holder.headingView.setText(aux.getName());
            holder.subHeadingView.setText(aux.getCode());

            // The value is used as a colour resource id. A value of 0 keeps the divider colour
            // from the layout.
            if (aux.getWeight() != 0) {
                holder.divider.setBackgroundColor(ContextCompat.getColor(context, aux.getWeight()));
            }

            // A SelectionItem tap reports its name, while a Tile tap reports only the index.
            holder.rootLayout.setOnClickListener(view ->
                    listener.onIndexNamed(position, aux.getName()));
            // This value is passed to Glide as the image source. A value of 0 skips the load.
            if (aux.getRank() != 0) {
                Glide.with(context).load(aux.getRank()).into(holder.logoView);
            }

            holder.defaultDataView.setVisibility(View.VISIBLE);

        } else if (services.get(position) instanceof Tile) {

            Tile aux = (Tile) services.get(position);

            holder.headingView.setText(aux.getTileText());
            holder.subHeadingView.setText(aux.getBodyText());

            // Each colour string goes through HealthUtils.parseColorOrDefault together with a
            // resource to use instead.
            holder.headingView.setTextColor(HealthUtils.parseColorOrDefault(aux.getTileTextColor(), R.color.black));
            holder.subHeadingView.setTextColor(HealthUtils.parseColorOrDefault(aux.getBodyColor(), R.color.darkGrey));
            holder.divider.setBackgroundColor(HealthUtils.parseColorOrDefault(aux.getTileColor(), R.color.primaryYellow));

            if (aux.getTileLogoUrl() != null) {
                Glide.with(context).load(aux.getTileLogoUrl().getFile()).into(holder.logoView);
            }

            holder.rootLayout.setOnClickListener(view ->
                    listener.onIndexSelected(position));
        }

        // Only the last row shows the footer. Because holders are never reused, it never has to be
        // hidden again.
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
