/*
 * Lists upcoming appointments, where each entry is either an appointment tile or, when
 * isInitialized is true, a banner asking to enable notifications. Tile text and the banner's click
 * tag depend on the reviewed flag, the status text, the provider id, the start date and
 * providerReady. The listener gets the position plus a tag: "goToMore", "upcoming_appointment" or
 * "start_appointment". The context is taken in onCreateViewHolder and used by every bind. Closing
 * the notification banner removes that entry, stores the notification state through
 * PreferenceStore and refreshes the whole list.
 */
package com.evvario.allyhealth.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.constant.AgeCalculator;

import app.callback.IndexListener;
import app.visit.model.Appointment;

import java.util.List;

public class UpcomingAppointmentsAdapter extends RecyclerView.Adapter<UpcomingAppointmentsAdapter.UpcomingAppointmentViewHolder> {
    private List<Appointment> appointments;
    private final IndexListener listener;
    /**
     * Null until the first holder is created, since the constructor takes no context. Binds always
     * follow creation, so it is set by then.
     */
    private Context context;
    /**
     * Rebuilt on each bind. The close handler writes through the most recent instance.
     */
    PreferenceStore notificationPrefs;

    public UpcomingAppointmentsAdapter(List<Appointment> appointments, IndexListener listener) {
        this.appointments = appointments;
        this.listener = listener;
    }

