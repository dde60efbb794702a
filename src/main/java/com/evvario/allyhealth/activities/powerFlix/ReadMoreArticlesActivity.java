/*
 * Shows reading modules as a horizontal strip, with the article categories of the selected module
 * in a second list. onCreate fills categoryImages and starts two requests: fetchModules fills
 * modules and the module strip, and fetchCategories fills allArticles and then shows the
 * categories of module "m001". A module tap through onIndexNamed refilters the categories with
 * showArticles and moves the single selection. A category tap opens ReadSubArticlesActivity with
 * its category id and the selected module's index. The image for the module at index i is
 * categoryImages[i].
 */
package com.evvario.allyhealth.activities.powerFlix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.SecureApiActivity;
import com.evvario.allyhealth.adapters.articles.ArticleTilesAdapter;
import com.evvario.allyhealth.adapters.articles.ReadModuleAdapter;

import app.callback.IndexListener;
import app.article.model.ModuleEntry;
import app.article.model.ModuleListResponse;
import app.article.model.TermCategory;
import app.article.model.TermListResponse;
import app.network.api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadMoreArticlesActivity extends SecureApiActivity implements IndexListener {

    @BindView(R.id.rv_module_category)
    RecyclerView rvModuleCategory;
    @BindView(R.id.rv_category)
    RecyclerView rvCategory;
    @BindView(R.id.progress_bar_more_articles)
    ProgressBar progressBar_more_articles;
    @BindView(R.id.layout_read_articles)
    LinearLayout layoutReadArticles;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    private ReadModuleAdapter moduleAdapter;
    /**
     * Matched to modules by position: findCategoryImage returns the entry at the index of the
     * matching module, and both adapters receive the whole array.
     */
    int[] categoryImages;
    private ArticleTilesAdapter articleAdapter;
    /**
     * Index of the module last tapped. It starts at 0, the module setModules marks selected, and
     * it is passed on when a category opens.
     */
    private int selectedModuleIndex = 0;
    private List<ModuleEntry> modules = new ArrayList<>();
    /**
     * Every category from fetchCategories, across all modules; showArticles filters it by module
     * id.
     */
    private final List<TermCategory> allArticles = new ArrayList<>();
    /**
     * Cleared and refilled in place by showArticles. Sub-article taps index into it, so its
     * positions follow the list the tiles adapter was last given.
     */
    private final List<TermCategory> filteredArticles = new ArrayList<>();

    private void fetchCategories() {
        HashMap<String, String> requestBody = new HashMap<>();

        requestBody.put("token", "YOUR_API_TOKEN");
        requestBody.put("api_id", "YOUR_API_ID");
        requestBody.put("id_language", "en-us");

        Call<TermListResponse> call = ApiClient.api.fetchCategories(requestBody);
        call.enqueue(new Callback<TermListResponse>() {
            @Override
            public void onResponse(Call<TermListResponse> call, Response<TermListResponse> response) {
                // Any response, successful or not, hides the progress bar and shows the content,
                // so this callback also ends the loading state that fetchModules starts.
                progressBar_more_articles.setVisibility(View.GONE);
                layoutReadArticles.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    // Categories are appended, not replaced, and the list then opens on module
                    // "m001". A non-success response leaves the list empty and shows no tiles.
                    allArticles.addAll(response.body().getContent());
                    showArticles("m001");
                }
            }

            @Override
            public void onFailure(Call<TermListResponse> call, Throwable t) {
                Log.d("readCategoryApi", "onResponse: " + t.getMessage());
                progressBar_more_articles.setVisibility(View.GONE);
                layoutReadArticles.setVisibility(View.VISIBLE);
            }
        });

    }

    private void fetchModules() {
        layoutReadArticles.setVisibility(View.GONE);
        progressBar_more_articles.setVisibility(View.VISIBLE);
        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("id_language", "en-us");
        requestBody.put("token", "YOUR_API_TOKEN");
        requestBody.put("api_id", "YOUR_API_ID");

        Call<ModuleListResponse> call = ApiClient.api.fetchModules(requestBody);
        call.enqueue(new Callback<ModuleListResponse>() {
            @Override
            public void onResponse(Call<ModuleListResponse> call, Response<ModuleListResponse> response) {
                if (response.isSuccessful()) {
                    setModules(response.body().getContent());

                }
            }

            // A failed module request is ignored and the strip stays empty.
            @Override
            public void onFailure(Call<ModuleListResponse> call, Throwable t) {
            }
        });

    }

    /**
     * Returns 0 when no loaded module matches, including when modules have not arrived yet.
     */
    private int findCategoryImage(String categoryModuleId) {
        // Module ids are compared ignoring case; a match at index 2 of modules returns
        // categoryImages[2].
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getModuleId().equalsIgnoreCase(categoryModuleId)) {
                return categoryImages[i];
            }
        }
        return 0;
    }

    /**
     * Builds a plain intent that opens this screen, with no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ReadMoreArticlesActivity.class);
    }

    /**
     * Does nothing when no categories are loaded or id_module is null, so the previous tiles stay
     * in place. Otherwise it rebuilds filteredArticles from the categories whose module id equals
     * id_module, ignoring case, and sets a fresh adapter with that list, the module id and its
     * image.
     */
    private void showArticles(String id_module) {
        if (allArticles != null && allArticles.size() > 0) {
            if (id_module != null) {
                filteredArticles.clear();
                for (int i = 0; i <= allArticles.size() - 1; i++) {
                    if (allArticles.get(i).getModuleId().equalsIgnoreCase(id_module)) {
                        filteredArticles.add(allArticles.get(i));
                    }
                }

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                articleAdapter = new ArticleTilesAdapter(this, filteredArticles, this, categoryImages, id_module, findCategoryImage(id_module));
                rvCategory.setLayoutManager(layoutManager);
                rvCategory.setAdapter(articleAdapter);
                articleAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * A null list is ignored. Otherwise the modules are appended, the first one is marked selected
     * to agree with selectedModuleIndex's starting value of 0, and the strip is bound with a
     * horizontal layout.
     */
    private void setModules(List<ModuleEntry> ms) {
        if (ms != null) {
            modules.addAll(ms);
            modules.get(0).setSelected(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            moduleAdapter = new ReadModuleAdapter(this, modules, this, categoryImages);
            rvModuleCategory.setLayoutManager(layoutManager);
            rvModuleCategory.setAdapter(moduleAdapter);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_more_articles);

        ButterKnife.bind(this);
        // Order matters: each entry belongs to the module at the same position. Repeated drawables
        // are separate slots, and inserting or removing one entry shifts the image of every later
        // module.
        categoryImages = new int[]{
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
                R.drawable.career_development

        };
        // Both requests run at the same time and can finish in either order. If categories arrive
        // first, the image lookup finds no module and passes 0: the tiles take their icons by position.
        fetchModules();
        fetchCategories();
        initViews();
        ivBack.setOnClickListener(v -> onBackPressed());

    }

    @Override
    public void onIndexNamed(int position, String name) {
        // A "module" tap toggles that module, records it as selectedModuleIndex and shows its
        // categories, then clears every other module so at most one stays selected. The categories
        // switch to the tapped module even when the tap clears its own selection.
        if (position > -1 && name.equals("module")) {
            modules.get(position).setSelected(!modules.get(position).isSelected());
            String module_id = modules.get(position).getModuleId();
            modules.get(position).getModuleName().toString();
            selectedModuleIndex = position;
            showArticles(module_id);
            for (int i = 0; i <= modules.size() - 1; i++) {
                if (i != position)
                    modules.get(i).setSelected(false);
            }
        } else if (position > -1 && name.equals("sub_articles")) {
            // A "sub_articles" position indexes filteredArticles, the list the tiles were built
            // from.
            startActivity(ReadSubArticlesActivity.createIntent(this, filteredArticles.get(position).getCategoryId(), selectedModuleIndex));
        }
        // moduleAdapter is set only in setModules, so it stays null until the modules have
        // loaded.
        if (moduleAdapter != null) moduleAdapter.notifyDataSetChanged();
    }

    private void initViews() {

    }

    @Override
    public void onIndexSelected(int position) {
    }

}
