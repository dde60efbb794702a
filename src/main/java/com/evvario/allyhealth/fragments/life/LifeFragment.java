/*
 * Builds the Life screen from several content requests that onCreateView starts together and that
 * complete in any order. Modules and categories are fetched separately and joined in
 * showCategories, which runs after whichever of the two arrives last. It filters the categories by
 * the selected module's id, and onIndexNamed reruns it when another module is chosen. Only the
 * categories request ends the loading state. The featured, first-notified and newest articles each
 * fill their own view independently, and the helpful links come from string resources. Adapters
 * report taps back through onIndexNamed with a name that picks which list the position indexes.
 * Each network callback checks a bound view for null, because unbinding in onDestroyView clears
 * those fields and a late response must then do nothing.
 */
package com.evvario.allyhealth.fragments.life;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.activities.ReadArticlesActivity;
import com.evvario.allyhealth.activities.powerFlix.ReadMoreArticlesActivity;
import com.evvario.allyhealth.activities.powerFlix.ReadSubArticlesActivity;
import com.evvario.allyhealth.adapters.articles.ArticleListAdapter;
import com.evvario.allyhealth.adapters.articles.ArticleTilesAdapter;
import com.evvario.allyhealth.adapters.articles.FeaturedArticlesAdapter;
import com.evvario.allyhealth.adapters.articles.HelpfulLinkAdapter;
import com.evvario.allyhealth.adapters.articles.ReadModuleAdapter;
import com.evvario.allyhealth.utils.AppBarStateListener;
import com.evvario.allyhealth.utils.HealthUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;

import app.article.model.Article;
import app.article.model.ArticleListResponse;
import app.article.model.ArticleSummary;
import app.article.model.ArticleSummaryListResponse;
import app.article.model.ModuleEntry;
import app.article.model.ModuleListResponse;
import app.article.model.Pair;
import app.article.model.TermCategory;
import app.article.model.TermListResponse;
import app.callback.IndexListener;
import app.network.api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Life tab (menu id 105): the PowerFlex content library. It shows the modules with the
 * categories of the chosen one, the featured articles, the notified article, the newest articles
 * and a list of helpful links. "See all" and the search box open the full library.
 */
