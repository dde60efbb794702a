/*
 * Shows a paged list of specialists fetched from the API and lets the user send a first message to
 * one of them from a bottom dialog. onCreate starts loadSpecialists at page 1. Each successful
 * response replaces or extends specialists and calls setupRecyclerView, whose scroll listener
 * requests the next page through currentPage, canPaginate and isLastPage. The adapter reports taps
 * back through IndexListener: onIndexNamed with "upDown" moves the single selected row, and
 * onIndexSelected opens showSendDialog for that row. The dialog's send button calls sendMessage,
 * which closes the dialog and leaves the screen once the server accepts the message.
 */
package com.evvario.allyhealth.activities.icy;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.SecureApiActivity;
import com.evvario.allyhealth.adapters.support.SpecialistDetailsAdapter;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.scroll.EndlessScrollListener;

import app.callback.IndexListener;
import app.api.model.Provider;
import app.api.model.ProviderListResponse;
import app.network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IcySpecialistDetailsActivity extends SecureApiActivity implements IndexListener {

    @BindView(R.id.consultation_img)
    ImageView consultationImg;
    @BindView(R.id.consultation_header)
    TextView consultationHeader;
    @BindView(R.id.rv_specialist_)
    RecyclerView rvSpecialistDetails;
    @BindView(R.id.progress_bar_specialist)
    ProgressBar progressBar;
    @BindView(R.id.progress_bar_pagination)
    ProgressBar progressBarPagination;
    @BindView(R.id.specialist_shimmer_layout)
    ShimmerFrameLayout specialistShimmerFrameLayout;

    /**
     * Supplies the user's email, which both the list request and the message request send.
     */
    private PreferenceStore userSession;
    /**
     * Starts empty. Page 1 replaces this list with the response's records and later pages append
     * to it; the positions the adapter reports index into it.
     */
    private List<Provider> specialists = new ArrayList<>();
    /**
     * Created on the first successful load and reused after that, with new data passed in through
     * updateItems.
     */
    private SpecialistDetailsAdapter specialistAdapter;
    private ErrorDialogManager messageHelper;
    /**
     * These dialog fields are reassigned each time showSendDialog runs, so sendMessage's callbacks
     * act on the views of the most recently opened dialog.
     */
    private Dialog sendDialog;
    private EditText messageEdit, subjectEdit;
    private Button sendButton;
    private ProgressBar sendProgressBar;
    private ImageView dropDownIcon;
    /**
     * The page last requested: onLoadMore increments it before loading, and a network failure on a
     * later page rolls it back.
     */
    private int currentPage = 1;
    /**
     * isLastPage holds the latest response's isPaginationCompleted flag. canPaginate stops a
     * second page request from starting until the current one succeeds or fails to connect.
     */
    private boolean isLastPage, canPaginate;


    /**
     * The last check runs after the first branch, so an empty message always ends with the
     * inactive, disabled button. The subject is optional.
     */
    private void updateSendButtonState(EditText subjectEdit, EditText messageEdit, Button sendButton) {
        ViewUtils viewUtils = new ViewUtils();
        // Example: subject "Hi" with message "" skips both branches and the last check disables
        // the button; subject "" with message "ok" takes the else branch and enables it. So the
        // result depends only on whether the message is empty.
        if (subjectEdit.getText().toString().equals("") && messageEdit.getText().toString().equals("")) {
            viewUtils.setSignupButtonState(this.sendButton, false);
            sendButton.setEnabled(false);

        } else if (!messageEdit.getText().toString().equals("")) {
            viewUtils.setSignupButtonState(this.sendButton, true);
            sendButton.setEnabled(true);
        }
        if (messageEdit.getText().toString().equals("")) {
            viewUtils.setSignupButtonState(this.sendButton, false);
            sendButton.setEnabled(false);
        }
    }

    /**
     * Builds the request body from the stored email, clientSecret, the provider's id and the given
     * texts, with convId and prevMsgId both 0, and posts it with clientId.
     */
    private void sendMessage(String subject, String message, int providerId) {
        HashMap<String, Object> requestBody = new HashMap<>();
        requestBody.put("email", userSession.getWpoEmail());
        requestBody.put("passcode", clientSecret);
        requestBody.put("providerId", providerId);
        requestBody.put("message", message);
        requestBody.put("subject", subject);
        requestBody.put("convId", 0);
        requestBody.put("prevMsgId", 0);
        Call<Object> call = RetrofitClient.apiService.addSpecialistConversation(clientId, requestBody);
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // On success the dialog closes and onBackPressed leaves this screen. The button
                // and spinner are reset in both branches so a rejected message can be sent again;
                // a non-success response shows the user no message.
                if (response.isSuccessful()) {
                    sendDialog.dismiss();
                    onBackPressed();
                    sendButton.setVisibility(View.VISIBLE);
                    sendProgressBar.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    sendProgressBar.setVisibility(View.GONE);
                }
            }


            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A network failure restores the send button and shows the exception's message as
                // a toast.
                sendButton.setVisibility(View.VISIBLE);
                sendProgressBar.setVisibility(View.GONE);
                Toast.makeText(IcySpecialistDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadSpecialists(int page) {
        // Page 1 shows the shimmer placeholder; any later page shows only the pagination progress
        // bar.
        if (page == 1) {
            specialistShimmerFrameLayout.setVisibility(View.VISIBLE);
            specialistShimmerFrameLayout.startShimmer();
        } else if (page > 1) {
            progressBarPagination.setVisibility(View.VISIBLE);
        }
        // The request carries clientId, the stored email, the page number and clientSecret.
        Call<ProviderListResponse> providerResponse = RetrofitClient.apiService.getSpecialistDetails(clientId, userSession.getWpoEmail(), page, clientSecret);
        providerResponse.enqueue(new Callback<ProviderListResponse>() {

            @Override
            public void onResponse(Call<ProviderListResponse> call, Response<ProviderListResponse> response) {
                if (response.isSuccessful()) {
                    // isLastPage is refreshed from every successful page, so onLoadMore stops
                    // asking once the server reports pagination completed.
                    isLastPage = response.body().isPaginationCompleted();
                    // Page 1 takes the response list itself and drops rows from any earlier load.
                    // Later pages append: pages 1 and 2 of 10 rows each give 20 rows.
                    if (page == 1)
                        specialists = response.body().getRecordList();
                    else if (page > 1) {
                        specialists.addAll(response.body().getRecordList());
                    }
                    specialistShimmerFrameLayout.setVisibility(View.GONE);
                    specialistShimmerFrameLayout.stopShimmer();
                    progressBarPagination.setVisibility(View.GONE);
                    // Pagination is re-armed here and after a network failure, so after an error
                    // response canPaginate stays false and no further page loads.
                    canPaginate = true;
                    // Passes the list to the adapter (created on the first call, updated
                    // afterwards) and attaches the scroll listener.
                    setupRecyclerView();

                } else {
                    progressBarPagination.setVisibility(View.GONE);
                    specialistShimmerFrameLayout.setVisibility(View.GONE);
                    specialistShimmerFrameLayout.stopShimmer();
                    try {
                        // The error body is read as JSON and its "Message" field is shown in the
                        // error dialog. A body that is not JSON or lacks that key ends in the
                        // catch, which shows the exception text as a toast.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        String errorMessage = jsonObject.getString("Message");
                        messageHelper.showDialog(errorMessage, "wpo", null);
                    } catch (Exception e) {
                        Toast.makeText(IcySpecialistDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProviderListResponse> call, Throwable t) {
                specialistShimmerFrameLayout.setVisibility(View.GONE);
                specialistShimmerFrameLayout.stopShimmer();
                progressBarPagination.setVisibility(View.GONE);
                // A failed later page rolls currentPage back and re-arms pagination, so the next
                // scroll retries the same page: a failure on page 3 leaves currentPage at 2, and
                // onLoadMore raises it to 3 again. A failed first page attaches no scroll
                // listener.
                if (page > 1) {
                    currentPage = page - 1;
                    canPaginate = true;
                }
                Toast.makeText(IcySpecialistDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fills a fresh dialog for the chosen provider and wires its controls. The subject field takes
     * focus and the keyboard is toggled before the dialog is shown.
     */
    private void showSendDialog(Provider provider) {
        sendDialog = new Dialog(this, R.style.MessageDialogTheme1);
        sendDialog.setContentView(R.layout.bottom_dialog_send_message);
        dropDownIcon = sendDialog.findViewById(R.id.iv_drop_down);
        ImageView ivProfilePic = sendDialog.findViewById(R.id.iv_profile_pic);
        TextView tvSpecialistName = sendDialog.findViewById(R.id.tv_specialist_name);
        subjectEdit = sendDialog.findViewById(R.id.et_subject);
        subjectEdit.requestFocus();
        ViewUtils.toggleKeyboard(this);
        messageEdit = sendDialog.findViewById(R.id.et_message_text);
        sendButton = sendDialog.findViewById(R.id.bt_send);
        sendProgressBar = sendDialog.findViewById(R.id.progress_bar_sent);
        // The picture is decoded only when the Base64 string is present and non-empty. A decode
        // exception is logged and the dialog still opens.
        if (provider.getProfilePicBase64String() != null && !provider.getProfilePicBase64String().equals("")) {
            try {
                byte[] decodedImage = Base64.decode(provider.getProfilePicBase64String(), Base64.DEFAULT);
                ivProfilePic.setImageBitmap(BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length));
            } catch (Exception e) {
                Log.e("icySpecialist", "onBindViewHolder: " + e.getMessage().toString());
            }
        }

        tvSpecialistName.setText(provider.getFirstName());
        // The drop-down icon closes the dialog without sending and hides the keyboard.
        dropDownIcon.setOnClickListener(v -> {
            sendDialog.dismiss();
            ViewUtils.hideKeyboardFromActivity(this);
        });

        // Runs once on the empty fields so the button starts disabled. Watching only the message
        // field is enough, because the button state depends only on whether the message is empty.
        updateSendButtonState(subjectEdit, messageEdit, sendButton);
        messageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButtonState(subjectEdit, messageEdit, sendButton);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Hiding the button while the request runs keeps a second tap from sending the message
        // twice; the callbacks in sendMessage bring it back.
        sendButton.setOnClickListener(v -> {
            sendButton.setVisibility(View.GONE);
            sendProgressBar.setVisibility(View.VISIBLE);
            ViewUtils.hideKeyboardFromActivity(IcySpecialistDetailsActivity.this);
            sendMessage(subjectEdit.getText().toString().trim(), messageEdit.getText().toString().trim(), provider.getId());
        });

        sendDialog.show();

    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        if (specialists != null) {
            if (specialistAdapter == null) {
                specialistAdapter = new SpecialistDetailsAdapter(this, specialists, this);
                rvSpecialistDetails.setLayoutManager(layoutManager);
                rvSpecialistDetails.setAdapter(specialistAdapter);
            } else {
                specialistAdapter.updateItems(specialists);
            }
        }
        // The guard lets one page request run at a time and stops requests after the last page.
        // canPaginate is cleared before the request, so repeated scroll events during it do
        // nothing.
        rvSpecialistDetails.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if (canPaginate && !isLastPage) {
                    canPaginate = false;
                    currentPage++;
                    progressBarPagination.setVisibility(View.VISIBLE);
                    loadSpecialists(currentPage);
                }
            }
        });


    }


    @Override
    public void onIndexSelected(int position) {
        // position is a row index in specialists, as reported by the adapter.
        showSendDialog(specialists.get(position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icy_speailist_details);
        messageHelper = ErrorDialogManager.getInstance(this);
        userSession = new PreferenceStore(this);
        ButterKnife.bind(this);
        consultationHeader.setText(getString(R.string.select_a_specialist));
        consultationImg.setImageResource(R.drawable.back_arrow_get_care_now);
        // With an empty list the first page is requested; currentPage is 1 here, so the shimmer
        // shows.
        if (specialists.size() > 0)
            setupRecyclerView();
        else
            loadSpecialists(currentPage);

        consultationImg.setOnClickListener(view -> onBackPressed());

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onIndexNamed(int index, String name) {
        // An "upDown" event toggles the tapped row and clears every other row, so at most one row
        // is selected. Tapping the selected row leaves none selected, and tapping another row
        // moves the selection there. notifyDataSetChanged then redraws all rows.
        if (name.equals("upDown")) {
            specialists.get(index).setSelected(!specialists.get(index).isSelected());
            for (int i = 0; i <= specialists.size() - 1; i++) {
                if (i != index) {
                    specialists.get(i).setSelected(false);
                }
            }
            specialistAdapter.notifyDataSetChanged();
        }
    }


}
