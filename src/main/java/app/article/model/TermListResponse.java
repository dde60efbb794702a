/*
 * Wraps the content array of TermCategory records read by Gson.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TermListResponse
{
	@SerializedName("content")
	private List<TermCategory> content;

	public List<TermCategory> getContent() {
		return content;
	}
}
