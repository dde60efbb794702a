/*
 * Shows search suggestions as text rows. The row icon is chosen by the type string, and a tap
 * reports the position and that type to the IndexListener.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.callback.IndexListener;

import java.util.List;

public class PopularSearchAdapter extends RecyclerView.Adapter<PopularSearchAdapter.PopularSearchViewHolder> {

    private final List<String> items;
    private final IndexListener listener;
    private final String type;
    private Context context;

    public PopularSearchAdapter( List<String> items, IndexListener listener, String type) {
        this.items = items;
        this.listener = listener;
        this.type = type;
    }

    @NonNull
    @Override
    public PopularSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popular_searches, parent, false);
        // The context is taken from the parent when a view is created. Binding uses it to load the
        // icon drawables.
        context = parent.getContext();
        return new PopularSearchViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PopularSearchViewHolder holder, int position) {

        holder.textView.setText(items.get(position));

        Drawable icon;

        // The match ignores case, so "recent" or "RECENT" gives the recent icon and any other type
        // gives the popular icon. type must not be null.
        if (type.equalsIgnoreCase("Recent"))
            icon = ContextCompat.getDrawable(context,R.drawable.ic_recent_search);
        else
            icon = ContextCompat.getDrawable(context,R.drawable.ic_popular_search);

        // Places the icon at the left of the text, at the drawable's own size.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        // Passing the type back lets one listener tell recent taps from popular ones.
        holder.rootLayout.setOnClickListener(view ->
            listener.onIndexNamed(position, type)
        );
    }


    class PopularSearchViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ConstraintLayout rootLayout;

        public PopularSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvPrescriptionName);
            rootLayout = itemView.findViewById(R.id.rootLayout);
        }
    }
}
