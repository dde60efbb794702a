package com.evvario.allyhealth.utils.support;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ReportRepository;
import app.health.model.AccountResponse;

/**
 * Files a customer-support request for the logged-in user. setMessage sends the request;
 * getResponse then holds its result (null on failure).
 */
public class SupportRequestSender {

    private final Context context;
    private LiveData<AccountResponse> response = new MutableLiveData<>();

    public SupportRequestSender(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        response = new ReportRepository().sendReport("Token " + new PreferenceStore(context).getLoginAuthToken(),
                message, ErrorDialogManager.getInstance(context));
    }

    public LiveData<AccountResponse> getResponse() {
        return response;
    }
}
