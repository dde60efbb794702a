/*
 * Wraps the content array of ArticleSummary records; the list is null if content is missing.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleSummaryListResponse
{

	@SerializedName("content")
	private List<ArticleSummary> content;

	public List<ArticleSummary> getContent() {
		return content;
	}
}
