/*
 * Shows one row per index from two parallel string lists: the entry at that index in headings is
 * the row's heading and the entry in descriptions is its description. The row count comes only
 * from headings, so descriptions must hold at least as many entries, or binding throws
 * IndexOutOfBoundsException.
 */
package com.evvario.allyhealth.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import java.util.List;

public class AboutDoctorAdapter extends RecyclerView.Adapter<AboutDoctorAdapter.AboutDoctorViewHolder> {
    /**
     * Parallel to descriptions: the entries at the same index in the two lists form one row.
     */
    private final List<String> headings;
    private final List<String> descriptions;

    @NonNull
    @Override
    public AboutDoctorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.aboutdoctor_adapter_items,parent, false);


        return new AboutDoctorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull  AboutDoctorViewHolder holder, int position) {
        String heading = headings.get(position);
        String description = descriptions.get(position);

        holder.headingText.setText(heading);
        holder.descriptionText.setText(description);
    }
        public AboutDoctorAdapter(List<String> headings, List<String> descriptions) {
        this.headings = headings;
        this.descriptions = descriptions;
    }
    public class AboutDoctorViewHolder extends RecyclerView.ViewHolder {
        TextView headingText;
        TextView descriptionText;

        /**
         * Looks up both text views once per inflated row, so each bind only sets text.
         */
        public AboutDoctorViewHolder(@NonNull View Itemview){
                super(Itemview);
            headingText= Itemview.findViewById(R.id.about_doctor_heading);
            descriptionText = Itemview.findViewById(R.id.about_doctor_description);
        }

    }

    @Override
    public int getItemCount() {
        return headings.size();
    }

}
