/*
 * Pairs an article id and title with an element id read from id_element, which has no getter.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

public class ContentReference
{
	@SerializedName("id_cr")
	private int id;

	@SerializedName("title")
	private String title;

	@SerializedName("id_element")
	private String idElement;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
