package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.health.model.Topic;

import java.util.List;

/**
 * The {@code CoBrandingFeatureAdapter} class is a custom {@link RecyclerView.Adapter}
 * responsible for displaying a list of feature descriptions and associated sub-points
 * within a co-branding context. It utilizes the {@link Topic} data model
 * to populate each card item with its respective header, sub-heading, points list,
 * and visual icon/color theme.
 * <p>
 * Key Features:
 * 1. Manages data using a {@code List<Topic>}.
 * 2. The {@code R.layout.item_co_branding_feature} is used for each row item.
 * Displays a formatted list of bullet points for sub-features.
 */
public class CoBrandingFeatureAdapter extends RecyclerView.Adapter<CoBrandingFeatureAdapter.FeatureViewHolder> {

    // The {@link Context} used for inflating views.
    private final Context context;
    //List of {@link Topic} objects to be displayed.
    private final List<Topic> features;

    /**
     * Constructs the adapter with the necessary dependencies.
     *
     * @param context The {@code Context} used for inflating the item layout.
     * @param features The list of {@code Topic} objects representing the features to display.
     */
    public CoBrandingFeatureAdapter(Context context, List<Topic> features) {
        // The list is kept as given, not copied.
        this.context = context;
        this.features = features;
    }

    /**
     * Helper method to format a list of items into a single, bulleted string.
     * <p>
     * Each item in the list is prefixed with a bullet point ("• ") and joined by a newline character ("\n").
     * </p>
     *
     * @param <T> Type parameter for the element type in the list.
     * @param list The input list of items to be formatted.
     * @return A single {@code String} containing the formatted bulleted list.
     */
    private <T> String joinBullets(List<T> list) {
        // E.g. ["A", "B"] gives "• A\n• B". Each item is appended by its string value, so a null
        // item shows as "null". A null list throws.
        StringBuilder builder = new StringBuilder();
        for (T item : list) {
            builder.append("• ").append(item).append("\n");
        }
        // Any non-empty result is at least three characters long, so this only skips an empty
        // list, which yields an empty string.
        if (builder.length() >= 2) {
            // Removes the trailing newline character
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Called when RecyclerView needs a new {@link FeatureViewHolder} of the given type to represent
     * an item. This method inflates the layout for an individual feature card.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to an adapter position.
     * @param viewType The view type of the new View (unused).
     * @return A new {@link FeatureViewHolder} that holds a View of the requested type.
     */
    @NonNull
    @Override
    public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_co_branding_feature, parent, false);
        return new FeatureViewHolder(view);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method updates
     * the contents of the {@link FeatureViewHolder}'s itemView with data from the
     * {@link Topic} at the corresponding {@code position}.
     *
     * @param holder The ViewHolder which should be updated.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position) {
        // getHeaderColor must be a string Color.parseColor accepts, such as #RRGGBB or #AARRGGBB,
        // or it throws IllegalArgumentException. getIconRes must be a drawable resource id, and
        // getPoints must be non-null.
        Topic feature = features.get(position);
        // Binds the main feature title
        holder.titleText.setText(feature.getTitle());
        // Binds the associated drawable icon
        holder.titleIcon.setImageResource(feature.getIconRes());
        // Binds the sub-heading text
        holder.subHeadingText.setText(feature.getSubHeading());
        // Applies the dynamic color theme to the header layout
        holder.headerLayout.setBackgroundColor(Color.parseColor(feature.getHeaderColor()));
        // Formats and binds the list of sub-points with bullets
        holder.pointsText.setText(joinBullets(feature.getPoints()));
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The size of the {@code features} list.
     */
    @Override
    public int getItemCount() {
        // features must be non-null; its size is the row count.
        return features.size();
    }

    /**
     * Static inner class that describes an item view.
     * It holds references to all the views within the feature card layout.
     */
    public static class FeatureViewHolder extends RecyclerView.ViewHolder {
        // TextView for the main feature title ({@code tv_title}).
        private final TextView titleText;
        // TextView for the sub-heading/description ({@code tv_sub_heading}).
        private final TextView subHeadingText;
        // ImageView for the header icon ({@code iv_title_icon}).
        private final ImageView titleIcon;
        // LinearLayout that holds the title and icon ({@code header_layout}), used for background styling.
        private final LinearLayout headerLayout;
        // TextView that will contain the formatted points list ({@code lv_points}).
        private final TextView pointsText;

        /**
         * Constructor for the ViewHolder. Finds and caches all necessary view references.
         *
         * @param itemView The inflated view for this item.
         */
        public FeatureViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up but not used.
            TextView tvFeaturePointContainer = itemView.findViewById(R.id.tv_feature_point);
            this.subHeadingText = itemView.findViewById(R.id.tv_sub_heading);
            this.titleText = itemView.findViewById(R.id.tv_title);
            this.titleIcon = itemView.findViewById(R.id.iv_title_icon);
            this.headerLayout = itemView.findViewById(R.id.header_layout);
            this.pointsText = itemView.findViewById(R.id.lv_points);
        }
    }
}
