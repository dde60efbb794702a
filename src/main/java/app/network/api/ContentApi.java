/*
 * Retrofit declaration of the content endpoints under api_content/common, which ApiClient turns
 * into the proxy held in ApiClient.api. Each method sends its map as a form-encoded POST body and
 * returns an unstarted Call, whose JSON reply Gson parses into the named response type.
 */
package app.network.api;

import app.article.model.ArticleDetailListResponse;
import app.article.model.ArticleListResponse;
import app.article.model.ArticleSummaryListResponse;
import app.article.model.ContentReferenceListResponse;
import app.article.model.ModuleListResponse;
import app.article.model.TermListResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ContentApi {

    @FormUrlEncoded
    @POST("api_content/common/read.php")
    Call<ContentReferenceListResponse> fetchContent(@FieldMap HashMap<String, String> map);

    /**
     * Only this method takes Object values. Retrofit turns each one into a form field by string
     * conversion, and a null key or value in any of these maps makes Retrofit throw before the
     * request is sent.
     */
    @FormUrlEncoded
    @POST("api_content/common/read_one.php")
    Call<ArticleDetailListResponse> fetchOne(@FieldMap HashMap<String, Object> map);

    @FormUrlEncoded
    @POST("api_content/common/read_cat.php")
    Call<TermListResponse> fetchCategories(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api_content/common/read_new.php")
    Call<ArticleSummaryListResponse> fetchNews(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api_content/common/read_ftr.php")
    Call<ArticleListResponse> fetchFooter(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api_content/common/read_mod.php")
    Call<ModuleListResponse> fetchModules(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api_content/common/read_nfy.php")
    Call<ArticleListResponse> fetchNotifications(@FieldMap HashMap<String, String> map);
}
