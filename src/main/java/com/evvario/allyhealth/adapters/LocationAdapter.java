/*
 * Shows clinics as selectable rows and reports a newly chosen row to an IndexListener.
 * selectedPosition starts at -1, so no row is highlighted, and on each bind it decides which row
 * gets the green border. A row click or setSelectedPosition changes it and rebinds all rows.
 * cardType decides whether the right arrow shows. context and rootViews are created in
 * onCreateViewHolder, before onBindViewHolder uses them.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.callback.IndexListener;
import app.health.model.Clinic;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    private final List<Clinic> locations;
    private Context context;
    private final IndexListener selectionListener;
    private List<View> rootViews;
    /**
     * Compared to "card" ignoring case, and any other value hides the arrow; it must not be null,
     * or binding throws.
     */
    private final String cardType;
    private int selectedPosition;

    public LocationAdapter(List<Clinic> locations, String cardType, IndexListener selectionListener) {
        this.locations = locations;
        this.cardType = cardType;
        this.selectionListener = selectionListener;
        this.selectedPosition = -1;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_closest_locations, parent, false);
        context = parent.getContext();
        // rootViews is replaced with a new empty list each time a holder is created.
        rootViews = new ArrayList<>();
        return new LocationViewHolder(view);
    }

    /**
     * Changes the highlight without calling the listener; passing -1 clears it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        // The contains check keeps a root view from being listed twice.
        if (!rootViews.contains(holder.rootLayout)) {
            rootViews.add(holder.rootLayout);
        }
        Clinic clinic = locations.get(position);
        // The distance line shows getAddress followed by the miles string, and the address line
        // shows getCity.
        String distance = clinic.getAddress() + context.getString(R.string.miles);
        holder.distanceView.setText(distance);
        String address = clinic.getCity();
        holder.addressView.setText(address);
        if (cardType.equalsIgnoreCase("card")) {
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setVisibility(View.GONE);
        }
        // Only the row whose position equals selectedPosition gets the green border. Every other
        // row is set back to white, since holders are recycled.
        if (selectedPosition == position) {
            holder.rootLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_border_green_curved));
        } else {
            holder.rootLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_plain_white));
        }

        // With a null listener, clicks do nothing. Tapping the selected row only rebinds. Tapping
        // another row, for example 4 while 2 is selected, sets selectedPosition to 4, rebinds so
        // row 2 turns white and row 4 green, then calls onIndexSelected(4).
        holder.rootLayout.setOnClickListener(v -> {
            if (selectionListener != null) {
                if (selectedPosition == position) {
                    notifyDataSetChanged();
                    return;
                } else {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    selectionListener.onIndexSelected(position);
                }
            }
        });
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {

        private final TextView addressView, distanceView;
        private final ImageView arrowView;
        private final LinearLayout rootLayout;

        public LocationViewHolder(View itemView) {
            super(itemView);

            addressView = itemView.findViewById(R.id.tvAddress);
            distanceView = itemView.findViewById(R.id.tvDistance);
            arrowView = itemView.findViewById(R.id.ivRightArrow);
            rootLayout = itemView.findViewById(R.id.ltRoot);
        }
    }
}