public class LifeFragment extends Fragment implements IndexListener {
    @BindView(R.id.tv_get_help_now)
    TextView tvGetHelpNow;
    @BindView(R.id.tv_get_help_now_2)
    TextView tvGetHelpNow2;
    @BindView(R.id.app_bar_life)
    AppBarLayout appBar;
    @BindView(R.id.dash_linear_collapsing_life)
    LinearLayout dashLinearCollapsing;
    @BindView(R.id.dash_linear_collapsing_t2)
    TextView tvPersonalSupportMessageText;
    @BindView(R.id.rv_different_module_category)
    RecyclerView rvDifferentModuleCategory;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.rv_category)
    RecyclerView rvCategory;
    @BindView(R.id.rv_featured)
    RecyclerView rvFeatured;
    @BindView(R.id.iv_first_feature)
    ImageView ivFirstFeature;
    @BindView(R.id.tv_feature_article_title)
    TextView tvFeatureArticleTitle;
    @BindView(R.id.tv_feature_teaser)
    TextView tvFeatureTeaser;
    @BindView(R.id.rl_first_articles)
    RelativeLayout rlFirstArticles;
    @BindView(R.id.tv_articles)
    TextView tvArticlesTitle;
    @BindView(R.id.tv_see_all)
    TextView tvSeeAll;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.progress_bar_life)
    ProgressBar progressBarLife;
    @BindView(R.id.layout_life)
    LinearLayout layoutLife;
    @BindView(R.id.rv_hyperlink)
    RecyclerView rvHelpLink;
    @BindView(R.id.lifesearch_shimmer_layout)
    ShimmerFrameLayout lifeSearchShimmerFrameLayout;

    /**
     * Created by ButterKnife.bind in onCreateView and released in onDestroyView. Unbinding sets
     * the bound view fields to null, which the null checks in the callbacks rely on.
     */
    Unbinder unbinder;
    private DashboardActivity dashboardActivity;
    /**
     * Read by module position, as in ReadMoreArticlesActivity; the order must stay the same.
     */
    int[] categoryImages;
    private ReadModuleAdapter moduleAdapter;
    /**
     * Indexes both modules and categoryImages. It starts at 0 to match the first module, which
     * fetchModules marks selected.
     */
    private int selectedModuleIndex = 0;
    /**
     * Shared with ReadModuleAdapter and changed in place, so notifyDataSetChanged on that adapter
     * reflects selection changes.
     */
    private final List<ModuleEntry> modules = new ArrayList<>();
    private final List<TermCategory> allCategories = new ArrayList<>();
    /**
     * Positions from "sub_articles" taps index into this list, so it must hold exactly what the
     * tile adapter currently displays.
     */
    private final List<TermCategory> filteredCategories = new ArrayList<>();
    /**
     * Positions from "helpful_link" taps index into this list.
     */
    private final List<Pair> helpfulLinks = new ArrayList<>();

    public static LifeFragment newInstance() {
        return new LifeFragment();
    }

    /**
     * Every content request carries the same PowerFlex credentials and language.
     */
    private HashMap<String, String> contentRequest() {
        // A new map is built on every call, so no request shares a mutable body with another.
        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("token", "YOUR_API_TOKEN");
        requestBody.put("api_id", "YOUR_API_ID");
        requestBody.put("id_language", "en-us");
        return requestBody;
    }

    private void fetchModules() {
        ApiClient.api.fetchModules(contentRequest()).enqueue(new Callback<ModuleListResponse>() {
            @Override
            public void onResponse(Call<ModuleListResponse> call, Response<ModuleListResponse> response) {
                // The emptiness check is needed because the first module is read next. A null
                // recycler view means the view was already unbound.
                if (response.isSuccessful() && response.body() != null && response.body().getContent() != null
                        && !response.body().getContent().isEmpty() && rvDifferentModuleCategory != null) {
                    modules.clear();
                    modules.addAll(response.body().getContent());
                    // Marks the first module selected, matching selectedModuleIndex starting at 0.
                    modules.get(0).setSelected(true);
                    rvDifferentModuleCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    // Passing this as the listener makes module taps come back as onIndexNamed
                    // with the name "module".
                    moduleAdapter = new ReadModuleAdapter(getActivity(), modules, LifeFragment.this, categoryImages);
                    rvDifferentModuleCategory.setAdapter(moduleAdapter);
                    // If the categories arrived first, the list fills now. Otherwise
                    // showCategories returns early and fetchCategories calls it later.
                    showCategories();
                }
            }

            @Override
            public void onFailure(Call<ModuleListResponse> call, Throwable t) {
                Log.d("readModuleApi", "onFailure: " + t.getMessage());
            }
        });
    }

    private void fetchCategories() {
        ApiClient.api.fetchCategories(contentRequest()).enqueue(new Callback<TermListResponse>() {
            @Override
            public void onResponse(Call<TermListResponse> call, Response<TermListResponse> response) {
                // Loading ends on every path of this callback: success, unusable response or
                // failure.
                if (response.isSuccessful() && response.body() != null && response.body().getContent() != null && rvCategory != null) {
                    allCategories.clear();
                    allCategories.addAll(response.body().getContent());
                    // endLoading runs before the join, so the page appears even while the modules
                    // are still pending.
                    endLoading();
                    showCategories();
                } else {
                    endLoading();
                }
            }

            @Override
            public void onFailure(Call<TermListResponse> call, Throwable t) {
                Log.d("readCategoryApi", "onFailure: " + t.getMessage());
                endLoading();
            }
        });
    }

    private void endLoading() {
        // All bound views are set and cleared together, so checking one of them covers the rest.
        if (layoutLife == null) return;
        progressBarLife.setVisibility(View.GONE);
        layoutLife.setVisibility(View.VISIBLE);
        lifeSearchShimmerFrameLayout.stopShimmer();
        lifeSearchShimmerFrameLayout.setVisibility(View.GONE);
        rlSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the categories of the selected module once both modules and categories have arrived,
     * whichever comes last.
     */
    private void showCategories() {
        // The join works like this: if modules arrive first, allCategories is still empty and this
        // returns. When categories arrive, both lists are filled and the list is built.
        if (modules.isEmpty() || allCategories.isEmpty() || rvCategory == null) return;
        String moduleId = modules.get(selectedModuleIndex).getModuleId();
        filteredCategories.clear();
        for (TermCategory category : allCategories) {
            // The ids are matched without regard to case, so a category whose module id is "Ab"
            // belongs to module "aB".
            if (category.getModuleId().equalsIgnoreCase(moduleId)) {
                filteredCategories.add(category);
            }
        }
        rvCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The tile adapter gets the whole image table plus the selected module's own image, picked
        // by position. For example, selectedModuleIndex 2 gives the table's third entry.
        rvCategory.setAdapter(new ArticleTilesAdapter(getActivity(), filteredCategories, this, categoryImages, moduleId, categoryImages[selectedModuleIndex]));
    }

    private void fetchFeatured() {
        ApiClient.api.fetchFooter(contentRequest()).enqueue(new Callback<ArticleListResponse>() {
            @Override
            public void onResponse(Call<ArticleListResponse> call, Response<ArticleListResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getContent() != null && rvFeatured != null) {
                    rvFeatured.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    // Featured articles scroll horizontally and are shown as returned, with no
                    // selection state kept here.
                    rvFeatured.setAdapter(new FeaturedArticlesAdapter(getActivity(), response.body().getContent()));
                }
            }

            @Override
            public void onFailure(Call<ArticleListResponse> call, Throwable t) {
                Log.d("readFeaturedApi", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * The first notified article is shown on its own card; the card stays hidden when there is
     * none.
     */
    private void fetchFirstFeature() {
        ApiClient.api.fetchNotifications(contentRequest()).enqueue(new Callback<ArticleListResponse>() {
            @Override
            public void onResponse(Call<ArticleListResponse> call, Response<ArticleListResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getContent() != null
                        && !response.body().getContent().isEmpty() && rlFirstArticles != null) {
                    // Only the first article is used, and later entries are ignored.
                    Article article = response.body().getContent().get(0);
                    rlFirstArticles.setVisibility(View.VISIBLE);
                    Glide.with(LifeFragment.this).load("https://articles.example/img/features_sliding/" + article.getFeature1Image()).into(ivFirstFeature);
                    tvFeatureArticleTitle.setText(article.getTitle());
                    // The mode-taking fromHtml exists from API 24 on, so older devices use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tvFeatureTeaser.setText(Html.fromHtml(article.getTeaser(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        tvFeatureTeaser.setText(Html.fromHtml(article.getTeaser()));
                    }
                    // The listener captures this article and passes its id under "id_cr" to the
                    // reading screen.
                    rlFirstArticles.setOnClickListener(v -> {
                        Intent i = new Intent(getActivity(), ReadArticlesActivity.class);
                        i.putExtra("id_cr", article.getId());
                        startActivity(i);
                    });
                }
            }

            @Override
            public void onFailure(Call<ArticleListResponse> call, Throwable t) {
                Log.d("readNotifyApi", "onFailure: " + t.getMessage());
            }
        });
    }

    private void fetchNewArticles() {
        ApiClient.api.fetchNews(contentRequest()).enqueue(new Callback<ArticleSummaryListResponse>() {
            @Override
            public void onResponse(Call<ArticleSummaryListResponse> call, Response<ArticleSummaryListResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getContent() != null && rvContent != null) {
                    List<ArticleSummary> articles = response.body().getContent();
                    // The heading is hidden when the list is empty, but the adapter is still set
                    // so that old rows do not remain.
                    tvArticlesTitle.setVisibility(articles.isEmpty() ? View.GONE : View.VISIBLE);
                    rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvContent.setAdapter(new ArticleListAdapter(getActivity(), articles));
                }
            }

            @Override
            public void onFailure(Call<ArticleSummaryListResponse> call, Throwable t) {
                Log.d("readNewApi", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * The links come from two parallel string arrays, labels and addresses.
     */
    private void showHelpfulLinks() {
        String[] names = getResources().getStringArray(R.array.life_helpful_link_names);
        String[] urls = getResources().getStringArray(R.array.life_helpful_link_urls);
        helpfulLinks.clear();
        // The loop stops at the shorter array. For example, 5 names and 4 addresses give 4 links,
        // and the fifth label is dropped.
        for (int i = 0; i < names.length && i < urls.length; i++) {
            helpfulLinks.add(new Pair(names[i], urls[i]));
        }
        rvHelpLink.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing this as the listener makes link taps come back as onIndexNamed with the name
        // "helpful_link".
        rvHelpLink.setAdapter(new HelpfulLinkAdapter(getActivity(), helpfulLinks, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dashboardActivity != null) {
            dashboardActivity.setBannerVisibility(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound fields are null, and pending network callbacks see that and return
        // without touching views.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_life, container, false);
        unbinder = ButterKnife.bind(this, root);
        // The cast requires the host activity to be a DashboardActivity; any other host fails here
        // with a ClassCastException.
        dashboardActivity = (DashboardActivity) getActivity();
        // Entries are matched to modules by position, so reordering, inserting or removing one
        // shifts the image of every later module.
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

        // The header fades as the bar collapses; the "get help now" link moves from the header to
        // the collapsed bar.
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (dashLinearCollapsing != null) {
                // When the bar is fully collapsed, the offset equals the total scroll range and
                // the header becomes fully transparent.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    dashLinearCollapsing.setAlpha(0.0f);
                } else {
                    // Alpha drops 0.003 for each pixel scrolled. For example, an offset of -100
                    // gives 1 - 0.1 * 3 = 0.7.
                    dashLinearCollapsing.setAlpha(1.0f - ((verticalOffset / -1000f) * 3));
                }
            }
        });
        // This second listener reacts only to the collapsed and expanded states, so states in
        // between leave the link's visibility unchanged.
        appBar.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                // The state can be reported after unbinding has cleared the field.
                if (tvGetHelpNow2 == null) return;
                if (state == AppBarState.COLLAPSED) {
                    tvGetHelpNow2.setVisibility(View.VISIBLE);
                } else if (state == AppBarState.EXPANDED) {
                    tvGetHelpNow2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
        tvPersonalSupportMessageText.setText(getString(R.string.life_personal_support_message));
        View.OnClickListener getHelp = v -> {
            if (dashboardActivity != null) {
                // The argument is false here, while the messages tab passes true for its own
                // variant of the sheet.
                dashboardActivity.showHelp(false);
            }
        };
        tvGetHelpNow.setOnClickListener(getHelp);
        tvGetHelpNow2.setOnClickListener(getHelp);
        View.OnClickListener openLibrary = v -> {
            startActivity(ReadMoreArticlesActivity.createIntent(getActivity()));
            requireActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        };
        tvSeeAll.setOnClickListener(openLibrary);
        rlSearch.setOnClickListener(openLibrary);

        // The shimmer stands in for the search box and the progress bar for the page until the
        // categories arrive or fail to load.
        layoutLife.setVisibility(View.GONE);
        // These loading states are undone only by endLoading.
        progressBarLife.setVisibility(View.VISIBLE);
        rlSearch.setVisibility(View.GONE);
        lifeSearchShimmerFrameLayout.setVisibility(View.VISIBLE);
        lifeSearchShimmerFrameLayout.startShimmer();
        // The card stays hidden until fetchFirstFeature finds an article to show.
        rlFirstArticles.setVisibility(View.GONE);

        // All five requests run in parallel and their callbacks can arrive in any order, which is
        // why showCategories waits for both modules and categories.
        fetchModules();
        fetchCategories();
        fetchFeatured();
        fetchFirstFeature();
        fetchNewArticles();
        // Built synchronously from resources, so the links appear without waiting for any request.
        showHelpfulLinks();
        return root;
    }

    @Override
    public void onIndexNamed(int position, String name) {
        // Negative positions are ignored for every name.
        if (position < 0) return;
        // The name decides which list the position indexes: modules, filteredCategories or
        // helpfulLinks.
        if (name.equals("module")) {
            // One module is selected at a time; its categories replace the shown ones.
            selectedModuleIndex = position;
            // Exactly one module ends up selected: the new one is set and every other is cleared.
            for (int i = 0; i < modules.size(); i++) {
                modules.get(i).setSelected(i == position);
            }
            moduleAdapter.notifyDataSetChanged();
            showCategories();
        } else if (name.equals("sub_articles")) {
            // The selected module's index is passed along with the category id.
            startActivity(ReadSubArticlesActivity.createIntent(getActivity(), filteredCategories.get(position).getCategoryId(), selectedModuleIndex));
        } else if (name.equals("helpful_link")) {
            // The second element of each pair is the address, built from the urls array in
            // showHelpfulLinks.
            HealthUtils.openInChrome(getActivity(), helpfulLinks.get(position).getSecond());
        }
    }

    @Override
    public void onIndexSelected(int position) {
    }
}
