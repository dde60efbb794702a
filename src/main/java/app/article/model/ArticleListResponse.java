/*
 * Wraps the content array of Article records read by Gson.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleListResponse
{
	@SerializedName("content")
	private List<Article> content;
	public List<Article> getContent() {
		return content;
	}
}
