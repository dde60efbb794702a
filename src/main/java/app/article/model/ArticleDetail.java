/*
 * Full article record exposing the combined body text and the title; the activation date comes in
 * as a nested DateTimeInfo object.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

public class ArticleDetail
{
	@SerializedName("id_cr")
	private int id;

	@SerializedName("title")
	private String title;

	@SerializedName("source")
	private String source;

	/**
	 * Typed Object, so Gson keeps whatever JSON shape arrives here.
	 */
	@SerializedName("content_modification_date")
	private Object contentModificationDate;

	@SerializedName("date_activation")
	private DateTimeInfo dateActivation;

	@SerializedName("body_combine")
	private String bodyCombine;

	public String getBodyCombine() {
		return bodyCombine;
	}

	public String getTitle() {
		return title;
	}
}
