/*
 * Shows one message thread and, for provider and support threads, sends replies. onCreate reads
 * the intent built by createIntent, picks the thread type, builds the adapter and starts the
 * matching load. Provider threads load through PatientApiClient with the RaldaFen token, support
 * threads through ApiClient with a signed login token, and system threads come straight from the
 * intent. Every path fills the shared messages and dates lists together through addMessage, so the
 * adapter sees one date per message. After a successful load the reply bar follows the server's
 * answer and the thread is marked read; a 401 sends the user to login.
 */
package com.evvario.allyhealth.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.MessageChatAdapter;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.LoggingObserver;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.account.MessageSummary;
import app.message.Message;
import app.message.MessageWrapper;
import app.message.MessagesResult;
import app.patient.PatientApiClient;
import app.viewmodel2.UserQueryViewModel;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One message thread of the Messages tab: a care provider conversation (RaldaFen), an AllyHealth
 * support case, or the system notifications. Provider and support threads can be answered while
 * the server allows replies; system notifications are read only.
 */
public class MessageChatActivity extends SecureApiActivity {
    /**
     * Values of the type extra; any other value, null included, falls into the
     * system-notifications branch of onCreate.
     */
    public static final String TYPE_PROVIDER = "provider";
    public static final String TYPE_SUPPORT = "support";
    public static final String TYPE_SYSTEM = "system";

    @BindView(R.id.chat_recyclerView)
    RecyclerView chatRecyclerView;
    @BindView(R.id.back_message_chat)
    ImageView backMessageChat;
    @BindView(R.id.logo_chat)
    ImageView logoChat;
    @BindView(R.id.enter_message_text)
    CustomEditText enterMessageText;
    @BindView(R.id.send_chat_message)
    RelativeLayout sendChatMessage;
    @BindView(R.id.chatHeaderTv)
    TextView chatHeaderTv;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * The reply input row; showReply toggles it against the not-allowed notice, so exactly one of
     * the two is visible.
     */
    @BindView(R.id.layout_)
    LinearLayout replayLayout;
    @BindView(R.id.tv_not_allowed_to_replay)
    TextView tvNotAllowedToReplay;

    /**
     * Passed to the adapter at construction, so it is cleared and refilled in place rather than
     * replaced, and the adapter keeps seeing the current contents.
     */
    private final List<Message> messages = new ArrayList<>();
    /**
     * The date of each message, by position, for the adapter's date-status line.
     */
    private final List<String> dates = new ArrayList<>();
    private AppPreferences prefs;
    private ErrorDialogManager dialogManager;
    private MessageChatAdapter adapter;
    private String type;
    /**
     * 0 when the intent carries no conversation_id.
     */
    private int conversationId;
    private String caseId;
    /**
     * Boxed, so a missing provider_id stays null; it is sent as to_id on provider replies.
     */
    private Integer providerId;
    /**
     * The subject of the first loaded provider message, reused on every reply; it stays null until
     * the provider load returns a non-empty list.
     */
    private String subject;

    /**
     * A provider thread needs conversationId, providerId and the provider's name and Base64
     * photo; a support thread needs caseId; system notifications bring their messages along.
     */
    public static Intent createIntent(Context context, String type, int conversationId, String caseId, Integer providerId,
                                      String providerName, String providerPhoto, ArrayList<Message> systemMessages) {
        // Arguments that a thread type does not use may be null; onCreate reads only the extras
        // its type needs.
        Intent intent = new Intent(context, MessageChatActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("conversation_id", conversationId);
        intent.putExtra("case_id", caseId);
        intent.putExtra("provider_id", providerId);
        intent.putExtra("provider_name", providerName);
        intent.putExtra("provider_photo", providerPhoto);
        // The list goes in as a Serializable extra, and onCreate reads it back with
        // getSerializableExtra.
        intent.putExtra("system_messages", systemMessages);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_chat);
        // ButterKnife.bind must follow setContentView, because it looks up views in the layout
        // that was just set.
        ButterKnife.bind(this);
        prefs = new AppPreferences(this);
        dialogManager = ErrorDialogManager.getInstance(this);
        type = getIntent().getStringExtra("type");
        conversationId = getIntent().getIntExtra("conversation_id", 0);
        caseId = getIntent().getStringExtra("case_id");
        // Read with getSerializableExtra rather than getIntExtra, so an absent provider id gives
        // null instead of 0.
        providerId = (Integer) getIntent().getSerializableExtra("provider_id");

        chatRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        if (TYPE_PROVIDER.equals(type)) {
            chatHeaderTv.setText(getIntent().getStringExtra("provider_name"));
            // photo stays null when the extra is missing or fails to decode, and the adapter then
            // gets null in place of the provider's image.
            byte[] photo = null;
            if (getIntent().getStringExtra("provider_photo") != null) {
                try {
                    photo = Base64.decode(getIntent().getStringExtra("provider_photo"), Base64.DEFAULT);
                    Glide.with(this).asBitmap().load(photo).into(logoChat);
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                }
            }
            // The patient's own messages carry the patient id as sender and are drawn on the right.
            adapter = new MessageChatAdapter(messages, prefs.getRaldaFenPtientId(), dates, photo, prefs.getProfileImage());
            chatRecyclerView.setAdapter(adapter);
            loadProviderMessages();
        } else if (TYPE_SUPPORT.equals(type)) {
            chatHeaderTv.setText(getString(R.string.allyhealth_support));
            // Support and system threads use the adapter without a patient id or provider photo.
            adapter = new MessageChatAdapter(messages, dates, prefs.getProfileImage());
            chatRecyclerView.setAdapter(adapter);
            loadSupportMessages();
        } else {
            chatHeaderTv.setText(getString(R.string.system_notifications));
            adapter = new MessageChatAdapter(messages, dates, prefs.getProfileImage());
            chatRecyclerView.setAdapter(adapter);
            // The cast is unchecked; a missing extra gives null and leaves the thread empty.
            List<Message> systemMessages = (List<Message>) getIntent().getSerializableExtra("system_messages");
            if (systemMessages != null) {
                showMessages(systemMessages);
            }
            // System notifications never offer a reply.
            showReply(false);
        }
    }

