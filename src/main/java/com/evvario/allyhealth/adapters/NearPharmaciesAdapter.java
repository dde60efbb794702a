package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.callback.IndexListener;
import app.health.model.Clinic;

import java.util.List;
import java.util.Map;

// Pharmacy Adapter Class, This adapter is for the near by pharmacy list which is using in prescription feature.
public class NearPharmaciesAdapter extends RecyclerView.Adapter<NearPharmaciesAdapter.PharmacyViewHolder> {

    private final List<Clinic> pharmacies;
    /**
     * Groups clinics by name. Every pharmacy in the list must have its name as a key here, or the
     * bind throws on the null lookup result.
     */
    private final Map<String, List<Clinic>> pharmaciesByName;
    private final IndexListener listener;
    private final Context context;

    public NearPharmaciesAdapter(Context context, List<Clinic> pharmacies, Map<String, List<Clinic>> pharmaciesMap, IndexListener listener) {
        this.pharmacies = pharmacies;
        this.pharmaciesByName = pharmaciesMap;
        this.listener = listener;
        this.context = context;
    }
// The onCreateViewHolder method creates a new RecyclerView.ViewHolder
// object to hold the views for a single item. This method is called when the RecyclerView needs a new viewholder to represent an item
    @NonNull
    @Override
    public PharmacyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.near_pharmacies_prescription_adapter_items, parent, false);
        return new PharmacyViewHolder(view);
    }
// The getItemCount method describe how much are the items are present in the particular list.
    @Override
    public int getItemCount() {
        return pharmacies.size();
    }
// The onBindViewHolder method describe how the content for a presented view should be updated
// and put the content of the pharmacies according to its position
    @Override
    public void onBindViewHolder(@NonNull PharmacyViewHolder holder, int position) {
        String cost;
        String pharmacyName;
        Clinic pharmacy = pharmacies.get(position);
        // Clinic fields as FragNearPharmaciesPrescriptions fills them: distance holds the price,
        // address the distance text, city the address and ratingCount the logo.
        // Price is formatted with two decimals in the default locale, e.g. 12.5 becomes "$12.50";
        // some locales use a comma as the separator.
        cost = "$" + String.format("%.2f", pharmacy.getDistance());
        holder.costText.setText(cost);
        String distance;
        // A name shared by more than one clinic shows the multiple-locations text instead of a
        // single distance. A lone clinic at distance 1.2 shows "1.2 mi | " followed by its
        // address.
        if (pharmaciesByName.get(pharmacy.getName()).size() > 1) {
            distance = context.getString(R.string.multiple_locations);
        } else {
            distance = pharmacy.getAddress() + " mi | " + pharmacy.getCity();
        }
        holder.distanceText.setText(distance);

        // Only the first row gets the lowest-price badge. No prices are compared here, so the list
        // order decides which pharmacy gets it.
        if (position == 0) {
            holder.lowestPriceLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space reserved, unlike GONE.
            holder.lowestPriceLayout.setVisibility(View.INVISIBLE);
        }

        // getRatingCount holds the logo drawable resource id; 0 means no logo, and the name is shown instead.
        if (pharmacy.getRatingCount() != 0) {
            holder.nameText.setVisibility(View.GONE);
            holder.logoImage.setVisibility(View.VISIBLE);
            holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, pharmacy.getRatingCount()));
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.logoImage.setVisibility(View.GONE);
            pharmacyName = pharmacy.getName();
            holder.nameText.setText(pharmacyName);
        }

        // The border is set before the listener is called; position is the value captured at bind
        // time.
        holder.itemLayout.setOnClickListener(view -> {
            holder.itemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_border_green_curved));
            listener.onIndexSelected(position);
        });
    }
// The PharmacyViewHolder describe how the item of rows is present to show on the front screen.
    public class PharmacyViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView distanceText;
        private final TextView costText;
        private final RelativeLayout itemLayout;
        private final ImageView logoImage;
        private final ConstraintLayout lowestPriceLayout;

        public PharmacyViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.prescription_near_pharmacy_name);
            distanceText = view.findViewById(R.id.prescription_near_pharmacy_distance);
            costText = view.findViewById(R.id.prescription_pharmacy_cost);
            itemLayout = view.findViewById(R.id.near_pharmacies_adapter_item_rlayout);
            logoImage = view.findViewById(R.id.ivPharmacyLogo);
            lowestPriceLayout = view.findViewById(R.id.ltLowestPrice);
        }
    }
}
