/*
 * Shows a list of SpecialistItem entries as rows, each with a title, a subtitle and an icon taken
 * straight from the item. The row count is the list size, and binding reads the list entry at the
 * row's position.
 */
package com.evvario.allyhealth.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.health.model.SpecialistItem;

import java.util.List;

public class SpecialistAdapter extends RecyclerView.Adapter<SpecialistAdapter.SpecialistViewHolder> {

    /**
     * Held by reference, so changes the caller makes to the list show only after the adapter is
     * notified.
     */
    private final List<SpecialistItem> specialists;

    @NonNull
    @Override
    public SpecialistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.specialist_recycler_items, parent, false);
        return new SpecialistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecialistViewHolder holder, int position) {
        holder.titleText.setText(specialists.get(position).getTitle());
        holder.subtitleText.setText(specialists.get(position).getSubtitle());
        // getIconRes must return a drawable resource id, since it goes straight to
        // setImageResource.
        holder.iconView.setImageResource(specialists.get(position).getIconRes());
    }
        public SpecialistAdapter(List<SpecialistItem> specialists) {
        this.specialists = specialists;
    }
    public class SpecialistViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView subtitleText;
        ImageView iconView;

        /**
         * Caches the three views once per inflated row so binds only assign content.
         */
        public SpecialistViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv1);
            subtitleText = itemView.findViewById(R.id.tv2);
            iconView=itemView.findViewById(R.id.icons);


        }
    }

    @Override
    public int getItemCount() {
        return specialists.size();
    }

}
