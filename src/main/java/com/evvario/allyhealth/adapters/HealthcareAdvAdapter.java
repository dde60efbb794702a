/*
 * Binds two parallel string lists to RecyclerView rows. The header and description at the same
 * position fill one row. The row count comes from the header list alone, so the description list
 * must be at least as long. For example, 3 headers with 2 descriptions gives 3 rows, and binding
 * position 2 throws IndexOutOfBoundsException from descriptions.get.
 */
package com.evvario.allyhealth.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HealthcareAdvAdapter extends RecyclerView.Adapter<HealthcareAdvAdapter.HealthcareAdvViewHolder> {
    private final List<String> headers;
    private final List<String> descriptions;

    public HealthcareAdvAdapter(List<String> header, List<String> description) {
        headers = header;
        descriptions = description;
    }

    @NonNull
    @NotNull
    @Override
    public HealthcareAdvViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context; attachToRoot is false because RecyclerView adds the
        // row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.healthcare_adv_items, parent, false);
        return new HealthcareAdvViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull HealthcareAdvViewHolder holder, int position) {
        String header = headers.get(position);
        String description = descriptions.get(position);

        holder.headerText.setText(header);
        holder.descriptionText.setText(description);
    }

    @Override
    public int getItemCount() {
        // Only the header list sets the count; see the length rule above.
        return headers.size();
    }

    public class HealthcareAdvViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerText;
        private final TextView descriptionText;

        public HealthcareAdvViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.healthcare_adv_recheader);
            descriptionText = itemView.findViewById(R.id.healthcare_adv_recdescription);
        }
    }
}
