/*
 * Builds the Messages list from up to three independent network sources and merges them into
 * conversations, which the adapter shows. Each resume clears the list, bumps loadGeneration and
 * starts the loads. Every reply first checks that it still belongs to the newest load, then
 * appends its rows through showRows, which re-sorts and refreshes the adapter. The support-case
 * request always runs; the provider and system requests run only when a RaldaFen token is stored.
 * Taps come back through onIndexSelected, which picks the thread type from the chosen row.
 */
package com.evvario.allyhealth.fragments.dashboard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.activities.MessageChatActivity;
import com.evvario.allyhealth.adapters.MessagesAdapter;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.LoggingObserver;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.account.MessageSummary;
import app.appointment.model.InboxSummary;
import app.callback.IndexListener;
import app.message.Conversation;
import app.message.ConversationsResult;
import app.message.Message;
import app.patient.PatientApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Page 0 of the Messages tab: one list of the care provider conversations and the system
 * notifications (RaldaFen, only with a RaldaFen account) and the AllyHealth support cases, newest
 * first. A tap opens the thread in MessageChatActivity.
 */
public class FragmentDashMessages extends Fragment implements IndexListener {

    /**
     * Shared with the adapter by reference, so it is changed in place and never replaced. Rows
     * from all sources sit here together.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    /**
     * Also given to the adapter. It is refilled only when a support-case reply succeeds.
     */
    private final List<MessageSummary> summaries = new ArrayList<>();
    /**
     * The system notifications behind the single system row.
     */
    private final ArrayList<Message> systemMessages = new ArrayList<>();
    private AppPreferences prefs;
    private ErrorDialogManager dialogManager;
    private MessagesAdapter adapter;
    private ProgressBar progressBar;
    private TextView noMessagesText;
    /**
     * Set while a thread is open in MessageChatActivity; the dashboard's unread badge is counted
     * again on return, as reading a thread changes it.
     */
    private boolean threadOpened;
    /**
     * Counts the loads; replies that belong to an earlier load are ignored.
     */
    private int loadGeneration;

