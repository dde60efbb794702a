/*
 * Shows text rows, each with an icon beside it, in a RecyclerView. Two parallel lists are passed
 * in. The row count comes from the texts list, and each bind reads the text and the icon at the
 * same position, so the icon list must be at least as long as the texts list.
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

import java.util.List;

public class BulletedListAdapter extends RecyclerView.Adapter<BulletedListAdapter.BulletViewHolder> {
    private final List<String> texts;
    private final List<Integer> icons;

    /**
     * The icons come first and the texts second in this signature. Both lists are stored as given,
     * not copied.
     */
    public BulletedListAdapter(List<Integer> images, List<String> texts) {
        this.icons = images;
        this.texts = texts;
    }

    @NonNull
    @Override
    public BulletViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulleted_list_items, parent, false);
        return new BulletViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BulletViewHolder holder, int position) {
        String text = texts.get(position);
        Integer icon = icons.get(position);
        holder.textView.setText(text);
        // The Integer is unboxed here, so a null icon entry throws a NullPointerException.
        holder.bulletView.setImageResource(icon);
    }

    public class BulletViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView bulletView;


        public BulletViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.bullet_point);
            bulletView = itemView.findViewById(R.id.bullet);
        }
    }
}