    /**
     * Replaces the whole thread with list and scrolls to the newest entry. On an empty list it
     * clears the view and skips scrolling, since position -1 would be out of range.
     */
    private void showMessages(List<Message> list) {
        messages.clear();
        dates.clear();
        for (Message message : list) {
            addMessage(message);
        }
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            chatRecyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * The only place where messages and dates grow, which keeps the two lists the same length. The
     * date is createdDate, or dateTime when createdDate is null.
     */
    private void addMessage(Message message) {
        messages.add(message);
        dates.add(message.getCreatedDate() != null ? message.getCreatedDate() : message.getDateTime());
    }

    private void showReply(boolean allowed) {
        replayLayout.setVisibility(allowed ? View.VISIBLE : View.GONE);
        tvNotAllowedToReplay.setVisibility(allowed ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the provider conversation, then marks it read. Replies follow the last message's
     * reply_allowed flag.
     */
    private void loadProviderMessages() {
        // The progress bar is hidden in both onNext and onError, so it does not stay on after
        // either a reply or a failure.
        progressBar.setVisibility(View.VISIBLE);
        LoggingObserver.subscribe(PatientApiClient.patientApi.getPatientConversationMessages(prefs.getRaldaFenToken(), prefs.getRaldaFenPtientId(), conversationId),
                new LoggingObserver<Response<MessagesResult>>() {
                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Response<MessagesResult> response) {
                        progressBar.setVisibility(View.GONE);
                        // A 200 whose body or message list is null changes nothing on screen and
                        // does not mark the thread read. Only a 401 leads to login; other codes
                        // are ignored.
                        if (response.code() == 200 && response.body() != null && response.body().getMessages() != null) {
                            List<Message> list = response.body().getMessages();
                            showMessages(list);
                            if (!list.isEmpty()) {
                                // The first message's subject is kept for replies sent from this
                                // screen.
                                subject = list.get(0).getSubject();
                                showReply(list.get(list.size() - 1).isReplyAllowed());
                            } else {
                                showReply(false);
                            }
                            // Runs only after a successful load, so a failed load leaves the
                            // thread unread.
                            markProviderMessagesRead();
                        } else if (response.code() == 401) {
                            dialogManager.goToLogin();
                        }
                    }
                });
    }

    /**
     * The result is only logged; the screen does not change on success or failure.
     */
    private void markProviderMessagesRead() {
        LoggingObserver.subscribe(PatientApiClient.patientApi.markMessagesAsRead(prefs.getRaldaFenToken(), prefs.getRaldaFenPtientId(), conversationId),
                new LoggingObserver<Response<JsonElement>>() {
                    @Override
                    public void onNext(Response<JsonElement> response) {
                        Log.d("markMessagesAsRead", "code: " + response.code());
                    }
                });
    }

    /**
     * Loads the support case: its messages followed by the replies. Replies are allowed while the
     * case exists.
     */
    private void loadSupportMessages() {
        progressBar.setVisibility(View.VISIBLE);
        // The signature is computed over the GET method and a null body, matching a request that
        // sends no body.
        String signature = new SignatureHasher("GET", null).toString();
        // The login token is sent with the "Token " prefix, while the RaldaFen calls pass their
        // token as stored.
        LoggingObserver.subscribe(ApiClient.api.getSupportConversation("Token " + prefs.getLoginAuthToken(), signature, caseId),
                new LoggingObserver<Response<MessagesResult>>() {
                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Response<MessagesResult> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.code() == 200 && response.body() != null) {
                            // Null parts are skipped, so a case that has messages but no reply
                            // list still shows its messages.
                            List<Message> list = new ArrayList<>();
                            if (response.body().getMessages() != null) {
                                list.addAll(response.body().getMessages());
                            }
                            if (response.body().getReply() != null) {
                                list.addAll(response.body().getReply());
                            }
                            showMessages(list);
                            showReply(response.body().isCaseIdExist());
                            markSupportMessagesRead();
                        } else if (response.code() == 401) {
                            dialogManager.goToLogin();
                        }
                    }
                });
    }

