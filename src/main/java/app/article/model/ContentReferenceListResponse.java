/*
 * Wraps the content array of ContentReference records read by Gson.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentReferenceListResponse
{
	@SerializedName("content")
	private List<ContentReference> content;

	public List<ContentReference> getContent() {
		return content;
	}
}
