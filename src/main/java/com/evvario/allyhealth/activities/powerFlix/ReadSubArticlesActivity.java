/*
 * Shows the articles of one category. The launching intent supplies a category id and an icon
 * index, and onCreate starts an asynchronous fetch filtered by that id. The success callback hands
 * the returned list to a RecyclerView adapter, together with the icon picked from iconResIds. The
 * progress bar appears when the request starts and is hidden on every outcome. The icon table is
 * filled in onCreate after the fetch is started; it is read only from the response callback, which
 * Retrofit delivers after onCreate has returned.
 */
package com.evvario.allyhealth.activities.powerFlix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.SecureApiActivity;
import com.evvario.allyhealth.adapters.articles.ContentTilesAdapter;

import app.article.model.ContentReference;
import app.article.model.ContentReferenceListResponse;
import app.network.api.ApiClient;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

public class ReadSubArticlesActivity extends SecureApiActivity {
    /**
     * Category id from the intent, sent as id_category in the fetch.
     */
    private String categoryId;
    private ContentTilesAdapter subArticlesAdapter;
    @BindView(R.id.rv_sub_articles)
    RecyclerView rvSubArticles;
    @BindView(R.id.progress_bar_sub_articles)
    ProgressBar progressBarSubArticles;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Icon drawables indexed by iconPosition. An entry's index must match the position the
     * launcher passes, and several drawables appear at more than one index, so inserting or
     * removing an entry shifts the icon for every later category.
     */
    private int[] iconResIds;
    /**
     * Index into iconResIds, taken from the "icon_position" extra; 0 when the extra is absent.
     */
    private int iconPosition=0;

    /**
     * The extra keys here must match those read in onCreate. If they differ, getStringExtra
     * returns null and getIntExtra returns the default 0, with no error raised.
     */
    public static Intent createIntent(Context context, String articleId, int position) {
        Intent intent = new Intent(context, ReadSubArticlesActivity.class);
        intent.putExtra("argument_id", articleId);
        intent.putExtra("icon_position", position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_sub_articles);
        // Binding must come before any use of the @BindView fields, because loadSubArticles below
        // touches the progress bar at once.
        ButterKnife.bind(this);

        categoryId = getIntent().getStringExtra("argument_id");
        iconPosition = getIntent().getIntExtra("icon_position", 0);
        // Only starts the request; the list is filled later from the callback.
        loadSubArticles(categoryId);

        // The on-screen back icon behaves like the system back button.
        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });

        //Related to the icons, their position and index should be in same order.
        iconResIds = new int[]{
                R.drawable.parenting_new,
                R.drawable.adoption_new,
                R.drawable.child_care,
                R.drawable.developmental__stages_new,
                R.drawable.kids_well_being_new,
                R.drawable.education,
                R.drawable.adult_with_disabilities_new,
                R.drawable.aging_well_new,
                R.drawable.mdi_family,
                R.drawable.government_program_new,
                R.drawable.housing_options_new,
                R.drawable.home_care_new,
                R.drawable.health_new,

                R.drawable.caregivers_new,
                R.drawable.grief_and_loss_new,
                R.drawable.personal_growth_new,
                R.drawable.communication_new,
                R.drawable.families_new,
                R.drawable.relationship_new,
                R.drawable.grief_and_loss_new,

                R.drawable.mental_health_1_new,
                R.drawable.addiction_new,

                R.drawable.health_new,
                R.drawable.live_healthy_new,
                R.drawable.health_eating_new,
                R.drawable.medical_care_new,
                R.drawable.infants__and_toddlers__health_new,
                R.drawable.children_s_health_new,
                R.drawable.adolescents_health_new,
                R.drawable.women_health_new,
                R.drawable.men_health_new,
                R.drawable.senior_health_new,
                R.drawable.health_challenge_new,

                R.drawable.accomplished_new,
                R.drawable.effective_manager_new,
                R.drawable.career_development,
                R.drawable.training___development_new,
                R.drawable.workplace_diversity_new,
                R.drawable.workplace_productivity_new,
                R.drawable.workplace__safety_new,
                R.drawable.career_development,

                R.drawable.immigration_new,
                R.drawable.emigration_new,
                R.drawable.relocating_abroad_new,
                R.drawable.living_abroad_new,
                R.drawable.working_abroad_new,
                R.drawable.families_new,
                R.drawable.repatriation_new,
                R.drawable.consumer_tips_new,

                R.drawable.home_care,
                R.drawable.housing_options,
                R.drawable.mdi_family,
                R.drawable.financial_new,
                R.drawable.legall_new,
                R.drawable.legal_ready_docs_new,
                R.drawable.safety_new,
                R.drawable.pets_new,
                R.drawable.travel_and_leisure,
                R.drawable.fraud___theft_new,
                R.drawable.go_green_new,

                R.drawable.accomplished_new,
                R.drawable.effective_manager_new,
                R.drawable.career_development,
                R.drawable.training___development_new,
                R.drawable.workplace_diversity_new,
                R.drawable.workplace_productivity_new,
                R.drawable.workplace__safety_new,
                R.drawable.career_development,
        };
    }

    private void loadSubArticles(String catID) {
        progressBarSubArticles.setVisibility(View.VISIBLE);

        // Query parameters: credentials, the category filter, only the title and two id columns,
        // US English content, and sorting by title ascending.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", "YOUR_API_TOKEN");
        params.put("api_id", "YOUR_API_ID");
        params.put("id_category", catID);
        params.put("columns", "title,id_cr,id_element");
        params.put("id_language", "en-us");
        params.put("order_by", "title");
        params.put("order_direction", "asc");


        // enqueue runs the call off the main thread and later delivers either onResponse or
        // onFailure. The anonymous callback holds the activity and its views until then.
        ApiClient.api.fetchContent(params)
                .enqueue(new Callback<ContentReferenceListResponse>() {
                    @Override
                    public void onResponse(Call<ContentReferenceListResponse> call,
                                           Response<ContentReferenceListResponse> response) {
                        // isSuccessful is true only for 2xx codes; every other code goes to the
                        // error-body branch.
                        if (response.isSuccessful()) {
                            progressBarSubArticles.setVisibility(View.GONE);
                            ContentReferenceListResponse receivedItems = response.body();
                            List<ContentReference> resultData = receivedItems.getContent();
                            showSubArticles(resultData);

                        } else {
                            progressBarSubArticles.setVisibility(View.GONE);

                            try {
                                // The error body is read as JSON. Only a "message" exactly equal
                                // to "No content found." is shown to the user; other messages,
                                // unparsable bodies and a missing key go only to the debug log
                                // through the catch.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");
                                if (errorMessage.equals("No content found.")) {
                                    Toast.makeText(ReadSubArticlesActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Log.d("searchitempower", "errorBody: " + e.getMessage());

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ContentReferenceListResponse> call, Throwable t) {
                        progressBarSubArticles.setVisibility(View.GONE);

                        Log.d("searchitempower", ":Throwable " + t.getMessage());
                    }
                });
    }

    /**
     * The list is set up only for a non-null result, with a new layout manager and adapter each
     * call. An iconPosition outside 0 to iconResIds.length - 1 throws
     * ArrayIndexOutOfBoundsException here.
     */
    private void showSubArticles(List<ContentReference> resultData) {
        if (resultData != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvSubArticles.setLayoutManager(layoutManager);
            subArticlesAdapter = new ContentTilesAdapter(this, resultData, iconResIds[iconPosition]);
            rvSubArticles.setAdapter(subArticlesAdapter);
        }
    }
}
