/*
 * Lists help options by title and picks an icon and a subtitle for each by matching the displayed
 * title against fixed string resources. A row's title must equal one of those strings exactly to
 * get its icon and subtitle. Taps on any row go to an IndexListener with the row position and the
 * tag icy.
 */
package com.evvario.allyhealth.adapters.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;

import app.callback.IndexListener;

import java.util.List;

public class HelpHeaderAdapter extends RecyclerView.Adapter<HelpHeaderAdapter.HelpHeaderViewHolder> {
    private Context context;
    private List<String> items;
    private IndexListener listener;

    public HelpHeaderAdapter(Context context, List<String> items, IndexListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public HelpHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_help_dialog_explist_header, parent, false);
        return new HelpHeaderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HelpHeaderViewHolder holder, final int position) {

        final String item = items.get(position);

        // The title is set first because every check below compares the text now in the view, not
        // the item string.
        holder.headerText.setText(item);
        // Each title has its own check; a title matching none of them leaves the icon and subtitle
        // as the layout or the view's previous binding left them.
        if (holder.headerText.getText().equals(context.getString(R.string.call_a_doctor))) {
            holder.headerIcon.setImageResource(R.drawable.phone_green_icon);
            holder.subText.setText(context.getString(R.string.schedule_meeting_with_provider));
        }
        if (holder.headerText.getText().equals(context.getString(R.string.message_a_mental_health_coach))) {
            holder.headerIcon.setImageResource(R.drawable.specialist);
            holder.subText.setText(context.getString(R.string.tyical_response_time_less_than_24hr));
        }
        if (holder.headerText.getText().equals(context.getString(R.string.have_a_call_you))) {
            holder.headerIcon.setImageResource(R.drawable.call_you);
            holder.subText.setText(context.getString(R.string.tyical_response_time));
        }
        // The video and phone options share the instant-connection subtitle, while the support and
        // phone options share the support icon.
        if (holder.headerText.getText().equals(context.getString(R.string.call_us_by_video))) {
            holder.headerIcon.setImageResource(R.drawable.video_icon);
            holder.subText.setText(context.getString(R.string.instant_connection));
        }
        if(holder.headerText.getText().equals(context.getString(R.string.allyhealth_support))){
            holder.headerIcon.setImageResource(R.drawable.support_icon);
            holder.subText.setText(context.getString(R.string.get_ally_health_support));
        }

        if(holder.headerText.getText().equals(context.getString(R.string.call_us_by_phone))){
            holder.headerIcon.setImageResource(R.drawable.support_icon);
            holder.subText.setText(context.getString(R.string.instant_connection));
        }
        // Every option reports the same tag, so the listener tells them apart only by position.
        holder.icyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIndexNamed(position, "icy");
            }
        });
    }

    public class HelpHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText, subText;
        private ImageView headerIcon;
        private RelativeLayout icyLayout;

        public HelpHeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.message_help_header);
            headerIcon = itemView.findViewById(R.id.message_help_header_icons);
            icyLayout =(RelativeLayout) itemView.findViewById(R.id.icy_layout);
            subText = (TextView) itemView.findViewById(R.id.tv_sub_text_message);
        }
    }
}
