/*
 * Wraps four drug-lookup calls made through the app.network2 Retrofit client, each turned into a
 * fresh LiveData that receives exactly one value when its asynchronous call completes. Every
 * method returns its LiveData at once, before any response arrives. HTTP errors, empty bodies and
 * transport failures are all reported as null, so observers cannot tell those cases apart.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import pharmacy.search.AuthToken;
import pharmacy.search.DrugNamesResponse;
import pharmacy.search.DrugSearchResult;
import app.network2.DrugService;
import app.network2.RetrofitClient;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no state; each call creates its own DrugService proxy and result holder, so concurrent
 * calls never share or overwrite each other's results.
 */
public class ConversationRepository {

    // login
    public LiveData<AuthToken> login(String tenantId, String userId, String secret) {
        // Map keys become the JSON field names exactly as written, so the mixed casing of tenantID
        // and userId reaches the server unchanged.
        HashMap<String, String> body = new HashMap<>();
        body.put("tenantID", tenantId);
        body.put("userId", userId);
        body.put("secret", secret);

        MutableLiveData<AuthToken> result = new MutableLiveData<>();

        // The shared retrofit field is read at call time and a new DrugService proxy is created
        // from it for every request.
        RetrofitClient.retrofit
                .create(DrugService.class)
                .login(body, "1.0")
                .enqueue(new Callback<AuthToken>() {
                    @Override
                    public void onResponse(Call<AuthToken> call, Response<AuthToken> response) {
                        // Only a code() of exactly 200 counts as success here. The other methods
                        // accept any response for which isSuccessful() is true.
                        if (response.code() == 200) result.setValue(response.body());
                        else result.setValue(null);
                    }

                    @Override
                    public void onFailure(Call<AuthToken> call, Throwable t) {
                        // A network or parsing failure is reported the same way as a rejected
                        // login, as null.
                        result.setValue(null);
                    }
                });

        // Returned before the callback runs, so it holds no value until the request finishes, and
        // observers see nothing in between.
        return result;
    }

    public LiveData<DrugSearchResult> getDrugFormStrength(String authToken, String gsn) {
        MutableLiveData<DrugSearchResult> result = new MutableLiveData<>();

        RetrofitClient.retrofit.create(DrugService.class)
                .getDrugFormStrength(authToken, gsn, "1.0")
                .enqueue(new Callback<DrugSearchResult>() {
                    @Override
                    public void onResponse(Call<DrugSearchResult> call,
                                             Response<DrugSearchResult> response) {
                        if (response.isSuccessful()) {
                            // A successful status can still carry an empty body, in which case
                            // null is delivered just as it is for an error.
                            result.setValue(response.body());

                        } else {
                            result.setValue(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<DrugSearchResult> call, Throwable t) {
                        result.setValue(null);
                    }
                });

        return result;
    }

    /**
     * The count is passed straight through, with no check for zero or negative values.
     */
    public LiveData<DrugNamesResponse> getDrugAutocomplete(String authToken, String prefixText, int count) {
        MutableLiveData<DrugNamesResponse> result = new MutableLiveData<>();

        RetrofitClient.retrofit.create(DrugService.class)
                .getDrugAutocomplete(authToken, prefixText, count, "1.0")
                .enqueue(new Callback<DrugNamesResponse>() {
                    @Override
                    public void onResponse(Call<DrugNamesResponse> call,
                                             Response<DrugNamesResponse> response) {
                        if (response.isSuccessful()) {
                            result.setValue(response.body());
                        } else {
                            result.setValue(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<DrugNamesResponse> call, Throwable t) {
                        result.setValue(null);
                    }
                });

        return result;
    }

    /**
     * Arguments reach findDrugs in the order received. The true before qty and the 30 before zip
     * are fixed, so callers cannot change either.
     */
    public LiveData<DrugSearchResult> findDrugs(String authToken, String drugName, String brandIndicator,
                                                 String gsn, String qty,
                                                 String zip) {
        MutableLiveData<DrugSearchResult> result = new MutableLiveData<>();

        // brandIndicator and gsn are forwarded in that order after drugName, and callers in the
        // view model must match this order.
        RetrofitClient.retrofit.create(DrugService.class)
                .findDrugs(authToken, drugName, brandIndicator, gsn,
                        true, qty, 30, zip, "1.0")
                .enqueue(new Callback<DrugSearchResult>() {
                    @Override
                    public void onResponse(Call<DrugSearchResult> call,
                                             Response<DrugSearchResult> response) {
                        if (response.isSuccessful()) {
                            result.setValue(response.body());
                        }
                        else {
                            result.setValue(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<DrugSearchResult> call, Throwable t) {
                        // On failure the holder is set to null rather than left empty, so
                        // observers are still notified once for the call.
                        result.setValue(null);
                    }
                });

        return result;
    }
}