    @NonNull
    @Override
    public UpcomingAppointmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_upcoming_appointments, parent, false);
        this.context = parent.getContext();
        return new UpcomingAppointmentViewHolder(view);
    }

    @Override
    @SuppressLint({"UseCompatLoadingForDrawables"})
    public void onBindViewHolder(@NonNull UpcomingAppointmentViewHolder holder, @SuppressLint({"RecyclerView"}) int position) {

        // Built from the context captured at view creation.
        notificationPrefs = new PreferenceStore(context);
        notificationPrefs.getNotificationState();

        // isInitialized false selects an appointment tile, and true selects the notification
        // placeholder.
        if(!appointments.get(position).isInitialized()){
            holder.appointmentTiles.setVisibility(View.VISIBLE);
            holder.enableNotificationBanner.setVisibility(View.GONE);
            // Reviewed entries branch on the appointment status, compared ignoring case. Any other
            // status leaves timeLabel and appointmentTimeText as they were.
            if(appointments.get(position).isReviewed()){
                if(appointments.get(position).getAppointmentStatus().getText().equalsIgnoreCase("pending_provider_update")){
                    holder.timeLabel.setText(context.getString(R.string.remind_provider_query));
                    // Preferred time is compared, ignoring case, with the localized
                    // first_available text. Both templates get the same arguments: the trimmed
                    // formatted start date and the preferred time.
                    if(appointments.get(position).getPreferredTime().equalsIgnoreCase(context.getString(R.string.first_available))){ /** first available **/
                        holder.appointmentTimeText.setText(context.getString(R.string.appointment_request_text_first_available, AgeCalculator.formatDate(appointments.get(position).getStartDate()).trim(),appointments.get(position).getPreferredTime()));
                    } else { /** pick from available times **/
                        holder.appointmentTimeText.setText(context.getString(R.string.appointment_request_text_not_first_available, AgeCalculator.formatDate(appointments.get(position).getStartDate()).trim(),appointments.get(position).getPreferredTime()));
                    }
                } else if (appointments.get(position).getAppointmentStatus().getText().equalsIgnoreCase("pending_patient_update")){
                    holder.timeLabel.setText(context.getString(R.string.confirm_appointment_request));
                    // With no getStartDate value, the time text is not set in this branch.
                    if(appointments.get(position).getStartDate() != null){
                        // Date and short time are both formatted from the same start-date string,
                        // after the provider's full name.
                        holder.appointmentTimeText.setText(context.getString(R.string.appointment_request_pending_patient_update_text, appointments.get(position).getProvider().getFullName(), AgeCalculator.formatDate(appointments.get(position).getStartDate()), AgeCalculator.formatShortTime(appointments.get(position).getStartDate())));
                    }
                }
                // Every reviewed entry's banner reports "goToMore", whatever its status.
                holder.appointmentBanner.setOnClickListener(v->   listener.onIndexNamed(position, "goToMore")
                );
            } else {
                // With no provider id, the row shows the scheduled label and an average
                // wait. The figure comes from getWaitInfo when present, otherwise from the fixed
                // 20-minute text.
                if(appointments.get(position).getProvider().getId() == null){
                    holder.timeLabel.setText(context.getString(R.string.appointment_scheduled));
                    if(appointments.get(position).getWaitInfo() != null ){
                        holder.appointmentTimeText.setText(context.getString(R.string.average_waiting_time_xyz_text, appointments.get(position).getWaitInfo().getAverageWaitTime()));
                    } else {
                        holder.appointmentTimeText.setText(context.getString(R.string.average_waiting_time_20mins_text));
                    }
                    holder.appointmentBanner.setOnClickListener(v ->
                            listener.onIndexNamed(position, "upcoming_appointment")
                    );

                }else if (appointments.get(position).getStartDate() != null){
                    // providerReady is a Boolean, and null counts as not ready.
                    if(appointments.get(position).getProviderReady() != null && appointments.get(position).getProviderReady()) {
                        // The literal comes first, so a null appointment type takes the
                        // provider_will_call text instead of throwing.
                        if("video".equalsIgnoreCase(appointments.get(position).getAppointmentBy())) {
                            holder.timeLabel.setText(context.getString(R.string.provider_is_waiting, appointments.get(position).getProvider().getFullName()));
                        } else {
                            holder.timeLabel.setText(context.getString(R.string.provider_will_call, appointments.get(position).getProvider().getFullName()));
                        }
                        // "start_appointment" is reported only when the provider is ready.
                        holder.appointmentBanner.setOnClickListener(v-> listener.onIndexNamed(position, "start_appointment"));

                    } else {
                        holder.timeLabel.setText(context.getString(R.string.appointment_scheduled_on, appointments.get(position).getProvider().getFullName())) ;
                        holder.appointmentBanner.setOnClickListener(v-> listener.onIndexNamed(position, "upcoming_appointment"));

                    }
                    // Both the date and the time come from the start date through time_at.
                    holder.appointmentTimeText.setText(context.getString(R.string.time_at,
                            AgeCalculator.formatDate(appointments.get(position).getStartDate()),
                            AgeCalculator.formatTime(appointments.get(position).getStartDate())));
                }
            }
            // A null appointment type hides the icon. "Video" in any case picks the video icon,
            // and any other value picks the audio icon.
            if(appointments.get(position).getAppointmentBy() != null) {
                holder.callTypeIcon.setImageDrawable(appointments.get(position).getAppointmentBy().equalsIgnoreCase("Video") ? ContextCompat.getDrawable(context, R.drawable.videocall_yellow_icon) : ContextCompat.getDrawable(context, R.drawable.audiocall_yellow_icon));
                holder.callTypeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.callTypeIcon.setVisibility(View.GONE);
            }
            // The waiting animation shows only when providerReady is Boolean TRUE.
            if(appointments.get(position).getProviderReady() != null && appointments.get(position).getProviderReady()){
                holder.patientWaitingAnimation.setVisibility(View.VISIBLE);
            } else {
                holder.patientWaitingAnimation.setVisibility(View.GONE);
            }
        } else { // placeholder item: show the banner that opens the app's notification settings
            holder.appointmentTiles.setVisibility(View.GONE);
            holder.enableNotificationBanner.setVisibility(View.VISIBLE);

            holder.enableNotificationBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the system notification settings for this app's package.
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-activity context.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getApplicationInfo().packageName);
                    context.startActivity(intent);
                }
            });
            holder.closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the position captured at bind and saves the
                    // notification state as true. A full refresh follows because every later index
                    // shifts.
                    appointments.remove(position);
                    notificationPrefs.setNotificationState(true);
                    notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Holds both layouts of a row, the appointment tiles and the notification banner. Each bind
     * shows one and hides the other.
     */
    class UpcomingAppointmentViewHolder extends RecyclerView.ViewHolder {

        private final TextView appointmentTimeText, timeLabel;

        private final ImageView callTypeIcon, closeIcon;

        private final ConstraintLayout appointmentBanner;
        private final LottieAnimationView patientWaitingAnimation;


        private ConstraintLayout appointmentTiles;
        private ConstraintLayout enableNotificationBanner;

        public UpcomingAppointmentViewHolder(@NonNull View itemView) {
            super(itemView);
            appointmentTimeText = itemView.findViewById(R.id.tvAppointmentTime);
            callTypeIcon = itemView.findViewById(R.id.ivCallType);
            appointmentBanner = itemView.findViewById(R.id.ltUpcomingAppointmentBanner);
            timeLabel = itemView.findViewById(R.id.lblTime);
            patientWaitingAnimation = itemView.findViewById(R.id.lottie_patient_waiting);

            appointmentTiles = itemView.findViewById(R.id.cl_appointment_tiles);
            enableNotificationBanner = itemView.findViewById(R.id.rl_enable_notification);
            closeIcon =itemView.findViewById(R.id.iv_cross);

        }
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setAppointments(List<Appointment> appointments) {
        this.appointments = appointments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return appointments.size();
    }
}
