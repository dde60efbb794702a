/*
 * Lists a patient's family members, each with a name, a photo or initials avatar and age badges,
 * and keeps one row ticked. onBindViewHolder records each holder in boundHolders by its position
 * and paints the ticked row. A tap on an adult row without the negative flag calls
 * updateSelection. updateSelection moves the tick from selectedHolder to the tapped holder by
 * changing views directly, with no notify call. Every tap is also reported to the listener, and
 * selectItem lets the host move the tick the same way.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.ViewUtils;

import app.callback.NameCountListener;

import java.util.ArrayList;
import java.util.List;

public class DependentMemberAdapter extends RecyclerView.Adapter<DependentMemberAdapter.DependentViewHolder> {
    private final List<String> names;
    private final List<Boolean> negativeFlags;
/**
 * Receives "layout" and the position on every row tap, whether or not the row can take the tick.
 */
private final NameCountListener listener;
    private final Context context;
    private final List<Boolean> over18Flags;
    /**
     * The holder now showing the tick. It is set when the checkedPosition row binds, and
     * updateSelection reads it without a null check, so that row must be bound before the
     * selection changes.
     */
    private DependentViewHolder selectedHolder;
    /**
     * Starts at 0, so the first row is ticked when it first binds.
     */
    private int checkedPosition = 0;

    /**
     * Each bind stores the holder at its position and clears any slot it held before.
     * updateSelection finds a holder by using the position as an index into this list.
     */
    private final List<DependentViewHolder> boundHolders = new ArrayList<>();

    private final List<String> imageUrls;

    private RequestOptions requestOptions = new RequestOptions();

    private final String screenName;
    /**
     * The row that shows the parent marker instead of the age and lock badges. A value of -1 means
     * no row gets the marker.
     */
    private final int selectedPosition;

    /**
     * Every list kept here is read by adapter position, so each must be at least names.size()
     * long.
     */
    public DependentMemberAdapter(List<String> names, List<Integer> photoIds, List<Boolean> negativeFlags, List<Boolean> faqs, List<Boolean> over12Flags, List<Boolean> over18Flags, List<String> imageUrls, Context context, NameCountListener listener, String screenName, int selectedPosition, int faqPatientID) {
        this.names = names;
        this.negativeFlags = negativeFlags;
        this.context = context;
        this.over18Flags = over18Flags;
        this.imageUrls = imageUrls;
        this.screenName = screenName;

        FaqDatabaseHelper faqDBHelper = new FaqDatabaseHelper(this.context);
        this.listener = listener;
        this.selectedPosition = selectedPosition;

    }

    @NonNull
    @Override
    public DependentMemberAdapter.DependentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.switch_dependent_adapter_item, parent, false);
        return new DependentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DependentMemberAdapter.DependentViewHolder holder, int position) {

        // A recycled holder can still sit in the slot of its old position. Clearing that slot
        // stops updateSelection from painting a row that now shows another member. For example, a
        // holder bound at 2 and then at 9 leaves slot 2 null and slot 9 holding it.
        int previousSlot = boundHolders.indexOf(holder);
        if (previousSlot != -1) {
            boundHolders.set(previousSlot, null);
        }
        // Pads the list with nulls so that set(position) is in range. Binding position 5 into an
        // empty list grows it to six entries.
        while (boundHolders.size() <= position) {
            boundHolders.add(null);
        }
        boundHolders.set(position, holder);
        Log.d("TAG", "onBindViewHolder: holder" + position + " " + names.size());

        holder.nameView.setText(names.get(position).trim());
        // An exact, case-sensitive match on the screen name; screenName must not be null.
        if (screenName.equals("FrafPAtientInfo")) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.darkGrey));
        }

        // Each bind clones the shared options and applies the same placeholder and circle crop
        // again, so the result is the same every time.
        requestOptions = requestOptions.clone().placeholder(R.drawable.default_user_image).circleCrop();

        {
            // On the marker row the age and check badges are hidden. On other rows, the over-18
            // flag or the negative flag shows only the age icon. With neither flag set, the row
            // shows both the lock and the plus-eighteen icon.
            if (selectedPosition != -1 && position == selectedPosition) {
                holder.parentMarkerView.setVisibility(View.VISIBLE);
                holder.ageView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.GONE);
            } else {
                holder.parentMarkerView.setVisibility(View.GONE);
                if (over18Flags.get(position) || negativeFlags.get(position)) {
                    holder.ageView.setVisibility(View.VISIBLE);
                    // The negative flag takes precedence. With over18 false and negative true, the
                    // negative-eighteen icon is shown; with over18 true and negative false, the
                    // plus-eighteen icon is shown.
                    holder.ageView.setImageResource(negativeFlags.get(position) ? R.drawable.negative_eighteen_icon : R.drawable.plus_eighteen_icon);
                    holder.checkView.setVisibility(View.GONE);

                } else {
                    holder.ageView.setVisibility(View.VISIBLE);
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.checkView.setImageResource(R.drawable.ic_lock);
                    holder.ageView.setImageResource(R.drawable.plus_eighteen_icon);

                }
            }
        }

        // Runs after layout, when the initials TextView has a size. For a row with no URL it draws
        // that view to a bitmap, loads it into photoView and swaps which view is visible. The
        // listener removes itself, so each registration runs once.
        holder.itemLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (imageUrls.get(position) == null) {
                    Glide.with(context).asBitmap().load(ViewUtils.viewToBitmap(holder.defaultUserView)).into(holder.photoView);

                    holder.defaultUserView.setVisibility(View.GONE);
                    holder.photoView.setVisibility(View.VISIBLE);

                }
                holder.itemLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
        // Wrapping the comparison in Boolean.TRUE.equals gives the same result as the comparison
        // alone.
        if (Boolean.TRUE.equals(imageUrls.get(position) != null)) {


            Glide.with(context)
                    .load(imageUrls.get(position))
                    .apply(requestOptions).into(holder.photoView);
        } else {
            holder.defaultUserView.setVisibility(View.VISIBLE);
            holder.photoView.setVisibility(View.GONE);
            // The initials are set before layout, so the bitmap captured later in onGlobalLayout
            // contains them.
            new ViewUtils().setInitialsAvatar(holder.defaultUserView, names.get(position));

        }


        // Binding the checked position marks that row with the tick and makes its holder
        // selectedHolder. Any other row has its photo background cleared.
        if (position == checkedPosition) {
            selectedHolder = holder;
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setImageResource(R.drawable.white_circle_blue_tick_blue_bg);
            holder.photoView.setBackground(ContextCompat.getDrawable(context, R.drawable.cyandark_filled_white_circular_bg));
        } else {
            holder.photoView.setBackground(null);
        }


        holder.itemLayout.setOnClickListener(view -> {
            // The position is captured at bind time. Only adult rows without the negative flag can
            // take the tick.
            if (over18Flags.get(position) && !negativeFlags.get(position)) {
                updateSelection(position);
            }

            listener.onItemAction("layout", position);

        });

    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * Looks up the holder bound at this position. It does nothing if the position is beyond the
     * list, if the slot is null (the row is unbound or its holder was rebound elsewhere), or if
     * that holder already has the tick. Otherwise it gives the new holder the tick and the cyan
     * background, hides the old holder's tick and gives it a grey background. It then updates
     * checkedPosition so later binds paint the right row.
     */
    private void updateSelection(int position) {
        Log.d("TAG", "updateUI: " + position + " " + boundHolders.size());

        if (position < boundHolders.size()) {
            DependentViewHolder holder = boundHolders.get(position);
            if (holder != null && holder != selectedHolder) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.checkView.setImageResource(R.drawable.white_circle_blue_tick_blue_bg);
                holder.photoView.setBackground(ContextCompat.getDrawable(context, R.drawable.cyandark_filled_white_circular_bg));

                selectedHolder.checkView.setVisibility(View.GONE);
                selectedHolder.photoView.setBackground(ContextCompat.getDrawable(context, R.drawable.darkgrey_fill_white_circular_bg));
                selectedHolder = holder;
                checkedPosition = position;
            }
        }
    }

    /**
     * Unlike the tap path, this skips the over-18 and negative flag checks and goes straight to
     * updateSelection's own checks.
     */
    public void selectItem(int position) {
        updateSelection(position);
    }

    public class DependentViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView photoView;
        private final RelativeLayout itemLayout;
        private final ImageView checkView;
        private final ImageView ageView;
        private final TextView defaultUserView;
        private final ImageView parentMarkerView;


        public DependentViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.dependent_member_name);
            checkView = itemView.findViewById(R.id.over_below_18_image);
            photoView = itemView.findViewById(R.id.dependent_member_image);
            parentMarkerView = itemView.findViewById(R.id.iv_parent_marker);
            itemLayout = itemView.findViewById(R.id.dependent_member_item_rlayout);
            defaultUserView = itemView.findViewById(R.id.tv_default_user);
            ageView = itemView.findViewById(R.id.iv_age);
        }
    }
}
