/*
 * A category within a module, read from the content list of TermListResponse; the category id,
 * module id and category name have getters, while the native term and module name do not.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

public class TermCategory
{
	@SerializedName("id_category")
	private String categoryId;

	@SerializedName("id_module")
	private String moduleId;

	@SerializedName("natve_term")
	private String nativeTerm;

	@SerializedName("name_category")
	private String categoryName;

	@SerializedName("name_module")
	private String moduleName;

	public String getCategoryId() {
		return categoryId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
