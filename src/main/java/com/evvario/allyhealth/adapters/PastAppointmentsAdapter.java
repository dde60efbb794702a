package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.allyhealth.R;

import app.callback.IndexListener;
import app.provider.model.AppointmentDetails;

import java.util.List;

// This Adapter class is for the past appointments list.
public class PastAppointmentsAdapter extends RecyclerView.Adapter<PastAppointmentsAdapter.AppointmentViewHolder> {

    private final List<AppointmentDetails> appointments;
    /**
     * Parallel to appointments by position, so it needs at least as many entries. A null or false
     * entry hides the notes link.
     */
    private final List<Boolean> notesVisible;
    private final IndexListener listener;
    Context context;
//     The listener is called back with the item position for click events on these items
    public PastAppointmentsAdapter(List<AppointmentDetails> past_appointments, Context context, IndexListener listener, List<Boolean> notesVisible) {
        // The lists are kept as given, not copied.
        this.appointments = past_appointments;
        this.context = context;
        this.listener = listener;
        this.notesVisible = notesVisible;
    }

    public class AppointmentViewHolder extends RecyclerView.ViewHolder {

        private final TextView doctorNameText;
        private final TextView visitTimeText;
        private final TextView summaryText;
        private final TextView notesText;
        private final TextView claimsFormText;
        private final ImageView doctorImage;
        private final ImageView callTypeImage;
// The AppointmentViewHolder class describe how the items of views present on the screen.
        public AppointmentViewHolder(View view) {
            super(view);
            doctorNameText = view.findViewById(R.id.past_appts_doc_name);
            visitTimeText = view.findViewById(R.id.past_appts_doc_time);
            doctorImage = view.findViewById(R.id.past_appts_doc_pic);
            callTypeImage = view.findViewById(R.id.appts_doc_call_type1);
            summaryText = view.findViewById(R.id.consultation_summary_tv);
            notesText = view.findViewById(R.id.notes_tv);
            claimsFormText = view.findViewById(R.id.tv_claims_form);
        }
    }

    @NonNull
    @Override
    public PastAppointmentsAdapter.AppointmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Calling the LayoutInflater to use views onto the recyclerview item.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.past_appointments_recycler_items, parent, false);
        return new PastAppointmentsAdapter.AppointmentViewHolder(view);
    }
// The onBindViewHolder method describe how the content for a presented view should be updated
// and put the content for past appointments following the placeholder position and into the contextual row.
    @Override
    public void onBindViewHolder(@NonNull PastAppointmentsAdapter.AppointmentViewHolder holder, int position) {
        // The physician must be non-null here, and so must its card below; only the image data is
        // checked for null.
        holder.doctorNameText.setText(context.getString(R.string.provider_salutation, appointments.get(position).getPhysician().getFullname()));
        holder.visitTimeText.setText(context.getString(R.string.last_visit_by, appointments.get(position).getStartDate()));

        // Loads the provider's Base64 profile image with Glide
        if (appointments.get(position).getPhysician().getProviderCard().getPhotoInBinaryData() != null) {
            // The string value of the data is decoded as Base64. A malformed string makes
            // Base64.decode throw, and this method does not catch it.
            byte[] imageBytes = Base64.decode(appointments.get(position).getPhysician().getProviderCard().getPhotoInBinaryData().toString(), Base64.DEFAULT);
            RequestOptions requestOptions = new RequestOptions().clone().placeholder(R.drawable.default_user_image).transform(new RoundedCorners(100));
            Glide
                    .with(context)
                    .asBitmap()
                    .load(imageBytes)
                    .apply(requestOptions)
                    .into(holder.doctorImage);
        } else {
            Glide.with(context).clear(holder.doctorImage);
            holder.doctorImage.setImageResource(R.drawable.default_user_image);
        }
        // Only an exact, case-sensitive "video" picks the video icon; any other value picks audio.
        // A null consultation throws.
        if (appointments.get(position).getConsultation().equals("video")) {
            holder.callTypeImage.setImageResource(R.drawable.videocall_yellow_icon);
        } else {
            holder.callTypeImage.setImageResource(R.drawable.audiocall_yellow_icon);
        }

        // getSoapNote must be non-null.
        holder.summaryText.setVisibility(appointments.get(position).getSoapNote().isCompleted() ? View.VISIBLE : View.GONE);
        // The listener gets the position plus an action name, so the receiver must use the same
        // strings: consultationSummary, notes and claimsForm.
        holder.summaryText.setOnClickListener(view -> listener.onIndexNamed(position, "consultationSummary"));
        holder.notesText.setOnClickListener(view -> listener.onIndexNamed(position, "notes"));
        holder.claimsFormText.setVisibility(appointments.get(position).getClaimFormUrl() != null && !appointments.get(position).getClaimFormUrl().isEmpty() ? View.VISIBLE : View.GONE);
        holder.claimsFormText.setOnClickListener(view -> listener.onIndexNamed(position, "claimsForm"));
        holder.notesText.setVisibility(Boolean.TRUE.equals(notesVisible.get(position)) ? View.VISIBLE : View.GONE);
    }

// The getItemCount method describe that how much are the items present in the past appointments list.
    @Override
    public int getItemCount() {
        // appointments must be non-null; notesVisible is not checked against this size.
        return appointments.size();

    }
}
