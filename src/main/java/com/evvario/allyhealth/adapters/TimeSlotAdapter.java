/*
 * Shows time slots as a single-selection list. Each row shows a short formatted time and is styled
 * as selected or unselected from selectedPosition. A tap on a new slot restyles the previously
 * selected holder and the tapped holder directly, using findViewHolderForAdapterPosition instead
 * of notify calls. It also moves the booked flag in the shared AvailableHour list from the old
 * slot to the new one and reports the new position to the IndexListener. The list, with its booked
 * flags, is shared state between this adapter and its caller.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.constant.AgeCalculator;

import app.callback.IndexListener;
import d.d.a.g.f0.appointment.AvailableHour;

import java.util.List;

public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder> {
    private final List<AvailableHour> timeSlots;
    private final IndexListener listener;
    /**
     * Lets a tap find the holders of the old and new selections to restyle them directly.
     */
    private final RecyclerView recyclerView;
    private final AvailableHour slotSelection = new AvailableHour();
    /**
     * -1 means nothing is selected yet. Only taps change it.
     */
    private int selectedPosition = -1;
    Context context;

    public TimeSlotAdapter(Context context, List<AvailableHour> timeSlots, RecyclerView recyclerView, IndexListener listener) {
        this.context = context;
        this.timeSlots = timeSlots;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TimeSlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timeslot_recyclerview, parent, false);
        return new TimeSlotViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    @Override
    public void onBindViewHolder(TimeSlotViewHolder holder, int position) {
        String slot = timeSlots.get(position).getTime();
        holder.timeSlotText.setText(AgeCalculator.formatShortTime(slot));
        // Styling always comes from selectedPosition, so a row scrolled back into view gets the
        // right look even if it was off screen when the selection changed.
        if (position == selectedPosition) {
            holder.timeSlotText.setBackgroundResource(R.drawable.selected_bg);
            holder.timeSlotText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.timeSlotText.setBackgroundResource(R.drawable.unselected_bg);
            holder.timeSlotText.setTextColor(ContextCompat.getColor(context, R.color.cyan_dark));
        }
        slotSelection.setAvailable(true);
        holder.timeSlotText.setOnClickListener(view -> {
                    // Tapping the slot that is already selected does nothing: no restyle and no
                    // callback.
                    if (selectedPosition != position) {
                        // The old slot's booked flag is cleared even when its holder is off
                        // screen. The guard skips this on the first tap, when selectedPosition is
                        // -1.
                        if (selectedPosition >= 0) timeSlots.get(selectedPosition).setBooked(false);
                        // Only a holder that is currently laid out is found. Off-screen rows get
                        // the unselected style from onBindViewHolder later.
                        if (recyclerView.findViewHolderForAdapterPosition(selectedPosition) != null) {
                            View selectedHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView;
                            TextView selectedTimeChangeBackground = selectedHolder.findViewById(R.id.time_slot);
                            selectedTimeChangeBackground.setBackgroundResource(R.drawable.unselected_bg);
                            selectedTimeChangeBackground.setTextColor(ContextCompat.getColor(context, R.color.cyan_dark));
                            timeSlots.get(selectedPosition).setBooked(false);
                            slotSelection.setAvailable(false);
                        }
                        // The selection is updated before the second lookup, so that lookup
                        // targets the tapped row. Example: with slot 2 selected, tapping slot 1
                        // clears booked on slot 2, sets selectedPosition to 1, styles and books
                        // slot 1, then reports 1.
                        selectedPosition = position;

                        if (recyclerView.findViewHolderForAdapterPosition(selectedPosition) != null) {

                            View selectedHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView;
                            TextView timeSlotChangeText = selectedHolder.findViewById(R.id.time_slot);
                            timeSlotChangeText.setBackgroundResource(R.drawable.selected_bg);
                            timeSlotChangeText.setTextColor(ContextCompat.getColor(context, R.color.white));
                            // The chosen slot is marked in the shared list, so at most one slot
                            // holds booked=true from taps in this adapter.
                            timeSlots.get(selectedPosition).setBooked(true);
                            slotSelection.setAvailable(false);

                        }
                        // The listener fires even when the tapped holder could not be found to
                        // restyle.
                        listener.onIndexSelected(position);
                    }
                }
        );
    }

    public class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeSlotText;

        public TimeSlotViewHolder(@NonNull View itemView) {

            super(itemView);
            timeSlotText = itemView.findViewById(R.id.time_slot);

        }
    }
}
