/*
 * Binds the chat screen's views from a source View into fields of MessageChatActivity, and undoes
 * that binding in unbind. The constructor looks up each required view by id and casts it to the
 * field's type. The back and send views also get click listeners, and both listeners forward to
 * the same target.onViewClicked, which has to tell them apart by view id. Those two views are also
 * kept in this object so unbind can detach their listeners. unbind works only once.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

public class MessageChatActivity_ViewBinding implements Unbinder {
    private MessageChatActivity target;

    /**
     * Held here as well as on the target, because unbind nulls the target's fields before it
     * removes this view's listener.
     */
    private View backMessageChatView;

    private View sendChatMessageView;

    public MessageChatActivity_ViewBinding(final MessageChatActivity target, View source) {
        this.target = target;

        View view;
        target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_recyclerView, "field 'chatRecyclerView'", RecyclerView.class);
        // The description string only names the field and method in the exception thrown when the
        // id is not found in the source view.
        view = Utils.findRequiredView(source, R.id.back_message_chat, "field 'backMessageChat' and method 'onViewClicked'");
        target.backMessageChat = Utils.castView(view, R.id.back_message_chat, "field 'backMessageChat'", ImageView.class);
        backMessageChatView = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
        // still being handled, so a double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        target.logoChat = Utils.findRequiredViewAsType(source, R.id.logo_chat, "field 'logoChat'", ImageView.class);
        target.enterMessageText = Utils.findRequiredViewAsType(source, R.id.enter_message_text, "field 'enterMessageText'", CustomEditText.class);
        view = Utils.findRequiredView(source, R.id.send_chat_message, "field 'sendChatMessage' and method 'onViewClicked'");
        target.sendChatMessage = Utils.castView(view, R.id.send_chat_message, "field 'sendChatMessage'", RelativeLayout.class);
        sendChatMessageView = view;
        // The send view's handler goes to the same onViewClicked as the back arrow, with p0 being
        // the send view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        target.chatHeaderTv = Utils.findRequiredViewAsType(source, R.id.chatHeaderTv, "field 'chatHeaderTv'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.replayLayout = Utils.findRequiredViewAsType(source, R.id.layout_, "field 'replayLayout'", LinearLayout.class);
        target.tvNotAllowedToReplay = Utils.findRequiredViewAsType(source, R.id.tv_not_allowed_to_replay, "field 'tvNotAllowedToReplay'", TextView.class);
    }

    @Override
    public void unbind() {
        MessageChatActivity target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chatRecyclerView = null;
        target.backMessageChat = null;
        target.logoChat = null;
        target.enterMessageText = null;
        target.sendChatMessage = null;
        target.chatHeaderTv = null;
        target.progressBar = null;
        target.replayLayout = null;
        target.tvNotAllowedToReplay = null;

        // These stored views are used because the target's matching fields were just set to null.
        backMessageChatView.setOnClickListener(null);
        backMessageChatView = null;
        sendChatMessageView.setOnClickListener(null);
        sendChatMessageView = null;
    }
}
