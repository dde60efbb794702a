/*
 * List-level view of an article: title, teaser and first feature image. The id_cr key is typed
 * String here, while ArticleDetail, ArticleSummary and ContentReference read the same key as int.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

public class Article
{
	@SerializedName("id_cr")
	private String id;

	@SerializedName("title")
	private String title;

	@SerializedName("feature_1_image")
	private String feature1Image;

	@SerializedName("teaser")
	private String teaser;





	public String getFeature1Image() {
		return feature1Image;
	}

	public String getId() {
		return id;
	}

	public String getTeaser() {
		return teaser;
	}

	public String getTitle() {
		return title;
	}
}
