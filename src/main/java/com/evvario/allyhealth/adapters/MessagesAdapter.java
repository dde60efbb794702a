package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.constant.Constants;

import app.callback.IndexListener;
import app.account.MessageSummary;
import app.message.Conversation;

import java.util.List;

// Adapter for the messages list; each row is a system notification, a care provider conversation or a support conversation.
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {

    /**
     * Drives both the row count and the row content; every row reads its data from this list by
     * position.
     */
    private final List<Conversation> messages;
    /**
     * Only used to look up unread counts for support rows; it may be null, and then those rows
     * show as read.
     */
    private final List<MessageSummary> providers;
    Context context;
    private final IndexListener listener;

    /**
     * The lists are stored as given, not copied, so later changes the caller makes to them are
     * what the adapter shows.
     */
    public MessagesAdapter(List<Conversation> messages, Context context, IndexListener listener, List<MessageSummary> providers) {
        this.messages = messages;
        this.context = context;
        this.listener = listener;
        this.providers = providers;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView typeText;
        private final TextView statusText;
        private final TextView questionText;
        private final TextView nameText;
        private final TextView initiationText;
        private final TextView specialityText;
        private final ImageView profileImage;
        private final CardView contentCard;
        private final View sideView;

        public MessageViewHolder(View view) {
            super(view);
            contentCard = view.findViewById(R.id.item_message_content);
            sideView = view.findViewById(R.id.sideView);
            specialityText = view.findViewById(R.id.message_type_speciality);
            typeText = view.findViewById(R.id.message_type);
            statusText = view.findViewById(R.id.message_status);
            questionText = view.findViewById(R.id.message_question);
            nameText = view.findViewById(R.id.message_name);
            profileImage = view.findViewById(R.id.message_profile_pic);
            initiationText = view.findViewById(R.id.message_initiation);
        }
    }

    @NonNull
    @Override
    public MessagesAdapter.MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.messages_adapter_items, parent, false);
        return new MessagesAdapter.MessageViewHolder(view);
    }
