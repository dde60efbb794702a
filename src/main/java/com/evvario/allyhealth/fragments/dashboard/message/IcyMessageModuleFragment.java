/*
 * Lists the member's coach conversations and opens the chat screen for the one tapped.
 * onCreateView builds the list with an adapter bound to the shared conversations list, and
 * onResume either fetches from the API or clears that list. Every outcome of the request, whether
 * a failure, a non-success status or a missing body, reaches showConversations, which replaces the
 * list contents in place and shows the empty-state text when nothing is left. The adapter reports
 * row taps back through onIndexSelected with a list position.
 */
package com.evvario.allyhealth.fragments.dashboard.message;

import com.evvario.allyhealth.activities.BaseActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.icy.IcyChatMessage;
import com.evvario.allyhealth.adapters.support.SpecialistConversationAdapter;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.network.LoggingObserver;

import app.api.model.Conversation;
import app.api.model.ConversationListResponse;
import app.callback.IndexListener;
import app.network.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Page 1 of the Messages tab: the member's conversations with mental-health coaches (WPO ICY). A
 * tap continues the conversation in IcyChatMessage.
 */
public class IcyMessageModuleFragment extends Fragment implements IndexListener {

    /**
     * The ICY subscription key and passcode, the same values BaseActivity sends.
     */
    private final String clientId = BaseActivity.ICY_CLIENT_ID;
    private final String clientSecret = BaseActivity.ICY_CLIENT_SECRET;
    /**
     * The adapter holds this same list instance, so it is always changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old rows.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private AppPreferences prefs;
    private SpecialistConversationAdapter adapter;
    private ProgressBar progressBar;
    private TextView noConversationsText;

    public static IcyMessageModuleFragment newInstance() {
        return new IcyMessageModuleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_icy_message_module, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.rv_icy_conversations);
        progressBar = root.findViewById(R.id.pb_icy_conversations);
        noConversationsText = root.findViewById(R.id.tv_no_icy_conversations);
        prefs = new AppPreferences(getActivity());
        // Passing this as the listener makes row taps arrive at onIndexSelected as positions into
        // conversations.
        adapter = new SpecialistConversationAdapter(getActivity(), conversations, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return root;
    }

    /**
     * Reloaded on every resume, so a conversation continued or closed in IcyChatMessage shows
     * its new state on return. Members not registered for coach messaging have no conversations.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Both checks are required because the stored email is the lookup key sent with the
        // request.
        if (prefs.getIsIcyRegister() && prefs.getWpoEmail() != null) {
            loadConversations();
        } else {
            // Clearing here also drops rows loaded on an earlier resume, so a member who is no
            // longer registered sees only the empty-state text.
            conversations.clear();
            adapter.notifyDataSetChanged();
            noConversationsText.setVisibility(View.VISIBLE);
        }
    }

    private void loadConversations() {
        progressBar.setVisibility(View.VISIBLE);
        noConversationsText.setVisibility(View.GONE);
        // The request carries the subscription key, the member's stored email and the passcode,
        // and its result arrives on one of the two observer methods below.
        LoggingObserver.subscribe(RetrofitClient.apiService.getAllSpecialistConversations(clientId, prefs.getWpoEmail(), clientSecret, 1),
                new LoggingObserver<Response<ConversationListResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs first. Then an empty list hides
                        // the spinner and shows the no-conversations text.
                        super.onError(e);
                        showConversations(new ArrayList<>());
                    }

                    @Override
                    public void onNext(Response<ConversationListResponse> response) {
                        // A failed HTTP status, an empty body or a missing record list each fall
                        // through to the empty list, so the spinner never stays up.
                        if (response.isSuccessful() && response.body() != null && response.body().getRecordList() != null) {
                            showConversations(response.body().getRecordList());
                        } else {
                            showConversations(new ArrayList<>());
                        }
                    }
                });
    }

    private void showConversations(List<Conversation> list) {
        // The response can arrive after the fragment has left its activity. A null activity means
        // there is nothing to update.
        if (progressBar == null || getActivity() == null) return;
        progressBar.setVisibility(View.GONE);
        conversations.clear();
        conversations.addAll(list);
        adapter.notifyDataSetChanged();
        noConversationsText.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onIndexSelected(int index) {
        // A position at or past the end is ignored, for example a tap on a row bound before a
        // reload shrank the list.
        if (getActivity() == null || index >= conversations.size()) return;
        Conversation conversation = conversations.get(index);
        // The chat screen is opened with both the provider id and the conversation id, so it
        // continues that exact conversation.
        startActivity(IcyChatMessage.createIntent(getActivity(), conversation.getProviderId(), conversation.getId()));
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    public void onIndexNamed(int index, String name) {
    }
}