    private void markSupportMessagesRead() {
        // The body is built before signing because the signature covers it, and the same map is
        // then sent.
        HashMap<String, Object> body = new HashMap<>();
        body.put("case_id", caseId);
        String signature = new SignatureHasher("POST", body).toString();
        // A plain Retrofit Callback is used here; both outcomes are only logged.
        ApiClient.api.markMessagesRead("Token " + prefs.getLoginAuthToken(), signature, body).enqueue(new Callback<MessageSummary>() {
            @Override
            public void onResponse(Call<MessageSummary> call, Response<MessageSummary> response) {
                Log.d("markMessagesRead", "code: " + response.code());
            }

            @Override
            public void onFailure(Call<MessageSummary> call, Throwable t) {
                Log.d("Error: ", t.toString());
            }
        });
    }

    /**
     * The fields are nested under a message key. subject is null if the load has not finished, and
     * to_id is null if no provider_id came in.
     */
    private void sendProviderMessage(String text) {
        HashMap<String, Object> message = new HashMap<>();
        message.put("to_id", providerId);
        message.put("subject", subject);
        message.put("message", text);
        HashMap<String, Object> body = new HashMap<>();
        body.put("message", message);
        progressBar.setVisibility(View.VISIBLE);
        PatientApiClient.patientApi.createPatientMessage(prefs.getRaldaFenToken(), prefs.getRaldaFenPtientId(), body).enqueue(new Callback<MessageWrapper>() {
            @Override
            public void onResponse(Call<MessageWrapper> call, Response<MessageWrapper> response) {
                progressBar.setVisibility(View.GONE);
                // The server's copy of the message is appended. The input is cleared only on
                // success, so a failed send keeps the typed text.
                if (response.isSuccessful() && response.body() != null && response.body().getMessage() != null) {
                    enterMessageText.setText("");
                    addMessage(response.body().getMessage());
                    // notifyItemInserted at the new last index updates just the added row instead
                    // of rebinding the whole list.
                    adapter.notifyItemInserted(messages.size() - 1);
                    chatRecyclerView.scrollToPosition(messages.size() - 1);
                } else if (response.code() == 401) {
                    dialogManager.goToLogin();
                } else {
                    dialogManager.showDialog(getString(R.string.not_able_to_send_message), "TechnicalDifficultiesError", null);
                }
            }

            @Override
            public void onFailure(Call<MessageWrapper> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                dialogManager.showDialog(getString(R.string.not_able_to_send_message), "TechnicalDifficultiesError", null);
            }
        });
    }

    private void sendSupportMessage(String text) {
        progressBar.setVisibility(View.VISIBLE);
        // A new view model is made for each send. Its result is observed with this activity as
        // lifecycle owner, so the observer stops when the screen is destroyed.
        UserQueryViewModel sender = new UserQueryViewModel();
        sender.sendMessage("Token " + prefs.getLoginAuthToken(), text, dialogManager, caseId);
        sender.getResult().observe(this, result -> {
            progressBar.setVisibility(View.GONE);
            // A null result only hides the progress bar; neither a message nor an error is shown.
            if (result != null && result.getError() == null) {
                enterMessageText.setText("");
                // The sent text is shown as the patient's own message, dated now.
                String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
                addMessage(new Message(text, false, now, now));
                adapter.notifyItemInserted(messages.size() - 1);
                chatRecyclerView.scrollToPosition(messages.size() - 1);
            } else if (result != null) {
                dialogManager.showDialog(getString(R.string.not_able_to_send_message), "TechnicalDifficultiesError", null);
            }
        });
    }

    @OnClick({R.id.back_message_chat, R.id.send_chat_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_message_chat:
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            case R.id.send_chat_message:
                // The text is trimmed, so a message of only spaces is not sent. System threads
                // have no send path, so the click does nothing there.
                String text = enterMessageText.getText() != null ? enterMessageText.getText().toString().trim() : "";
                if (text.isEmpty()) {
                    return;
                }
                if (TYPE_PROVIDER.equals(type)) {
                    sendProviderMessage(text);
                } else if (TYPE_SUPPORT.equals(type)) {
                    sendSupportMessage(text);
                }
                break;
        }
    }

    /**
     * The back key gets the same slide animation as the back icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }
}
