/*
 * Wraps the content array of ArticleDetail records; getContent returns null when that key is
 * absent.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleDetailListResponse
{
	@SerializedName("content")
	private List<ArticleDetail> content;

	public List<ArticleDetail> getContent() {
		return content;
	}
}
