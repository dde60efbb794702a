/*
 * Binds the chat screen's views for ButterKnife. The constructor looks up each of the eleven
 * annotated views by id in the given root view and writes it into the activity's field, and unbind
 * reverses that by nulling the same fields. findRequiredViewAsType fails at bind time when a view
 * is missing or of another type, so the ids and types here must stay in step with IcyChatMessage's
 * annotations.
 */
package com.evvario.allyhealth.activities.icy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

public class IcyChatMessage_ViewBinding implements Unbinder {
   /**
    * Set only between construction and unbind; null marks the bindings as already cleared.
    */
   private IcyChatMessage target;

   public IcyChatMessage_ViewBinding(IcyChatMessage target, View view) {
      this.target = target;
      target.rvMessageRecordList = Utils.findRequiredViewAsType(view, R.id.chat_recyclerView, "field 'rvMessageRecordList'", RecyclerView.class);
      target.tvProviderName = Utils.findRequiredViewAsType(view, R.id.tv_provider_name, "field 'tvProviderName'", TextView.class);
      target.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
      target.rlSendMessage = Utils.findRequiredViewAsType(view, R.id.send_chat_message, "field 'rlSendMessage'", RelativeLayout.class);
      target.etMessageText = Utils.findRequiredViewAsType(view, R.id.enter_message_text, "field 'etMessageText'", CustomEditText.class);
      target.replayLayout = Utils.findRequiredViewAsType(view, R.id.layout_, "field 'replayLayout'", LinearLayout.class);
      target.lottieSendMessage = Utils.findRequiredViewAsType(view, R.id.lotte_send_message, "field 'lottieSendMessage'", LottieAnimationView.class);
      target.ivSendIcon = Utils.findRequiredViewAsType(view, R.id.iv_send_icon, "field 'ivSendIcon'", ImageView.class);
      target.progressBarIcyChat = Utils.findRequiredViewAsType(view, R.id.progress_bar_icy_chat, "field 'progressBarIcyChat'", ProgressBar.class);
      target.tvConversationComplete = Utils.findRequiredViewAsType(view, R.id.tv_not_allowed_to_replay, "field 'tvConversationComplete'", TextView.class);
      target.tvClosedConversation = Utils.findRequiredViewAsType(view, R.id.tv_end_conversation, "field 'tvClosedConversation'", TextView.class);
   }

   @Override
   public void unbind() {
      IcyChatMessage target = this.target;
      if (target == null) {
         // A second unbind throws instead of silently doing nothing.
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing target first makes any later unbind fail the check above.
         this.target = null;
         target.rvMessageRecordList = null;
         target.tvProviderName = null;
         target.ivBack = null;
         target.rlSendMessage = null;
         target.etMessageText = null;
         target.replayLayout = null;
         target.lottieSendMessage = null;
         target.ivSendIcon = null;
         target.progressBarIcyChat = null;
         target.tvConversationComplete = null;
         target.tvClosedConversation = null;
      }
   }
}
