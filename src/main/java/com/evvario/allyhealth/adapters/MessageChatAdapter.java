/*
 * Draws chat messages in a RecyclerView, putting each on the support side (left) or the client
 * side (right). Which constructor was used sets the mode. In client mode, serverMessages is null
 * and each message's date fields and getFromCustomerSupport flag pick its side. In server mode,
 * the sender id compared with previousId picks the side. The context is captured in
 * onCreateViewHolder, and onBindViewHolder and link clicks then use it. The names list is read by
 * position for the date header above each message. Message text containing "http" is turned into
 * clickable blue links by linkify, and other text has its runs of spaces collapsed by
 * normalizeSpaces.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.constant.AgeCalculator;

import app.message.Message;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageChatAdapter extends RecyclerView.Adapter<MessageChatAdapter.MessageViewHolder> {
    private final static Pattern linkPattern = Pattern.compile("(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    /**
     * Shared across binds; each path that shows a time overwrites it first.
     */
    String timeText = "";
    private Context context;
    private List<Message> serverMessages;
    private List<Message> clientMessages;
    /**
     * Read with get(position) whenever it is not empty, so it must be empty or at least as long as
     * the message list.
     */
    private final List<String> names;
    private byte[] imageBytes;
    /**
     * Server mode only: a message whose fromId equals this is drawn on the client side, and any
     * other id on the support side.
     */
    private int previousId;
    private final String imageUrl;
    /**
     * Holds the last computed count; it stays 0 if both lists are null.
     */
    private int itemCount;

    /**
     * Client mode: serverMessages and imageBytes stay null, so every bind takes the client path.
     */
    public MessageChatAdapter(List<Message> clientMessages, List<String> names, String imageUrl) {
        this.clientMessages = clientMessages;
        this.names = names;
        this.imageUrl = imageUrl;
    }

    /**
     * Server mode: clientMessages stays null; imageBytes supplies the support avatar.
     */
    public MessageChatAdapter(List<Message> serverMessages, int previousId, List<String> names, byte[] imageBytes, String imageUrl) {
        this.serverMessages = serverMessages;
        this.previousId = previousId;
        this.names = names;
        this.imageBytes = imageBytes;
        this.imageUrl = imageUrl;
    }

    /**
     * Collapses only runs of ASCII spaces; tabs and newlines stay. "a   b  " becomes "a b". A
     * null input yields an empty string.
     */
    private String normalizeSpaces(String input) {
        if (input == null) return "";
        // Replace two or more spaces with a single space
        return input.replaceAll("[ ]{2,}", " ").trim(); // Trim removes leading and trailing spaces
    }

    private SpannableString linkify(final String text) {
        SpannableString spannableString = new SpannableString(text);
        Matcher matcher = linkPattern.matcher(text);

        while (matcher.find()) {
            Log.d("MessageChatAdapter", "matched! start" + text);
            final int start = matcher.start(1);
            final int end = matcher.end();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The span only has a context once onCreateViewHolder has run; until then taps
                    // do nothing.
                    if (context != null) {
                        HealthUtils.openInChrome(context, text.substring(start, end));
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false); // Remove underline for clickable text
                }
            };

            // Blue colour and the tap action cover the same range, so the visible link and the
            // clickable area match.
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            Log.d("MessageChatAdapter", "matched! end" + text);
        }

        return spannableString;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        // The client avatar is loaded from imageUrl on every bind in both modes, with the default
        // image shown until it loads.
        RequestOptions profileGlideRequestOption = new RequestOptions().clone()
                .placeholder(R.drawable.default_user_image)
                .transform(new RoundedCorners(500));
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(profileGlideRequestOption)
                .into(holder.clientAvatar);

        // The client path runs when there is no server list or the server entry at this position
        // is null.
        if (serverMessages == null || serverMessages.get(position) == null) {
            // A null client entry returns without touching the holder, so it keeps the recycled
            // row's content.
            if (clientMessages == null || clientMessages.get(position) == null) return;

            // createdDate takes priority over dateTime. A value containing "T" is passed to
            // formatSentTime, and any other value is shown as it is.
            if (clientMessages.get(position).getCreatedDate() != null) {
                if (clientMessages.get(position).getCreatedDate().contains("T")) {
                    timeText = AgeCalculator.formatSentTime(clientMessages.get(position).getCreatedDate());
                } else {
                    timeText = clientMessages.get(position).getCreatedDate();
                }

                if (!names.isEmpty()) {
                    holder.dateStatus.setText(AgeCalculator.formatDateStatus(names.get(position)));
                }


                // A null getFromCustomerSupport is treated as a client message.
                if (Boolean.TRUE.equals(clientMessages.get(position).getFromCustomerSupport())) {
                    if (clientMessages.get(position).getMessage() != null && clientMessages.get(position).getMessage().contains("http")) {

                        Log.d("MessageChatAdapter", "http true: " + clientMessages.get(position).getMessage());

                        holder.serverResponse.setText(linkify(clientMessages.get(position).getMessage()));
                        // LinkMovementMethod is what passes taps to the ClickableSpan; without it
                        // the link is coloured but does nothing.
                        holder.serverResponse.setMovementMethod(LinkMovementMethod.getInstance());


                        Log.d("MessageIssue", "messageserverresponse4: " + clientMessages.get(position).getMessage());

                    } else {
                        holder.serverResponse.setText(normalizeSpaces(clientMessages.get(position).getMessage()));

                        Log.d("MessageChatAdapter", "http false: " + clientMessages.get(position).getMessage());
                        Log.d("MessageIssue", "messageserverresponse3: " + clientMessages.get(position).getMessage());

                    }

                    holder.serverTime.setText(timeText);
                    holder.serverLayout.setVisibility(View.VISIBLE);
                    holder.serverAvatar.setVisibility(View.VISIBLE);
                    // Hiding the opposite side is needed on every path because holders are
                    // recycled between support and client rows.
                    holder.clientRow.setVisibility(View.GONE);
                } else { // Response By Client

                    // Client text is shown as received, without link detection or space
                    // collapsing.
                    holder.clientResponse.setText(clientMessages.get(position).getMessage());
                    holder.clientTime.setText(timeText);

                    holder.clientRow.setVisibility(View.VISIBLE);
                    holder.serverLayout.setVisibility(View.GONE);
                }
            } else if (clientMessages.get(position).getDateTime() != null) {
                // A message with only dateTime is always drawn on the client side, and the support
                // avatar is hidden.
                holder.serverAvatar.setVisibility(View.GONE);

                // Same "T" test as above, but formatted with formatCreatedTime instead of
                // formatSentTime.
                if (clientMessages.get(position).getDateTime().contains("T")) {
                    timeText = AgeCalculator.formatCreatedTime(clientMessages.get(position).getDateTime());
                } else {
                    timeText = clientMessages.get(position).getDateTime();
                }

                if (!names.isEmpty()) {
                    holder.dateStatus.setText(AgeCalculator.formatDateStatus(names.get(position)));
                }

                if (clientMessages.get(position).getMessage() != null && clientMessages.get(position).getMessage().contains("http")) {
                    holder.clientResponse.setText(linkify(clientMessages.get(position).getMessage()));
                    holder.clientResponse.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    holder.clientResponse.setText(normalizeSpaces(clientMessages.get(position).getMessage()));
                }
                holder.clientTime.setText(timeText);

                holder.clientRow.setVisibility(View.VISIBLE);
                holder.serverLayout.setVisibility(View.GONE);
            } else { // Response By Client
                // With neither date set, an empty client row is shown so no text from a recycled
                // row remains.
                holder.clientResponse.setText("");
                holder.clientTime.setText("");

                holder.clientRow.setVisibility(View.VISIBLE);
                holder.serverLayout.setVisibility(View.GONE);
            }

            // Only the client path sets this listener, and it only logs the tapped text.
            holder.serverResponse.setOnClickListener(v -> Log.d("MessageChatAdapter", "onClick: clicked " + holder.serverResponse.getText()));
            return;
        }

        // Server mode from here on: the sender id is the only input that picks the side.
        int id = serverMessages.get(position).getFromId();

        // The support avatar comes from imageBytes with a smaller corner radius than the client
        // avatar.
        RequestOptions requestOptions = new RequestOptions().clone()
                .placeholder(R.drawable.default_user_image)
                .transform(new RoundedCorners(100));
        Glide.with(context)
                .asBitmap()
                .load(imageBytes)
                .apply(requestOptions)
                .into(holder.serverAvatar);
        holder.serverAvatar.setBackground(ContextCompat.getDrawable(context, R.drawable.primary_yellow_hollow_circle_bg));
        holder.clientAvatar.setBackground(ContextCompat.getDrawable(context, R.drawable.primary_yellow_hollow_circle_bg));

        if (!names.isEmpty()) {
            holder.dateStatus.setText(AgeCalculator.formatDateStatus(names.get(position)));
        }

        // Always formatted with formatCreatedTime, with no "T" check as in client mode.
        timeText = AgeCalculator.formatCreatedTime(serverMessages.get(position).getDateTime());
        // The sender id decides the side here; getFromCustomerSupport is not consulted in server mode.
        if (previousId != id) { // Response By Server
            if (serverMessages.get(position).getMessage() != null && serverMessages.get(position).getMessage().contains("http")) {
                holder.serverResponse.setText(linkify(serverMessages.get(position).getMessage()));
                holder.serverResponse.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                String response = serverMessages.get(position).getMessage();
                // When the message matches one of three stored strings after space collapsing, the
                // newer string is shown in its place. normalizeSpaces turns a null message into
                // "", so these comparisons never see null.
                String serverresp = context.getString(R.string.new_consultation_raldafen_message);

                if (normalizeSpaces(response).equals(context.getString(R.string.consultation_raldafen_message)) ||
                        normalizeSpaces(response).equals(context.getString(R.string.consultation_raldafen_message2)) ||
                        normalizeSpaces(response).equals(context.getString(R.string.consulation_raldafen_message3))) {

                    // Both branches pass the text and the cyan colour to
                    // HealthUtils.appointmentLink and enable LinkMovementMethod; only the source
                    // text differs.
                    holder.serverResponse.setText(HealthUtils.appointmentLink(context, normalizeSpaces(serverresp),context.getColor(R.color.cyan)));
                    holder.serverResponse.setMovementMethod(LinkMovementMethod.getInstance());
                } else{
                    holder.serverResponse.setText(HealthUtils.appointmentLink(context, normalizeSpaces(response),context.getColor(R.color.cyan)));
                    holder.serverResponse.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            holder.serverTime.setText(timeText);

            holder.serverLayout.setVisibility(View.VISIBLE);
            holder.clientRow.setVisibility(View.GONE);
        } else { // Response By Client
            // The client side shows the raw text, with no link detection.
            holder.clientResponse.setText(serverMessages.get(position).getMessage());
            holder.clientTime.setText(timeText);

            holder.clientRow.setVisibility(View.VISIBLE);
            holder.serverLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @NotNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_messages_chat, parent, false);
        // Captured here because the server-mode constructor takes no context. RecyclerView creates
        // a holder before binding it, so the context is set before onBindViewHolder uses it.
        context = parent.getContext();
        return new MessageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Each constructor sets only one of the two lists, so whichever is non-null decides the
        // count.
        if (serverMessages != null) itemCount = serverMessages.size();
        else if (clientMessages != null) itemCount = clientMessages.size();

        return itemCount;
    }

    /**
     * One layout holds both sides; each bind shows one side and hides the other.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout clientRow;
        private final TextView clientTime;
        private final TextView clientResponse;
        private final LinearLayout serverLayout;
        private final TextView serverTime;
        private final TextView serverResponse;
        private final TextView dateStatus;
        private final ImageView clientAvatar;
        private final ImageView serverAvatar;

        public MessageViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            clientRow = itemView.findViewById(R.id.right);
            clientTime = itemView.findViewById(R.id.message_client_time);
            clientResponse = itemView.findViewById(R.id.message_client_response);
            serverLayout = itemView.findViewById(R.id.left);
            serverTime = itemView.findViewById(R.id.message_server_time);
            serverResponse = itemView.findViewById(R.id.message_server_response);
            dateStatus = itemView.findViewById(R.id.setMsgDateStatus);
            clientAvatar = itemView.findViewById(R.id.messageClientRespIv);
            serverAvatar = itemView.findViewById(R.id.messageServerRespIv);
        }
    }
}
