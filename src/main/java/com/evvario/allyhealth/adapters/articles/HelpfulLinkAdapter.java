/*
 * Lists helpful links by name and forwards taps to an IndexListener with the row position and the
 * tag helpful_link, leaving what to open to the listener. Each Pair's first value is the visible
 * label.
 */
package com.evvario.allyhealth.adapters.articles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.callback.IndexListener;
import app.article.model.Pair;

import java.util.List;

public class HelpfulLinkAdapter extends RecyclerView.Adapter<HelpfulLinkAdapter.HelpfulLinkViewHolder> {
    private Context context;
    private List<Pair> links;
    private IndexListener listener;

    public HelpfulLinkAdapter(Context context, List<Pair> links, IndexListener listener) {
        this.context = context;
        this.links = links;
        this.listener = listener;
    }

    @Override
    public HelpfulLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_help_ful_link, parent, false);
        return new HelpfulLinkViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    @Override
    public void onBindViewHolder(HelpfulLinkViewHolder holder, final int position) {

        // The listener gets only the position, so it must find the matching Pair in its own list.
        final Pair item = links.get(position);

        holder.linkName.setText(item.getFirst());
        // The lambda captures this bind's position and is replaced on each rebind, so a recycled
        // row reports its current index.
        holder.linkLayout.setOnClickListener(v -> {
            listener.onIndexNamed(position, "helpful_link");
        });
    }

    public class HelpfulLinkViewHolder extends RecyclerView.ViewHolder {
        private TextView linkName;
        private ConstraintLayout linkLayout;

        public HelpfulLinkViewHolder(View itemView) {
            super(itemView);
            linkName = itemView.findViewById(R.id.tv_help_link_name);
            linkLayout = itemView.findViewById(R.id.cl_helpful_link_layout);
        }
    }
}
