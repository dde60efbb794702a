/*
 * Wraps the content array of ModuleEntry records read by Gson.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModuleListResponse
{
	@SerializedName("content")
	private List<ModuleEntry> content;

	public List<ModuleEntry> getContent() {
		return content;
	}
}
