package com.evvario.allyhealth.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.callback.NameCountListener;

import java.util.List;

/**
 * The {@code MoreAdapter} class is a custom {@link RecyclerView.Adapter} used to populate the "More" list.
 * <p>
 * It holds two synchronized lists:
 * <ul>
 * <li>{@code icons}: A list of resource IDs ({@code Integer}) for the drawables used as icons.</li>
 * <li>{@code titles}: A list of corresponding string labels ({@code String}) for the titles.</li>
 * </ul>
 * A third string, {@code key}, is passed back to the listener together with the clicked position.
 * </p>
 * We used here :
 * 1. {@code titles} and {@code icons} lists with same size required.
 * 2. The {@code listener} ({@code NameCountListener}'s {@code onItemAction}) method executes
 * with the {@code key} string and {@code position} ({@code onItemAction(key, position)}).
 */
public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.MoreViewHolder> {
    // The {@code key} string, passed back to the listener with each click.
    private final String key;
    //Interface used to notify the container of an item selection.
    private final NameCountListener listener;
    // List of drawable resource IDs.
    private final List<Integer> icons;
    // List of display strings.
    private final List<String> titles;

    /**
     * Constructs a new MoreAdapter instance.
     *
     * @param iconResourceIds List of drawable resource IDs for the menu icons.
     * @param titleStrings    List of string titles corresponding to the icons.
     * @param listener        The interface to handle item clicks.
     * @param menuLabel       A string passed back to the listener on item clicks.
     */
    public MoreAdapter(final List<Integer> iconResourceIds, final List<String> titleStrings,
                       final NameCountListener listener, final String menuLabel) {
        // Both lists are kept as given. icons must have at least as many entries as titles,
        // because the row count comes from titles and each row reads icons at the same position.
        this.icons = iconResourceIds;
        this.titles = titleStrings;
        // The same key is passed for every row, so the listener tells rows apart only by position.
        this.key = menuLabel;
        this.listener = listener;
    }

    /**
     * Called when RecyclerView needs a new {@link MoreViewHolder} of the given type to represent
     * an item. This method inflates the layout for an individual menu item view.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to an adapter position.
     * @param viewType The view type of the new View (unused in this adapter).
     * @return A new MoreViewHolder that holds a View of the requested type.
     */
    @NonNull
    @Override
    public MoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_adapter_items, parent, false);
        return new MoreViewHolder(view);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method updates
     * the contents of the {@link MoreViewHolder}'s itemView with the icon, title, and click listener.
     *
     * @param holder The ViewHolder which should be updated.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull MoreViewHolder holder, int position) {
        // position indexes both lists in parallel, so icons.get throws if icons is shorter than
        // titles.
        final String titleText = titles.get(position);
        final Integer iconResourceId = icons.get(position);
        
        // Binds the correct drawable resource ID to the ImageView
        holder.iconImage.setImageResource(iconResourceId);
        // Binds the string title to the TextView
        holder.titleText.setText(titleText);

        // Set the click listener on the container view
        holder.itemLayout.setOnClickListener(view -> {
            // Disable the view to prevent multiple rapid clicks
            holder.itemLayout.setEnabled(false);
            // Notify the listener of the click event, passing the menu key and position.
            listener.onItemAction(key, position);
            // Use a Handler to re-enable the view after a 2-second delay
            Handler handler = new Handler(Looper.myLooper());
            // A view disabled here stays disabled for up to 2000 ms even if it is rebound to
            // another position in the meantime.
            handler.postDelayed(() -> holder.itemLayout.setEnabled(true), 2000);
        });
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The size of the {@code titles} list.
     */
    @Override
    public int getItemCount() {
        // The row count comes from titles only; the size of icons is not checked.
        return titles.size();
    }

    /**
     * Provides a reference to the views for each data item (menu item).
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;         // The title text view
        private final ImageView iconImage;        // The icon image view
        private final RelativeLayout itemLayout;   // The clickable container layout

        /**
         * Constructor for the ViewHolder. Finds and stores references to the views used
         * to display the item's icon and title.
         *
         * @param view The inflated root view for this item.
         */
        public MoreViewHolder(@NonNull View view) {
            super(view);
            this.titleText = view.findViewById(R.id.more_icon_description);
            this.iconImage = view.findViewById(R.id.more_icons);
            this.itemLayout = view.findViewById(R.id.rlayout_more_item);
        }
    }
}
