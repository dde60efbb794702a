/*
 * Lists pharmacies with their address, an optional 24-hour label, the distance and a call button,
 * and lets the user pick one. selectedPosition records the tapped row, and each tap redraws every
 * row through notifyDataSetChanged. Until the first tap, the row whose id matches the stored
 * patient pharmacy id gets the selected look. A new pick is reported to the IndexListener by
 * position.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.PreferenceStore;

import app.callback.IndexListener;
import app.model.pharmacy.Pharmacy;

import java.util.List;

public class PharmacyAdapter extends RecyclerView.Adapter<PharmacyAdapter.PharmacyViewHolder> {
    /**
     * False until any row is tapped. Once it is true, binds stop applying the highlight for the
     * stored pharmacy.
     */
    private boolean userSelected;
    IndexListener listener;
    private final List<Pharmacy> pharmacies;
    private final Pharmacy placeholderInfo = new Pharmacy();
    /**
     * -1 means no row has been tapped, so no position matches it.
     */
    private int selectedPosition = -1;
    /**
     * Parallel to pharmacies by position. An empty list means no distance text is set.
     */
    private final List<String> distances;
    private final Context context;
    private final PreferenceStore userSession;

    public PharmacyAdapter(List<Pharmacy> pharmaciesInfo, IndexListener listener, Context context, List<String> distances) {
        this.listener = listener;
        this.pharmacies = pharmaciesInfo;
        this.context = context;
        this.distances = distances;
        userSession = new PreferenceStore(context);
        userSelected = false;
    }

    @NonNull
    @Override
    public PharmacyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choosepharmacy_adapteritems, parent, false);
        return new PharmacyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PharmacyViewHolder holder, int position) {

        Pharmacy pharmacyInfo = pharmacies.get(position);

        // For a null entry, the text fields and the call listener are not set, so the holder keeps
        // whatever it showed before.
        if (pharmacies.get(position) != null) {
            holder.nameView.setText(pharmacies.get(position).getName());
            holder.addressLine1View.setText(pharmacies.get(position).getAddress1());

            holder.addressLine2View.setText(pharmacies.get(position).getCity() + " " + pharmacies.get(position).getState());
            holder.zipView.setText(pharmacies.get(position).getZipcode());
            // A null flag is treated as false, so the 24-hour label is hidden.
            if (Boolean.TRUE.equals(pharmacies.get(position).getTwentyFourHourFlag())) {
                holder.hoursView.setVisibility(View.VISIBLE);
            } else {
                holder.hoursView.setVisibility(View.GONE);
            }


            holder.phoneView.setOnClickListener(view -> {

                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without
                // placing the call.
                Uri callUri = Uri.parse("tel:" + pharmacies.get(position).getPhone());
                intent.setData(callUri);
                context.startActivity(intent);
            });
        }

        placeholderInfo.setTwentyFourHourFlag(true);

        // checkmarkView is the doubletick view itself. View.findViewById returns the view when its
        // own id matches, so both branches toggle that same view.
        if (selectedPosition == position) {
            holder.selectedContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.faq_ans_select_bg_));
            holder.checkmarkView.findViewById(R.id.doubletick).setVisibility(View.VISIBLE);
        } else {
            holder.selectedContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.white_curve_background));
            holder.checkmarkView.findViewById(R.id.doubletick).setVisibility(View.INVISIBLE);
        }

        // Tapping the row that is already selected only redraws. Tapping a new row stores its
        // position, redraws and then notifies the listener. With a null listener, a tap only sets
        // userSelected.
        holder.selectedContainer.setOnClickListener(view -> {
            userSelected = true;
            if (listener != null) {
                if (selectedPosition == position)
                    notifyDataSetChanged();
                else {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    listener.onIndexSelected(position);
                }
            }
        });

        // When distances is not empty, it must be as long as pharmacies, because it is read by the
        // same position.
        if (!distances.isEmpty()) {
            if (holder.distanceView != null) {
                holder.distanceView.setText(distances.get(position));
            }
        }
        // This runs after the selectedPosition branch, so for the stored pharmacy's row it
        // overrides the unselected background and shows the checkmark.
        if (!userSelected && pharmacyInfo != null) {
            if (userSession.getPatientPharmacyId() == pharmacyInfo.getId()) {
                holder.checkmarkView.setVisibility(View.VISIBLE);
                holder.selectedContainer.setBackgroundResource(R.drawable.faq_ans_select_bg_);
            }
        }
    }

    @Override
    public int getItemCount() {
        return pharmacies.size();
    }

    public class PharmacyViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView addressLine1View;
        private final TextView addressLine2View;
        private final TextView zipView;
        private final ImageView phoneView;
        private final TextView distanceView;
        RelativeLayout selectedContainer;
        ImageView checkmarkView;
        private final TextView hoursView;

        public PharmacyViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.pharmacy_name);
            addressLine1View = view.findViewById(R.id.address_line_1);
            addressLine2View = view.findViewById(R.id.address_line_2);
            zipView = view.findViewById(R.id.tv_zip);
            phoneView = view.findViewById(R.id.iv_phone);
            distanceView = view.findViewById(R.id.pharmacy_distance);
            checkmarkView = view.findViewById(R.id.doubletick);
            selectedContainer = view.findViewById(R.id.rlayout_selectedPharmacy);
            hoursView = view.findViewById(R.id.lbl24hr);


        }


    }
}