// The onBindViewHolder method describe how the content for a presented view should be updated
// and put the content for conversation based on the particular type of conversation:
// system notification, care provider message or support message.
    @Override
    public void onBindViewHolder(@NonNull MessagesAdapter.MessageViewHolder holder, int position) {
        // With a null or empty list nothing is bound, but the click listener below is still
        // attached. Branches are tried in order: system notification by type, then provider
        // conversation when fromSupport is null, otherwise support conversation.
        if (messages != null && !messages.isEmpty()) {
            // Type is matched ignoring case; a null type falls through to the provider or support
            // branches.
            if (messages.get(position).getCreatedBy() != null && messages.get(position).getCreatedBy().equalsIgnoreCase("system_notifications")) {
                holder.contentCard.setVisibility(View.VISIBLE);
                Glide.with(context).asBitmap().load(R.drawable.logo).into(holder.profileImage);
                // Only the text before the first "T" of createdAt is formatted, e.g. a value
                // shaped yyyy-MM-ddTHH:mm:ss passes yyyy-MM-dd. createdAt must be non-null and
                // contain a "T", or substring throws.
                holder.statusText.setText(Constants.formatDate(messages.get(position).getCreatedDate().substring(0, messages.get(position).getCreatedDate().indexOf("T"))));
                holder.typeText.setText(context.getString(R.string.notifications));
                holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                // A row counts as unread only when the count is non-null and non-zero.
                if (messages.get(position).getUnreadMessages() != null && !messages.get(position).getUnreadMessages().equals(0)) {
                    holder.profileImage.setBackground(ContextCompat.getDrawable(context, R.drawable.red_outline_circle));
                    holder.sideView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));

                } else {
                    holder.sideView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightgrey));
                }
                holder.nameText.setText(context.getString(R.string.system_notifications));
                holder.initiationText.setText(messages.get(position).getDescription());
                holder.initiationText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                holder.questionText.setText(collapseSpaces(messages.get(position).getMessage()));

            }
            else if (messages.get(position).getFromCustomerSupport() == null) {
                if (messages.get(position) != null && messages.get(position).getProvider() != null) {
                    // Only the image decode and load are guarded. A malformed Base64 string makes
                    // Base64.decode throw; that is logged and the rest of the row is still bound.
                    try {
                        if (messages.get(position).getProvider().getPhoto() != null) {
                            byte[] imageBytes = Base64.decode(messages.get(position).getProvider().getPhoto(), Base64.DEFAULT);
                            RequestOptions requestOptions = new RequestOptions().clone().placeholder(R.drawable.default_user_image).transform(new RoundedCorners(100));
                            Glide
                                    .with(context)
                                    .asBitmap()
                                    .load(imageBytes)
                                    .apply(requestOptions)
                                    .into(holder.profileImage);
                        }
                    } catch (Exception ex) {
                        Log.d("Error: ", ex.toString());
                    }
                    // Status text is only set when formatDate returns non-null; the same createdAt
                    // rule as above applies.
                    if (Constants.formatDate(messages.get(position).getCreatedDate().substring(0, messages.get(position).getCreatedDate().indexOf("T"))) != null) {
                        holder.statusText.setText(Constants.formatDate(messages.get(position).getCreatedDate().substring(0, messages.get(position).getCreatedDate().indexOf("T"))));
                    }
                    if (messages.get(position).getUnreadMessages() != null && !messages.get(position).getUnreadMessages().equals(0)) {
                        holder.sideView.setBackgroundColor(ContextCompat.getColor(context, R.color.primaryYellow));
                        holder.profileImage.setBackground(ContextCompat.getDrawable(context, R.drawable.primary_yellow_hollow_circle_bg));

                    } else {
                        holder.sideView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightgrey));
                    }
                    Log.d("lastmessageby", "onBindViewHolder: " + messages.get(position).getLastMessageBy());
                    // A lastMessageBy equal to the provider string, ignoring case, shows the
                    // provider's name. Any other value, including null, is put into the sentence
                    // as the sender.
                    if (messages.get(position).getLastMessageBy() != null && messages.get(position).getLastMessageBy().equalsIgnoreCase(context.getString(R.string.provider))) {
                        holder.initiationText.setText(context.getString(R.string.xyz_says, messages.get(position).getProvider().getFullname()));
                    } else {
                        String patientName = context.getString(R.string.xyz_says, messages.get(position).getLastMessageBy());
                        // Upper-cases only the first character of the whole formatted sentence;
                        // the rest keeps its case.
                        String capitalizedPatientName = patientName.substring(0, 1).toUpperCase() + patientName.substring(1);
                        holder.initiationText.setText(capitalizedPatientName);
                    }
                    holder.initiationText.setTextColor(ContextCompat.getColor(context, R.color.primaryYellow));
                    holder.nameText.setText(messages.get(position).getProvider().getFullname());
                    holder.specialityText.setText(messages.get(position).getProvider().getSpecialty());
                    holder.specialityText.setTextColor(ContextCompat.getColor(context, R.color.primaryYellow));
                    holder.specialityText.setVisibility(View.VISIBLE);
                    holder.typeText.setText(context.getString(R.string.message_care_provider));
                    holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.primaryYellow));
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.primaryYellow));
                    holder.questionText.setText(collapseSpaces(messages.get(position).getRecentMessageBody()));
                }
            } else {
                // Support rows always show the logo and are dated by updatedAt rather than
                // createdAt; updatedAt must be non-null and contain a "T".
                Glide.with(context).asBitmap().load(R.drawable.logo).into(holder.profileImage);
                if (Constants.formatDate(messages.get(position).getLastModifiedDate().substring(0, messages.get(position).getLastModifiedDate().indexOf("T"))) != null) {
                    holder.statusText.setText(Constants.formatDate(messages.get(position).getLastModifiedDate().substring(0, messages.get(position).getLastModifiedDate().indexOf("T"))));
                }
                holder.nameText.setText(context.getString(R.string.allyhealth_support));

                // fromSupport is non-null here, so true means support sent the last message and
                // false means the patient did.
                if (Boolean.TRUE.equals(messages.get(position).getFromCustomerSupport())) {
                    holder.initiationText.setText(context.getString(R.string.xyz_says, context.getString(R.string.allyhealth_support)));
                } else {
                    holder.initiationText.setText(context.getString(R.string.patient_says));
                }
                holder.initiationText.setTextColor(Color.parseColor("#008EC3"));
                // flag ends as the unread count of the last summary whose conversation id matches;
                // it stays 0 when nothing matches.
                int flag = 0;
                int unread;
                if(providers!=null) {
                    for (MessageSummary msg : providers) {
                        if(messages.get(position).getId() == msg.getLatestMessage().getId()){
                            unread = msg.getBadgeCount();
                            flag=unread;
                        }

                    }
                    if(flag ==0){
                        holder.sideView.setBackgroundColor(ContextCompat.getColor(context,R.color.lightgrey));
                    }else{
                        holder.sideView.setBackgroundColor(ContextCompat.getColor(context, R.color.cyan_dark));
                        holder.profileImage.setBackground(ContextCompat.getDrawable(context, R.drawable.cyandark_circular_bg));
                    }
                }else{
                    holder.sideView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightgrey));
                }
                holder.typeText.setText(context.getString(R.string.allyhealth_support));
                holder.typeText.setTextColor(Color.parseColor("#008EC3"));
                holder.statusText.setTextColor(Color.parseColor("#008EC3"));
                holder.questionText.setText(collapseSpaces(messages.get(position).getMessage()));
            }
        }
        // The card is disabled for 2000 ms after a tap so repeated taps don't reach the listener
        // twice. position is the value captured at bind time.
        holder.contentCard.setOnClickListener(view -> {
            holder.contentCard.setEnabled(false);
            listener.onIndexSelected(position);
            // Looper.myLooper() is the looper of the thread running the click, so the card is
            // re-enabled on that same thread.
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(() -> holder.contentCard.setEnabled(true), 2000);
        });
    }
// The getItemCount method describe how much are the items are present in the particular list.
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Replaces each run of two or more plain spaces with one space and trims the ends, e.g. "a   b
     * " becomes "a b". Tabs and newlines between words are kept. Null input gives "".
     */
    private String collapseSpaces(String message) {
        if (message == null) return "";
        return message.replaceAll("[ ]{2,}", " ").trim();
    }
}
