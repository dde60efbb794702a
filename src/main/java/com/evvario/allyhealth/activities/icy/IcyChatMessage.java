/*
 * Shows one specialist conversation as a chat thread and lets the user reply to it or close it.
 * onCreate reads the provider and conversation ids that createIntent packs into the intent. It
 * then starts a loop that fetches every conversation for the stored email, picks the one whose id
 * matches, and rebuilds the message list, reply bar and provider name from it. Each fetch also
 * records the subject and the last message id, which sendMessage posts back, so a reply depends on
 * an earlier fetch. The loop is stopped on stop, destroy and back, and restarted on restart.
 */
package com.evvario.allyhealth.activities.icy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.BaseActivity;
import com.evvario.allyhealth.adapters.support.ChatMessageAdapter;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.PreferenceStore;

import app.api.model.Conversation;
import app.api.model.ConversationListResponse;
import app.api.model.ConversationMessage;
import app.network.RetrofitClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;

public class IcyChatMessage extends BaseActivity implements TextWatcher {

  /**
   * These extra keys must match the ones onCreate reads; conversationId is stored as an int, so
   * getIntExtra falls back to 0 when it is absent.
   */
  public static Intent createIntent(Context context, String providerId, int conversationId) {
      Intent intent = new Intent(context, IcyChatMessage.class);
      intent.putExtra("providerID", providerId);
      intent.putExtra("conversationId", conversationId);
      return intent;
   }

   @BindView(R.id.enter_message_text)
   CustomEditText etMessageText;
   @BindView(R.id.iv_back)
   ImageView ivBack;
   @BindView(R.id.iv_send_icon)
   ImageView ivSendIcon;
   @BindView(R.id.lotte_send_message)
   LottieAnimationView lottieSendMessage;
   @BindView(R.id.progress_bar_icy_chat)
   ProgressBar progressBarIcyChat;
   @BindView(R.id.layout_)
   LinearLayout replayLayout;
   @BindView(R.id.send_chat_message)
   RelativeLayout rlSendMessage;
   @BindView(R.id.chat_recyclerView)
   RecyclerView rvMessageRecordList;
   @BindView(R.id.tv_end_conversation)
   TextView tvClosedConversation;
   @BindView(R.id.tv_not_allowed_to_replay)
   TextView tvConversationComplete;
   @BindView(R.id.tv_provider_name)
   TextView tvProviderName;
   /**
    * Shared with ChatMessageAdapter: displayConversation refills this same list in place, then
    * hands it to a new adapter.
    */
   List<ConversationMessage> messages = new ArrayList();
   /**
    * Id of the conversation this screen shows; it picks that conversation out of each fetched list
    * and is the target when sending or closing.
    */
   private int conversationId;
   /**
    * Replaced by the record list of each successful fetch.
    */
   private List<Conversation> conversations = new ArrayList();
   private Dialog errorDialog;
   private String providerId;
   private ChatMessageAdapter messageAdapter;
   /**
    * Id of the last message in the shown list. For messages with ids 7, 9 and 12 it becomes 12; it
    * stays 0 until a fetch returns messages and keeps its old value when a later fetch returns
    * none.
    */
   private int prevMessageId;
   private Handler pollHandler;
   private Runnable pollRunnable;
   private PreferenceStore session;
   /**
    * Mirrors the input text through onTextChanged and is null whenever the field is empty, so the
    * send click can test this instead of the view.
    */
   private String pendingMessage;
   /**
    * Subject of the shown conversation, filled by displayConversation and echoed in every send.
    */
   private String subject;

