/*
 * A RecyclerView adapter over a list of objects that can create four holder types, one per layout,
 * for view types 0 to 3. getItemViewType returns 3 for every position, so each row is an
 * item_custom_button holder. onBindViewHolder sets that holder's label to a fixed string and does
 * not read items.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter {

    private List<Object> items;

    public MultiTypeAdapter(List<Object> items, Context context) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The cast holds because getItemViewType returns 3 for every row, and only type 3 creates a
     * ButtonViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ButtonViewHolder) holder).labelView.setText("asd");
    }

    @Override
    public int getItemViewType(int position) {
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates item_key_feature, 1 inflates item_green_bullet, 2 inflates
        // wellness_faq_items and 3 inflates item_custom_button.
        switch (viewType) {
            case 0:
                View keyFeatureView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_key_feature, parent, false);
                return new KeyFeatureHolder(keyFeatureView);
            case 1:
                View bulletPointView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_green_bullet, parent, false);
                return new BulletViewHolder(bulletPointView);
            case 2:
                View faqView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wellness_faq_items, parent, false);
                return new FaqViewHolder(faqView);
            case 3:
                View button = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_custom_button, parent, false);
                return new ButtonViewHolder(button);
        }
        // Any view type outside 0 to 3 gets null.
        return null;
    }

    static class KeyFeatureHolder extends RecyclerView.ViewHolder {

        public KeyFeatureHolder(View itemView) {
            super(itemView);

        }
    }

    class BulletViewHolder extends RecyclerView.ViewHolder {

        public BulletViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FaqViewHolder extends RecyclerView.ViewHolder {

        public FaqViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ButtonViewHolder extends RecyclerView.ViewHolder {

        private final TextView labelView;

        public ButtonViewHolder(View itemView) {
            super(itemView);

            // Only labelView is stored as a field, and onBindViewHolder writes to it.
            labelView = itemView.findViewById(R.id.tv_button_name);
            ImageView buttonImage = itemView.findViewById(R.id.iv_button_image);
            LinearLayout linearLayout = itemView.findViewById(R.id.layout);
            RelativeLayout buttonLayout = itemView.findViewById(R.id.button_layout);
        }
    }
}
