/*
 * Shows upcoming appointments as swipeable cards with the provider's name, specialty, photo, start
 * time and call type. Cancel actions are revealed by swiping. When the provider name is null, bind
 * hides the name and shifts three views' layout params. Otherwise it restores the baseline values
 * the holder captured from the inflated layout, so recycled holders do not keep the null-name
 * layout. Cancel and switch-to-phone taps report the position with the tags "cancel" or "switch".
 * ViewBinderHelper keeps swipe state per appointment and allows only one open card at a time.
 */
package com.evvario.allyhealth.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.constant.AgeCalculator;

import app.callback.IndexListener;
import app.visit.model.Appointment;

import java.util.List;

public class UpcomingAppointmentsAdapter2 extends RecyclerView.Adapter<UpcomingAppointmentsAdapter2.UpcomingAppointmentCardViewHolder> {
    private final List<Appointment> appointments;
    private final IndexListener listener;
    /**
     * Tracks open or closed swipe state by key across rebinds. setOpenOnlyOne closes any other
     * open card when one opens.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    private final Context context;

    public UpcomingAppointmentsAdapter2(List<Appointment> appointments, IndexListener listener, Context context) {
        this.appointments = appointments;
        this.listener = listener;
        this.context = context;
        viewBinderHelper.setOpenOnlyOne(true);

    }

    @NonNull
    @Override
    public UpcomingAppointmentCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;

        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upcoming_appointments_recycler_items, parent, false);
        return new UpcomingAppointmentCardViewHolder(v);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull UpcomingAppointmentCardViewHolder holder, int position) {
        // With no name, the switch-to-phone text moves below the photo, the photo's bottom margin
        // becomes 0 and the description's top margin becomes 24 pixels. These casts require a
        // RelativeLayout parent.
        if (appointments.get(position).getProvider().getFullName() == null) {
            holder.doctorNameText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams descriptionParams = (RelativeLayout.LayoutParams) holder.switchToPhoneText.getLayoutParams();
            descriptionParams.addRule(RelativeLayout.BELOW, holder.doctorPicView.getId());
            holder.switchToPhoneText.setLayoutParams(descriptionParams);
            RelativeLayout.LayoutParams doctorPicParams = (RelativeLayout.LayoutParams) holder.doctorPicView.getLayoutParams();
            doctorPicParams.bottomMargin = 0;
            holder.doctorPicView.setLayoutParams(doctorPicParams);
            RelativeLayout.LayoutParams doctorDescriptionParams = (RelativeLayout.LayoutParams) holder.doctorDescriptionText.getLayoutParams();
            doctorDescriptionParams.topMargin = 24;
            holder.doctorDescriptionText.setLayoutParams(doctorDescriptionParams);
        } else {
            holder.doctorNameText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams descriptionParams = (RelativeLayout.LayoutParams) holder.switchToPhoneText.getLayoutParams();
            // Restores the BELOW anchor and margins captured when the holder was created, undoing
            // any null-name changes from an earlier bind of the same holder.
            descriptionParams.addRule(RelativeLayout.BELOW, holder.switchToPhoneBelowId);
            holder.switchToPhoneText.setLayoutParams(descriptionParams);
            ViewGroup.MarginLayoutParams doctorPicParams = (ViewGroup.MarginLayoutParams) holder.doctorPicView.getLayoutParams();
            doctorPicParams.bottomMargin = holder.doctorPicBottomMargin;
            holder.doctorPicView.setLayoutParams(doctorPicParams);
            ViewGroup.MarginLayoutParams doctorDescriptionParams = (ViewGroup.MarginLayoutParams) holder.doctorDescriptionText.getLayoutParams();
            doctorDescriptionParams.topMargin = holder.descriptionTopMargin;
            holder.doctorDescriptionText.setLayoutParams(doctorDescriptionParams);
            holder.doctorNameText.setText(appointments.get(position).getProvider().getFullName());
        }

        holder.doctorDescriptionText.setText(appointments.get(position).getProvider().getSpeciality());
        // The formatted date and time are joined with no separator, so any spacing must come from
        // the formatter output.
        holder.appointmentTimeText.setText(AgeCalculator.formatDate(appointments.get(position).getStartDate())+AgeCalculator.formatTime(appointments.get(position).getStartDate()));
        RequestOptions requestOptions = new RequestOptions()
                .clone()
                .placeholder(R.drawable.default_user_image)
                .transform(new RoundedCorners(200));
        Glide.with(context)
                .load(appointments.get(position).getProvider().getPhotoUrl())
                .apply(requestOptions)
                .into(holder.doctorPicView);
        // Exact, case-sensitive match on "video", and the appointment type must be non-null. Audio
        // rows leave the switch-to-phone visibility as it was.
        if (appointments.get(position).getAppointmentBy().equals("video"))
            {holder.callTypeIcon.setImageResource(R.drawable.videocall_yellow_icon) ;
            // The switch text shows only when providerReady is exactly FALSE and onWaitingRoom is
            // exactly TRUE. Example: ready=false and waiting=true makes both negations false, so
            // it shows. Ready=null makes !FALSE.equals(null) true, so it hides.
            if(!Boolean.FALSE.equals(appointments.get(position).getProviderReady()) || !Boolean.TRUE.equals(appointments.get(position).getOnWaitingRoom())){
                holder.switchToPhoneText.setVisibility(View.GONE);
            } else {
                holder.switchToPhoneText.setVisibility(View.VISIBLE);
            }
            }
            else holder.callTypeIcon.setImageResource(R.drawable.audiocall_yellow_icon);
        // The cancel text and the delete icon both report "cancel".
        holder.cancelAppointmentText.setOnClickListener(v -> listener.onIndexNamed(position, "cancel"));
        holder.deleteIcon.setOnClickListener(v -> listener.onIndexNamed(position, "cancel"));
        holder.switchToPhoneText.setOnClickListener(v -> listener.onIndexNamed(position, "switch"));
        // The swipe-state key is the appointment's toString, so two appointments with equal
        // strings share one open or closed state.
        viewBinderHelper.bind(holder.swipeRevealLayout, appointments.get(position).toString());
    }

    public class UpcomingAppointmentCardViewHolder extends RecyclerView.ViewHolder {
        TextView doctorNameText;
        TextView doctorDescriptionText;
        TextView appointmentTimeText;
        ImageView doctorPicView;
        ImageView callTypeIcon;
        SwipeRevealLayout swipeRevealLayout;
        ImageView deleteIcon;
        TextView cancelAppointmentText;
        TextView switchToPhoneText;
        int doctorPicBottomMargin;
        int descriptionTopMargin;
        int switchToPhoneBelowId;

        public UpcomingAppointmentCardViewHolder(@NonNull View itemView) {
            super(itemView);
            CardView cardView = itemView.findViewById(R.id.card_click);
            doctorNameText = itemView.findViewById(R.id.appts_doc_name);
            doctorDescriptionText = itemView.findViewById(R.id.appts_doc_description);
            appointmentTimeText = itemView.findViewById(R.id.appts_doc_time);
            doctorPicView = itemView.findViewById(R.id.appts_doc_pic);
            callTypeIcon = itemView.findViewById(R.id.appts_doc_call_type);
            swipeRevealLayout = itemView.findViewById(R.id.swipe_reveal_layout);
            RelativeLayout relativeLayout = itemView.findViewById(R.id.rlayout_appointments_view_foreground);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            cancelAppointmentText = itemView.findViewById(R.id.cancel_appointment_tv);
            switchToPhoneText = itemView.findViewById(R.id.tvSwitchToPhone);
            // Baselines read once from the inflated layout, restored by the non-null-name branch
            // of each bind.
            doctorPicBottomMargin = ((ViewGroup.MarginLayoutParams) doctorPicView.getLayoutParams()).bottomMargin;
            descriptionTopMargin = ((ViewGroup.MarginLayoutParams) doctorDescriptionText.getLayoutParams()).topMargin;
            // The rules array holds the anchor view id for BELOW, or 0 when there is no anchor.
            switchToPhoneBelowId = ((RelativeLayout.LayoutParams) switchToPhoneText.getLayoutParams()).getRules()[RelativeLayout.BELOW];
        }
    }

    /**
     * Removes the entry without notifying the adapter, so the RecyclerView sees the change only
     * after a separate notify call.
     */
    public void removeItem(int position) {
        appointments.remove(position);
    }

    @Override
    public int getItemCount() {
        return appointments.size();
    }
}
