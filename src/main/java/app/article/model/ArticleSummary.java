/*
 * Short article record for listings, with an int id and a title; its nested activation date has no
 * getter.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

public class ArticleSummary
{

	@SerializedName("id_cr")
	private int id;

	@SerializedName("title")
	private String title;

	@SerializedName("date_activation")
	private DateTimeInfo dateActivation;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