    public static FragmentDashMessages newInstance() {
        return new FragmentDashMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dash_messages, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.rv_dash_messages);
        progressBar = root.findViewById(R.id.pb_dash_messages);
        noMessagesText = root.findViewById(R.id.tv_no_messages);
        prefs = new AppPreferences(getActivity());
        dialogManager = ErrorDialogManager.getInstance(getActivity());
        // The fragment itself is the adapter's IndexListener, so taps come back to
        // onIndexSelected.
        adapter = new MessagesAdapter(conversations, getActivity(), this, summaries);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return root;
    }

    /**
     * Reloaded on every resume, so a thread read in MessageChatActivity shows as read on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
        // The flag is cleared before the activity is asked, so the badge is counted again once per
        // opened thread. requireActivity throws if the fragment is no longer attached.
        if (threadOpened) {
            threadOpened = false;
            ((DashboardActivity) requireActivity()).loadUnreadCounts();
        }
    }

    private void loadMessages() {
        // Bumping the counter first makes every reply still in flight from an earlier load stale,
        // so it cannot add its rows to the fresh list.
        loadGeneration++;
        conversations.clear();
        systemMessages.clear();
        // The adapter learns about the cleared list at once, before any new reply arrives.
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        noMessagesText.setVisibility(View.GONE);
        loadSupportCases();
        // The RaldaFen sources need that token; without it only support cases are loaded.
        if (prefs.getRaldaFenToken() != null) {
            loadProviderConversations();
            loadSystemNotifications();
        }
    }

    /**
     * Each message-count entry carries the latest message of one support case; those rows also
     * give the adapter the unread counts.
     */
    private void loadSupportCases() {
        final int generation = loadGeneration;
        // The signature sent with this GET is built from the method and a null body.
        String signature = new SignatureHasher("GET", null).toString();
        ApiClient.api.getMessageCount("Token " + prefs.getLoginAuthToken(), signature).enqueue(new Callback<List<MessageSummary>>() {
            @Override
            public void onResponse(Call<List<MessageSummary>> call, Response<List<MessageSummary>> response) {
                // Stale replies are dropped before any shared list is touched.
                if (generation != loadGeneration) return;
                if (response.code() == 200 && response.body() != null) {
                    summaries.clear();
                    List<Conversation> cases = new ArrayList<>();
                    for (MessageSummary summary : response.body()) {
                        // Entries without a latest message are left out of both lists. All the
                        // others go into summaries, but only those whose latest message has a
                        // customer-support marker become rows.
                        if (summary.getLatestMessage() != null) {
                            summaries.add(summary);
                            if (summary.getLatestMessage().getFromCustomerSupport() != null) {
                                cases.add(summary.getLatestMessage());
                            }
                        }
                    }
                    showRows(cases);
                } else if (response.code() == 401) {
                    // An expired login goes to the login screen and adds no rows. The spinner
                    // stays until another source replies.
                    dialogManager.goToLogin();
                } else {
                    // Any other status still calls showRows with no rows. That hides the spinner
                    // and may show the empty text.
                    showRows(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<List<MessageSummary>> call, Throwable t) {
                if (generation != loadGeneration) return;
                Log.d("Error: ", t.toString());
                showRows(new ArrayList<>());
            }
        });
    }

    private void loadProviderConversations() {
        final int generation = loadGeneration;
        LoggingObserver.subscribe(PatientApiClient.patientApi.getPatientConversations(prefs.getRaldaFenToken(), prefs.getRaldaFenPtientId()),
                new LoggingObserver<Response<ConversationsResult>>() {
                    @Override
                    public void onNext(Response<ConversationsResult> response) {
                        if (generation != loadGeneration) return;
                        // Only a 200 reply with a conversation list adds rows; other replies leave
                        // the list as it is.
                        if (response.code() == 200 && response.body() != null && response.body().getConversations() != null) {
                            showRows(response.body().getConversations());
                        }
                    }
                });
    }

    /**
     * All system notifications are shown as one row, dated by the newest of them and counting the
     * unread ones.
     */
    private void loadSystemNotifications() {
        final int generation = loadGeneration;
        LoggingObserver.subscribe(PatientApiClient.patientApi.getPatientMessages(prefs.getRaldaFenToken(), prefs.getRaldaFenPtientId()),
                new LoggingObserver<Response<InboxSummary>>() {
                    @Override
                    public void onNext(Response<InboxSummary> response) {
                        if (generation != loadGeneration) return;
                        // An empty or absent message list adds no system row.
                        if (response.code() == 200 && response.body() != null && response.body().getMessages() != null
                                && !response.body().getMessages().isEmpty()) {
                            systemMessages.clear();
                            systemMessages.addAll(response.body().getMessages());
                            // Picks the newest dated message, starting from the first. For
                            // messages dated null, 10:00 and 12:00, the first is replaced by the
                            // 10:00 one because its own date is null, and then by the 12:00 one.
                            // If every date is null, the first message stays.
                            Message latest = systemMessages.get(0);
                            for (Message message : systemMessages) {
                                if (message.getDateTime() != null && (latest.getDateTime() == null || message.getDateTime().compareTo(latest.getDateTime()) > 0)) {
                                    latest = message;
                                }
                            }
                            Conversation row = new Conversation();
                            // onIndexSelected checks this marker to open the system thread, so
                            // both places must use the same text.
                            row.setCreatedBy("system_notifications");
                            row.setDescription(latest.getSubject());
                            row.setMessage(latest.getMessage());
                            row.setLastMessageAt(latest.getDateTime());
                            row.setCreatedDate(latest.getDateTime());
                            // The unread figure comes from the reply, not from counting
                            // systemMessages.
                            row.setUnreadMessages(response.body().getUnreadCount());
                            List<Conversation> rows = new ArrayList<>();
                            rows.add(row);
                            showRows(rows);
                        }
                    }
                });
    }

    /**
     * Adds one source's rows and keeps the whole list newest first; rows without a date go last.
     */
    private void showRows(List<Conversation> rows) {
        // A reply that arrives after the view is gone, or after the fragment has left its
        // activity, is dropped here.
        if (progressBar == null || getActivity() == null) return;
        progressBar.setVisibility(View.GONE);
        conversations.addAll(rows);
        // Sorts by getDate, newest first, with null dates after every date. Dates 9:00, null and
        // 11:00 become 11:00, 9:00, null.
        Collections.sort(conversations, (a, b) -> {
            Date first = a.getDate();
            Date second = b.getDate();
            if (first == null) return second == null ? 0 : 1;
            if (second == null) return -1;
            return second.compareTo(first);
        });
        adapter.notifyDataSetChanged();
        // The empty text shows only while no source has added a row.
        noMessagesText.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onIndexSelected(int index) {
        // Indexes beyond the list are ignored.
        if (getActivity() == null || index >= conversations.size()) return;
        Conversation conversation = conversations.get(index);
        // Set before leaving so onResume refreshes the unread badge on return.
        threadOpened = true;
        // Row kinds are told apart in this order: the system marker first, then rows without a
        // customer-support marker as provider threads, and the rest as support cases.
        if (conversation.getCreatedBy() != null && conversation.getCreatedBy().equalsIgnoreCase("system_notifications")) {
            // The system thread receives the notifications loaded above instead of an id.
            startActivity(MessageChatActivity.createIntent(getActivity(), MessageChatActivity.TYPE_SYSTEM, 0, null, null, null, null, systemMessages));
        } else if (conversation.getFromCustomerSupport() == null) {
            // The provider's id, name and photo are passed as null when the row has no provider.
            startActivity(MessageChatActivity.createIntent(getActivity(), MessageChatActivity.TYPE_PROVIDER, conversation.getId(), null,
                    conversation.getProvider() != null ? conversation.getProvider().getId() : null,
                    conversation.getProvider() != null ? conversation.getProvider().getFullname() : null,
                    conversation.getProvider() != null ? conversation.getProvider().getPhoto() : null, null));
        } else {
            startActivity(MessageChatActivity.createIntent(getActivity(), MessageChatActivity.TYPE_SUPPORT, conversation.getId(), conversation.getCaseId(),
                    null, null, null, null));
        }
        // Slide-in animation for the opened thread.
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    /**
     * Not used by this list and left empty.
     */
    @Override
    public void onIndexNamed(int index, String name) {
    }
}
