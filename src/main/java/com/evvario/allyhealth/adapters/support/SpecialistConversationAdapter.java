/*
 * Lists specialist conversations with the provider's name, the subject and the last message text.
 * A tap is reported to an IndexListener through onIndexSelected with the row's position, not the
 * Conversation itself. The holder looks up the three text views and the tappable layout once for
 * each inflated row.
 */
package com.evvario.allyhealth.adapters.support;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.callback.IndexListener;
import app.api.model.Conversation;

import java.util.List;

public class SpecialistConversationAdapter extends RecyclerView.Adapter<SpecialistConversationAdapter.ConversationViewHolder> {
    private Context context;
    private List<Conversation> items;
    private IndexListener listener;

    public SpecialistConversationAdapter(Context context, List<Conversation> items, IndexListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_all_specialist_conversation, parent, false);
        return new ConversationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, final int position) {

        final Conversation item = items.get(position);

        // Each of these values must be non-null: calling toString on a null value throws
        // NullPointerException while the row binds.
        holder.specialistName.setText(item.getProviderName().toString());
        holder.lastMessageText.setText(item.getLastMsgText().toString());
        holder.subjectText.setText(item.getSubject().toString());

        holder.conversationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tapped position under the tag checkposition before notifying the
                // listener.
                Log.d("checkposition", "v: " + position);
                listener.onIndexSelected(position);
            }
        });

    }

    public class ConversationViewHolder extends RecyclerView.ViewHolder {
        private TextView lastMessageText, subjectText, specialistName;
        private RelativeLayout conversationLayout;


        public ConversationViewHolder(View itemView) {
            super(itemView);
            lastMessageText = itemView.findViewById(R.id.tv_last_message);
            subjectText = (TextView)itemView.findViewById(R.id.tv_subject_text);
            specialistName = (TextView)itemView.findViewById(R.id.tv_specialist_name);
            conversationLayout = itemView.findViewById(R.id.rl_conversation_layout);
        }
    }
}
