/*
 * Shows a list of strings in a RecyclerView, one row per string, each built from the green bullet
 * layout. The list given to the constructor is stored as the same reference and drives both the
 * row count and each row's text. onCreateViewHolder looks up the text view once per holder, and
 * onBindViewHolder fills it by position.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class BulletAdapter extends RecyclerView.Adapter<BulletAdapter.BulletViewHolder>{
    private Context context;
    private List<String> items;

    public BulletAdapter(Context context,List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the stored list, so changes to that list show only after
        // the adapter is notified.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull BulletViewHolder holder, int position) {
           String bullet = items.get(position);
           holder.bulletText.setText(bullet);


    }

    @NonNull
    @NotNull
    @Override
    public BulletViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's; attachToRoot is false
        // because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_green_bullet,parent,false);
        return new BulletViewHolder(v);
    }

    public static class BulletViewHolder extends RecyclerView.ViewHolder {
        private final TextView bulletText;

        public BulletViewHolder(View itemView) {
            super(itemView);
            // Looked up once here so that each rebind only sets text.
            bulletText =  itemView.findViewById(R.id.tv_bullet_point);
        }
    }
}
