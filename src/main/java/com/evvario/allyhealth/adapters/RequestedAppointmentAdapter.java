/*
 * Shows requested appointments as cards whose text, colours, button label and button action depend
 * on the request's status string. "pending_provider_update" gives a green remind-provider card.
 * "pending_patient_update" gives a blue confirm card, or a missed card with a red strip once the
 * slot start is past. Actions go back through the IndexListener as the position plus
 * "remind_provider", "confirm_appointment" or "cancel". A request's selected flag swaps the button
 * for a progress bar, and replaceRequests refills the list and redraws it.
 */
package com.evvario.allyhealth.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.constant.AgeCalculator;

import app.callback.IndexListener;
import app.provider.model.AppointmentRequest;

import java.util.List;

public class RequestedAppointmentAdapter extends RecyclerView.Adapter<RequestedAppointmentAdapter.AppointmentViewHolder> {
    private final List<AppointmentRequest> requests;
    private Context context;
    private final IndexListener listener;

    public RequestedAppointmentAdapter(List<AppointmentRequest> requests, IndexListener listener) {
        this.requests = requests;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AppointmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_requested_appointment, parent, false);
        context = parent.getContext();
        return new AppointmentViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AppointmentViewHolder holder, int position) {

        AppointmentRequest request = requests.get(position);

        // Without a provider, the name and description are cleared and the avatar shows the
        // placeholder.
        if (request.getProvider() != null) {
            holder.doctorNameView.setText(request.getProvider().getFullname());
            holder.descriptionView.setText(request.getProvider().getSpecialty());

            // Glide shows the default user image while loading and rounds the corners with a 200
            // px radius.
            RequestOptions requestOptions = new RequestOptions().clone()
                    .placeholder(R.drawable.default_user_image)
                    .transform(new RoundedCorners(200));
            Glide.with(context)
                    .load(request.getProvider().getPhotoUrl())
                    .apply(requestOptions)
                    .into(holder.avatarView);
        } else {
            holder.doctorNameView.setText(null);
            holder.descriptionView.setText(null);
            // Clearing cancels any pending load on a recycled view, so an earlier provider's photo
            // cannot replace the placeholder set next.
            Glide.with(context).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.default_user_image);
        }

        // This is reset on every bind because the missed-appointment branch hides the menu on
        // holders that may be recycled.
        holder.menuButton.setVisibility(View.VISIBLE);

        // Stays null for any other status, which empties the time text.
        String timeDate = null;

        // getAppointmentStatus is dereferenced here, so it must not be null.
        if (request.getAppointmentStatus().equalsIgnoreCase("pending_provider_update")) {
            holder.confirmButton.setText(context.getString(R.string.remind_provider));
            // The formatted date and time are joined with no separator added here.
            timeDate = AgeCalculator.formatDate(request.getRequestedDate()) + AgeCalculator.formatRequestedTime(request.getRequestedDate());
        } else if (request.getAppointmentStatus().equalsIgnoreCase("pending_patient_update")) {
            holder.confirmButton.setText(context.getString(R.string.confirm_appointment));
            // This status reads the physician availability start date, so getPhysAvailability must
            // not be null.
            timeDate = AgeCalculator.formatDate(request.getPhysAvailability().getStartDate()) + AgeCalculator.formatSlotTime(request.getPhysAvailability().getStartDate());

            // A past slot gets the missed text, a blue button, a red strip and no menu. The click
            // listener set here is replaced by the lambda set after the status styling, which also
            // sends "cancel" for past slots.
            if (AgeCalculator.isPast(request.getPhysAvailability().getStartDate())) {
                holder.statusView.setText(context.getString(R.string.missed_appointment));
                holder.confirmButton.setBackgroundColor(context.getColor(R.color.colorBlue));
                holder.stripView.setImageResource(R.drawable.red_strip);
                holder.menuButton.setVisibility(View.GONE);
                holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onIndexNamed(position, "cancel");
                    }
                });
            }
        }

        holder.timeDateView.setText(timeDate);

        // Styles the cases that are not missed; the missed case was styled above. Any other status
        // leaves the status text, button colour and strip as they were on the holder.
        if (request.getAppointmentStatus().equalsIgnoreCase("pending_provider_update")) {
            holder.statusView.setText(context.getString(R.string.provide_update_pending));
            holder.confirmButton.setBackgroundColor(context.getColor(R.color.text_green_color));
            holder.stripView.setImageResource(R.drawable.green_strip);
        } else if (request.getAppointmentStatus().equalsIgnoreCase("pending_patient_update")
                && !AgeCalculator.isPast(request.getPhysAvailability().getStartDate())) {
            holder.statusView.setText(context.getString(R.string.paitent_update_Pending));
            holder.confirmButton.setBackgroundColor(context.getColor(R.color.colorBlue));
            holder.stripView.setImageResource(R.drawable.light_blue_strip);
        }

        // The action is chosen at click time by reading the status and isPast again. A slot whose
        // start passes while the list is on screen therefore sends "cancel" instead of
        // "confirm_appointment".
        holder.confirmButton.setOnClickListener(view -> {

            if (request.getAppointmentStatus().equalsIgnoreCase("pending_provider_update")) {
                listener.onIndexNamed(position, "remind_provider");
            } else if (request.getAppointmentStatus().equalsIgnoreCase("pending_patient_update")) {
                if (AgeCalculator.isPast(request.getPhysAvailability().getStartDate())) {
                    listener.onIndexNamed(position, "cancel");
                } else {
                    listener.onIndexNamed(position, "confirm_appointment");
                }
            }
        });

        // A selected request shows the progress bar in place of the button.
        if (request.isSelected()) {
            holder.confirmButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.confirmButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Wrapping the context applies popupMenuStyle to this menu only.
                Context contextWrapper = new ContextThemeWrapper(context, R.style.popupMenuStyle);

                PopupMenu popupMenu = new PopupMenu(contextWrapper,holder.menuButton);
                popupMenu.inflate(R.menu.cancel_menu);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId()==R.id.cancel_appointment)
                            listener.onIndexNamed(position, "cancel");
                        // Returning false tells PopupMenu the click was not handled.
                        return false;
                    }
                });

                popupMenu.show();
            }
        });


    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    /**
     * The adapter's own list object is cleared and refilled, so the list passed to the constructor
     * changes too. The argument must not be that same list, or clear would empty it before addAll
     * copies it.
     */
    public void replaceRequests(List<AppointmentRequest> requests) {
        this.requests.clear();
        this.requests.addAll(requests);
        notifyDataSetChanged();
    }

    public class AppointmentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView doctorNameView;
        TextView descriptionView;
        TextView timeDateView;
        TextView confirmButton;
        private ProgressBar progressBar;
        TextView statusView;
        TextView menuButton;
        ImageView stripView;

        public AppointmentViewHolder(@NonNull View itemView) {

            super(itemView);
            LinearLayout cardLayout = itemView.findViewById(R.id.card_click);

            avatarView = itemView.findViewById(R.id.iv_doc_pic);
            doctorNameView = itemView.findViewById(R.id.tv_doc_name);
            descriptionView = itemView.findViewById(R.id.tv_doc_description);
            timeDateView = itemView.findViewById(R.id.tv_doc_time_date);
            confirmButton = itemView.findViewById(R.id.tv_Confirm);
            menuButton = itemView.findViewById(R.id.tv_three_dot);
            progressBar = itemView.findViewById(R.id.progress_bar_confirm);
            statusView = itemView.findViewById(R.id.tv_appointment_status);
            stripView = itemView.findViewById(R.id.iv_strip);

            // A TextView runs a marquee only while it is selected or focused, and these two calls
            // set both.
            statusView.setSelected(true);
            statusView.requestFocus();

        }

    }
}
