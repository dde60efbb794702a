/*
 * Shows provider summaries as rows, each with a name, a specialty, a status dot, an availability
 * line, an optional next-appointment date and time, and a rounded photo loaded with Glide. The
 * status string is matched exactly against the localized "available" and "busy" resource strings
 * to choose the dot and the text. A null status falls back to text and a dot chosen by filterType.
 * Each bind first resets the status views so a recycled holder never shows the previous row.
 * Tapping a row's content reports its position through the IndexListener.
 */
package com.evvario.allyhealth.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.constant.AgeCalculator;

import app.callback.IndexListener;
import app.provider.model.ProviderSummary;

import java.util.List;
import java.util.Locale;

/**
 * The busy-status line is built by string concatenation, which this lint suppression covers.
 */
@SuppressLint("SetTextI18n")
public class DoctorListAdapter extends RecyclerView.Adapter<DoctorListAdapter.DoctorViewHolder> {

    List<ProviderSummary> doctors;
    /**
     * Used for resource string lookups and as the Glide request context.
     */
    Context context;
    private final IndexListener listener;
    /**
     * Only the exact value "TalkToCounsellor" changes output, and only for providers with a null
     * status. Because equals is called on it there, it must not be null.
     */
    private final String filterType;

    public DoctorListAdapter(List<ProviderSummary> doctors, Context context, IndexListener listener, String filterType) {
        this.doctors = doctors;
        this.context = context;
        this.listener = listener;
        this.filterType = filterType;
    }

    /**
     * Looks up each row view once, so binds only set text, images and visibility.
     */
    public class DoctorViewHolder extends RecyclerView.ViewHolder {
        TextView doctorNameText;
        TextView doctorDescriptionText;
        TextView availableByRequestText;
        TextView dateText, timeText;
        ImageView doctorPicView;
        ImageView onlineStatusIcon;
        RelativeLayout contentLayout;
        LinearLayout dateLayout, timeLayout;

        public DoctorViewHolder(@NonNull View itemView) {
            super(itemView);
            doctorNameText = itemView.findViewById(R.id.doc_name);
            doctorDescriptionText = itemView.findViewById(R.id.doc_description);
            availableByRequestText = itemView.findViewById(R.id.tv_available_by_request);
            dateText = itemView.findViewById(R.id.tv_date);
            timeText = itemView.findViewById(R.id.tv_time);

            doctorPicView = itemView.findViewById(R.id.doc_pic);
            onlineStatusIcon = itemView.findViewById(R.id.doc_on_offline);

            contentLayout = itemView.findViewById(R.id.rlayout_doc_content);
            dateLayout = itemView.findViewById(R.id.lt_appointment_date);
            timeLayout = itemView.findViewById(R.id.lt_appointment_time);

            // Default state for each new holder: the status dot is shown and the date and time
            // rows are hidden. Each bind resets them before applying the provider's status.
            onlineStatusIcon.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public DoctorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choosedoclist_adapter_items, parent, false);
        return new DoctorViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return doctors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DoctorViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // A null name or specialty clears the text the view already holds.
        if (doctors.get(position).getFullname() != null) {
            holder.doctorNameText.setText(doctors.get(position).getFullname());
        } else {
            holder.doctorNameText.setText("");
        }

        if (doctors.get(position).getSpecialty() != null) {
            holder.doctorDescriptionText.setText(doctors.get(position).getSpecialty());
        } else {
            holder.doctorDescriptionText.setText("");
        }

        // Resets every status-dependent view before branching. A status that is non-null but
        // matches neither "available" nor "busy" sets nothing further, so it ends with no dot,
        // hidden date and time rows and no availability line.
        holder.dateLayout.setVisibility(View.GONE);
        holder.timeLayout.setVisibility(View.GONE);
        holder.availableByRequestText.setVisibility(View.GONE);
        holder.dateText.setText("");
        holder.timeText.setText("");
        holder.onlineStatusIcon.setImageDrawable(null);

        if (doctors.get(position).getStatus() != null) {

            // Plain equals against the resource text, so the status must match the current
            // locale's string exactly, including case.
            if (doctors.get(position).getStatus().equals(context.getString(R.string.available))) {
                holder.onlineStatusIcon.setImageResource(R.drawable.online_green_dot);

                // An available provider with no next date shows only the green dot, with the
                // availability line and date and time rows left hidden by the reset.
                if (doctors.get(position).getNextApptAvailableDate() != null) {
                    String time = doctors.get(position).getNextApptAvailableDate();
                    Log.d("print", time);
                    // The date and time views get their text from the same next-date string,
                    // formatted two ways.
                    holder.dateLayout.setVisibility(View.VISIBLE);
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.availableByRequestText.setVisibility(View.VISIBLE);
                    holder.availableByRequestText.setText(context.getString(R.string.available_at));
                    holder.dateText.setText(AgeCalculator.formatDate(time));
                    holder.timeText.setText(AgeCalculator.formatTime(time));

                }
            } else if (doctors.get(position).getStatus().equals(context.getString(R.string.busy))) {

                holder.onlineStatusIcon.setImageResource(R.drawable.busy_orange_dot);

                holder.dateLayout.setVisibility(View.VISIBLE);
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.availableByRequestText.setVisibility(View.VISIBLE);

                // The line is currently_with_patient, then ", next ", then available_at lowercased
                // with Locale.ROOT, so the lowering does not depend on the device locale.
                holder.availableByRequestText.setText(context.getString(R.string.currently_with_patient) + ", next " + (context.getString(R.string.available_at)).toLowerCase(Locale.ROOT));
                // The date and time rows are shown even without a next date. In that case their
                // text stays empty.
                if (doctors.get(position).getNextApptAvailableDate() != null) {

                    String time = doctors.get(position).getNextApptAvailableDate();
                    holder.dateText.setText(AgeCalculator.formatDate(time));
                    holder.timeText.setText(AgeCalculator.formatTime(time));

                }
            }

        } else {

            // With no status the date and time rows stay hidden, and only the text line and a dot
            // are shown.
            holder.dateLayout.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.availableByRequestText.setVisibility(View.VISIBLE);

            if (filterType.equals("TalkToCounsellor")) {

                holder.availableByRequestText.setText(context.getString(R.string.available_by_request));
                holder.onlineStatusIcon.setImageResource(R.drawable.busy_orange_dot);

            } else {

                holder.availableByRequestText.setText(context.getString(R.string.currently_unavailable));
                holder.onlineStatusIcon.setImageResource(R.drawable.offline_red_dot);
            }
        }

        // Placeholder image shows while the photo loads. The corner radius is 100 pixels.
        RequestOptions requestOptions = new RequestOptions()
                .clone()
                .placeholder(R.drawable.default_user_image)
                .transform(new RoundedCorners(100));
        Glide.with(context)
                .load(doctors.get(position).getPhotoUrlAbsolute())
                .apply(requestOptions)
                .into(holder.doctorPicView);


        // The click reports the position captured at this bind, and the listener maps it into its
        // own list.
        holder.contentLayout.setOnClickListener(view ->
                listener.onIndexSelected(position)
        );
    }
}
