/*
 * Shows each ServiceRecord as a row with a name, an icon and a check mark, and restyles the row on
 * every bind from the record's selected flag. Selection state lives only in the records; row taps
 * go out through IndexListener as a position.
 */
package com.evvario.allyhealth.adapters.services;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.callback.IndexListener;
import app.intake.ServiceRecord;

import java.util.List;

/**
 * Lists services and highlights each one whose getSelected() is true. Taps only report the row
 * index to the listener; the adapter never changes selection itself, so the owner must update the
 * items and rebind.
 */
public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder> {

    private final Context context;
    /**
     * Held by reference, so selection changes the owner makes on these records show up on the next
     * rebind.
     */
    private final List<ServiceRecord> items;
    private final IndexListener listener;

    public ServicesAdapter(Context context, List<ServiceRecord> items, IndexListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ucms_service, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, final int position) {
        ServiceRecord item = items.get(position);

        holder.serviceName.setText(item.getName());
        // getIconRes() is used directly as a drawable resource id, so it must hold a valid one.
        holder.serviceIcon.setImageResource(item.getIconRes());

        // The listener reports the position passed to this bind, and the owner uses it to index
        // its own items list.
        holder.serviceLayout.setOnClickListener(view -> {
            listener.onIndexSelected(position);
        });

        // Highlight the selected service
        if (item.getSelected()) {
            // Light blue background for the selected row, paired with the cyan_dark text and icon
            // tint below.
            holder.rootLayout.setBackgroundColor(Color.parseColor("#CBECF8"));
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.serviceName.setTextColor(ContextCompat.getColor(context, R.color.cyan_dark));
            // SRC_IN keeps the icon's shape from its alpha and replaces its colours with the tint.
            holder.serviceIcon.setColorFilter(ContextCompat.getColor(context, R.color.cyan_dark), PorterDuff.Mode.SRC_IN);
        } else {
            holder.rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // INVISIBLE, rather than GONE, keeps the check mark's space reserved in the row
            // layout.
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.serviceName.setTextColor(ContextCompat.getColor(context, R.color.grey_800));
            holder.serviceIcon.setColorFilter(ContextCompat.getColor(context, R.color.grey_800), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Static, so holders keep no reference to the adapter; their view lookups run once per
     * inflated row.
     */
    public static class ServiceViewHolder extends RecyclerView.ViewHolder {
        private final TextView serviceName;
        private final ImageView serviceIcon;
        private final ImageView checkIcon;
        private final RelativeLayout serviceLayout;
        private final RelativeLayout rootLayout;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            serviceIcon = itemView.findViewById(R.id.iv_service_icon);
            serviceName = itemView.findViewById(R.id.tv_service_name);
            serviceLayout = itemView.findViewById(R.id.rl_service_layout);
            rootLayout = itemView.findViewById(R.id.rl_layout);
            checkIcon = itemView.findViewById(R.id.iv_check);
        }
    }
}
