/*
 * Shows a list of strings as a heading followed by points: the first entry is the title and every
 * later entry is a point row. Both kinds use item_key_feature, and onBindViewHolder chooses which
 * part is visible from the position.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import java.util.List;

public class KeyFeatureAdapter extends RecyclerView.Adapter<KeyFeatureAdapter.KeyFeatureViewHolder> {
    private List<String> items;
    private Context context;
    public KeyFeatureAdapter(Context context,List<String> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(KeyFeatureViewHolder holder, int position) {
        String item = items.get(position);
        // Both visibilities are set in each branch because holders are recycled between position 0
        // and the rest. For ["Features", "Fast", "Secure"], row 0 shows only the title, and rows 1
        // and 2 show only the point layout.
        if (position == 0) {
            holder.layout.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(item);
        } else {
            holder.titleView.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
            holder.pointView.setText(item);
        }
    }

    @Override
    public KeyFeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, not the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_key_feature, parent, false);
        return new KeyFeatureViewHolder(view);
    }

    public static class KeyFeatureViewHolder extends RecyclerView.ViewHolder {
        private final TextView pointView;
        private final TextView titleView;
        private final LinearLayout layout;

        public KeyFeatureViewHolder(View itemView) {
            super(itemView);
            pointView = itemView.findViewById(R.id.tv_key_feature_point);
            titleView = itemView.findViewById(R.id.tv_key_feature_title);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
