/*
 * Shows a conversation's messages in a RecyclerView and places each one on one side or the other
 * by comparing its sender id with the current user's id. Every row inflates one layout that holds
 * both sides. Binding hides the unused side, fills the used side's text and time, and sets a date
 * status line. Time and date status are formatted only on API 26 and newer, and the client side
 * also loads the stored profile image with Glide.
 */
package com.evvario.allyhealth.adapters.support;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.constant.AgeCalculator;

import app.api.model.ConversationMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ChatViewHolder> {
    private final Context context;
    private final List<ConversationMessage> messages;
    /**
     * Compared with each message's sender id in string form, so it must hold the id as text, e.g.
     * "17" for sender 17.
     */
    private final String currentUserId;

    public ChatMessageAdapter(Context context, List<ConversationMessage> messages, String currentUserId) {
        this.context = context;
        this.messages = messages;
        this.currentUserId = currentUserId;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, final int position) {

        String time = null;
        String mDateString = null;
        // A PreferenceStore is created on each bind to read the stored profile image.
        PreferenceStore preferenceStore = new PreferenceStore(context);
        final ConversationMessage item = messages.get(position);
        // Below API 26 both strings stay null, so the date status and time views are given null
        // and show no text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            time = AgeCalculator.formatTime(item.getCreatedDateTime());
            mDateString = AgeCalculator.formatDateStatus(item.getCreatedDateTime());

        }

        holder.messageDateStatus.setText(mDateString);
        // A message whose sender matches the current user goes into the left layout with the
        // server views; any other sender goes into the right layout with the client views.
        if (currentUserId.equals(String.valueOf(item.getSenderId()))) {
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.serverResponse.setText(item.getMessage());
            holder.serverTime.setText(time);
        } else {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.clientResponse.setText(item.getMessage());
            holder.clientTime.setText(time);
            // Glide is called only when a profile image is stored.
            if (preferenceStore.getProfileImage() != null) {
                Glide.with(context).load(preferenceStore.getProfileImage()).into(holder.clientImage);
            }
        }

    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.content_messages_chat, parent, false);
        return new ChatViewHolder(view);
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it holds the views of both message
     * sides.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        private final TextView clientResponse, serverResponse, messageDateStatus;
        private final RelativeLayout rightLayout;
        private final LinearLayout leftLayout;
        private final TextView serverTime, clientTime;
        private final CircleImageView clientImage;


        public ChatViewHolder(View itemView) {
            super(itemView);
            clientResponse = itemView.findViewById(R.id.message_client_response);
            serverResponse = (TextView) itemView.findViewById(R.id.message_server_response);
            rightLayout = itemView.findViewById(R.id.right);
            leftLayout = itemView.findViewById(R.id.left);
            clientImage = itemView.findViewById(R.id.messageClientRespIv);
            messageDateStatus = (TextView) itemView.findViewById(R.id.setMsgDateStatus);
            serverTime = itemView.findViewById(R.id.message_server_time);
            clientTime = (TextView) itemView.findViewById(R.id.message_client_time);
        }
    }
}