   /**
    * Runs the request on the io scheduler and handles the result on the main thread, because
    * onNext touches views. Only a successful response updates anything. A failed HTTP status
    * leaves the screen unchanged and an error is only logged, so the progress bar stays visible
    * until some fetch succeeds.
    */
   private void fetchMessages() {
      RetrofitClient.apiService.getAllSpecialistConversations(this.clientId, this.session.getWpoEmail(), this.clientSecret, 1).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Response<ConversationListResponse>>() {
         @Override
         public void onCompleted() {
         }

         @Override
         public void onError(Throwable throwable) {
            StringBuilder builder = new StringBuilder();
            builder.append("Throwable: ");
            builder.append(throwable.getLocalizedMessage());
            Log.d("chekpositiojnapi", builder.toString());
         }

         @Override
         public void onNext(Response<ConversationListResponse> response) {
            if (response.isSuccessful()) {
               IcyChatMessage.this.progressBarIcyChat.setVisibility(View.GONE);
               IcyChatMessage.this.conversations.clear();
               IcyChatMessage.this.conversations = (response.body()).getRecordList();
               IcyChatMessage activity = IcyChatMessage.this;
               activity.displayConversation(activity.conversations);
            }

         }
      });
   }

   private void dismissErrorDialog() {
      if (this.errorDialog != null) {
         this.errorDialog.dismiss();
      }

   }

   /**
    * Null or empty text is ignored without feedback. Otherwise the send icon is swapped for the
    * Lottie animation while the request runs, and every outcome restores the icon: at once on
    * network failure, or after 6 seconds on any HTTP response.
    */
   private void sendMessage(String message) {
      if (message != null && !message.equals("")) {
         HashMap params = new HashMap();
         params.put("email", this.session.getWpoEmail());
         params.put("passcode", this.clientSecret);
         params.put("providerId", this.providerId);
         params.put("message", message);
         params.put("subject", this.subject);
         // convId and prevMsgId reflect the latest fetch, so prevMsgId is 0 until a fetch has
         // returned messages.
         params.put("convId", this.conversationId);
         params.put("prevMsgId", this.prevMessageId);
         this.ivSendIcon.setVisibility(View.GONE);
         this.lottieSendMessage.setVisibility(View.VISIBLE);
         RetrofitClient.apiService.addSpecialistConversation(this.clientId, params).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
               IcyChatMessage.this.lottieSendMessage.setVisibility(View.GONE);
               IcyChatMessage.this.ivSendIcon.setVisibility(View.VISIBLE);
               IcyChatMessage.this.showSendError();
               StringBuilder builder = new StringBuilder();
               builder.append("Throwable: ");
               builder.append(throwable.getMessage());
               Log.d("chekpositiojnapi", builder.toString());
            }
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
               if (response.isSuccessful()) {
                   // The delayed reset keeps the animation visible for 6 seconds. The field is
                   // cleared only if it still holds exactly the sent text; the send click has
                   // already emptied it, so this only clears text the user has typed again
                   // identically.
                   new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                     public void run() {
                        if (message.equals(IcyChatMessage.this.etMessageText.getText().toString())) IcyChatMessage.this.etMessageText.setText("");
                        IcyChatMessage.this.lottieSendMessage.setVisibility(View.GONE);
                        IcyChatMessage.this.ivSendIcon.setVisibility(View.VISIBLE);
                     }
                  }, 6000L);
               } else {
                   // A non-success HTTP status shows the error dialog at once but still waits the
                   // same 6 seconds before restoring the send icon.
                   IcyChatMessage.this.showSendError();
                   new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                     public void run() {
                        if (message.equals(IcyChatMessage.this.etMessageText.getText().toString())) IcyChatMessage.this.etMessageText.setText("");
                        IcyChatMessage.this.lottieSendMessage.setVisibility(View.GONE);
                        IcyChatMessage.this.ivSendIcon.setVisibility(View.VISIBLE);
                     }
                  }, 6000L);
               }

            }
         });
      }
   }


   /**
    * Scans for the first conversation whose id equals conversationId and stops there; if none
    * matches, nothing on screen changes. When that conversation is completed, the reply bar is
    * hidden and the ended notice is shown.
    */
   private void displayConversation(List<Conversation> conversationList) {
      for(int i = 0; i <= conversationList.size() - 1; ++i) {
         if (conversationList.get(i).getId() == this.conversationId) {
            if (conversationList.get(i).isCompleted()) {
                this.replayLayout.setVisibility(View.GONE);
                this.tvConversationComplete.setVisibility(View.VISIBLE);
                this.tvConversationComplete.setText(R.string.ended_converstation);
            } else {
                this.replayLayout.setVisibility(View.VISIBLE);
                this.tvConversationComplete.setVisibility(View.GONE);
            }

             // The list is refilled in place, so the same object is passed to the new adapter
             // below.
             this.messages.clear();
             this.messages.addAll(conversationList.get(i).getMessages());
             this.subject = conversationList.get(i).getSubject();
             this.tvProviderName.setText(conversationList.get(i).getProviderName());
            // With no messages, the adapter and prevMessageId are left as they were. Otherwise a
            // fresh layout manager and adapter are set on every poll, and the view scrolls to the
            // last index, for example position 4 for five messages.
            if (this.messages.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                this.prevMessageId = messages.get(messages.size() -1).getId();
                this.rvMessageRecordList.setLayoutManager(layoutManager);
                this.messageAdapter = new ChatMessageAdapter(this, this.messages, this.providerId);
                this.rvMessageRecordList.setAdapter(this.messageAdapter);
               layoutManager.scrollToPosition(this.messages.size() - 1);
            }
            break;
         }
      }

   }

   /**
    * Dismisses any earlier dialog first so errorDialog holds only one. The dialog reuses the
    * signup error layout, hides its cancel button, and can only be closed with its OK button
    * because it is not cancelable.
    */
   private void showSendError() {
      this.dismissErrorDialog();
      this.errorDialog = new Dialog(this);
      this.errorDialog.setContentView(R.layout.signup_error_dialog);
      this.errorDialog.setTitle("");
      this.errorDialog.setCancelable(false);
      Button okButton = this.errorDialog.findViewById(R.id.go_to_login_pg_bt);
      Button cancelButton = this.errorDialog.findViewById(R.id.cancel_bt);
      TextView titleView = this.errorDialog.findViewById(R.id.error_oops);
      TextView messageView = this.errorDialog.findViewById(R.id.signup_error_text);
      okButton.setText("Okay");
      cancelButton.setVisibility(View.GONE);
      messageView.setText(this.getString(R.string.not_able_to_send_message));
      titleView.setText("OPPs");
      okButton.setOnClickListener((view) -> {
         IcyChatMessage.this.errorDialog.dismiss();
      });
      this.errorDialog.show();
   }

   /**
    * Posts a close request for this conversation. On success it leaves through onBackPressed,
    * which also stops polling; a network failure shows a toast, and an unsuccessful HTTP status
    * does nothing.
    */
   public void endConversation() {
      HashMap params = new HashMap();
      params.put("email", this.session.getWpoEmail());
      params.put("passcode", this.clientSecret);
      params.put("convid", this.conversationId);
      RetrofitClient.apiService.closeSpecialistConversation(this.clientId, params).enqueue(new Callback<Object>() {
         @Override
         public void onFailure(Call<Object> call, Throwable throwable) {
            Toast.makeText(IcyChatMessage.this, "Unable to end the conversation", Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onResponse(Call<Object> call, Response<Object> response) {
            if (response.isSuccessful()) {
               IcyChatMessage.this.onBackPressed();
            }

         }
      });
   }

   @Override
   public void onBackPressed() {
      // super runs first; the poll callbacks are then removed so no fetch is scheduled after
      // leaving.
      super.onBackPressed();
      if (this.pollHandler != null && this.pollRunnable != null) {
         this.pollHandler.removeCallbacks(this.pollRunnable);
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // ButterKnife.bind must run before any view field is used, and session must exist before the
      // first poll because fetchMessages reads the email from it.
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_chat_message);
      ButterKnife.bind(this);
      this.session = new PreferenceStore(this);
      this.etMessageText.addTextChangedListener(this);
      this.etMessageText.setFocusableInTouchMode(true);
      this.progressBarIcyChat.setVisibility(View.VISIBLE);
      this.pollHandler = new Handler(Looper.myLooper());
      this.pollHandler = new Handler(Looper.myLooper());
      // Reloads the conversation every 5 seconds until the callbacks are removed
      IcyChatMessage.this.pollRunnable = new Runnable() {
         public void run() {
            IcyChatMessage.this.fetchMessages();
             pollHandler.postDelayed(pollRunnable, 5000L);
         }
      };
       // post only queues the first run on this thread's looper, so it executes after onCreate
       // returns; by then providerId and conversationId have been read from the intent below.
       pollHandler.post(pollRunnable);
      // Calls onBackPressed for its polling cleanup, then finish.
      this.ivBack.setOnClickListener((view) -> {
         onBackPressed();
         finish();
      });
      this.rlSendMessage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Sends the text captured by onTextChanged, then clears the field and the pending text
            // at once, before the request completes.
            if (IcyChatMessage.this.pendingMessage != null && !IcyChatMessage.this.pendingMessage.isEmpty()) {
               IcyChatMessage activity = IcyChatMessage.this;
               activity.sendMessage(activity.pendingMessage);
               IcyChatMessage.this.etMessageText.setText("");
               IcyChatMessage.this.pendingMessage = null;
            } else {
               Toast.makeText(IcyChatMessage.this, "Enter message to send", Toast.LENGTH_SHORT).show();
            }

         }
      });
      if (this.getIntent() != null) {
         this.providerId = this.getIntent().getStringExtra("providerID");
         this.conversationId = this.getIntent().getIntExtra("conversationId", 0);
      }

      this.tvClosedConversation.setOnClickListener((view) -> {
         this.endConversation();
      });
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Dismisses any error dialog still open and stops polling, so neither outlives the activity.
      this.dismissErrorDialog();
      if (this.pollHandler != null && this.pollRunnable != null) {
         this.pollHandler.removeCallbacks(this.pollRunnable);
      }

   }

   @Override
   protected void onRestart() {
      super.onRestart();
      // Resumes the polling that onStop removed.
      if (this.pollHandler != null && this.pollRunnable != null) {
         // Removing before posting keeps a single poll chain even if one is still queued.
         this.pollHandler.removeCallbacks(this.pollRunnable);
         this.pollHandler.post(this.pollRunnable);
      }
   }

   @Override
   public void onStop() {
      // No fetches run while the activity is stopped.
      super.onStop();
      if (this.pollHandler != null && this.pollRunnable != null) {
         this.pollHandler.removeCallbacks(this.pollRunnable);
      }

   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
      // Reads the field rather than the text argument. An empty field sets pendingMessage to null,
      // which the send click treats as nothing to send.
      if (!TextUtils.isEmpty(this.etMessageText.getText().toString())) {
         this.pendingMessage = this.etMessageText.getText().toString();
      } else {
         this.pendingMessage = null;
      }

   }

   @Override
   public void afterTextChanged(Editable editable) {
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }
}
