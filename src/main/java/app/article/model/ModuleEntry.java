/*
 * A module within a division, plus a selection flag that callers toggle with setSelected.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

public class ModuleEntry
{
	@SerializedName("id_division")private String divisionId;
	@SerializedName("id_module")private String moduleId;


	@SerializedName("native_term")private String nativeTerm;
	@SerializedName("name_division")private String divisionName;
	@SerializedName("name_module")private String moduleName;


	private boolean selected = false;

	/**
	 * The argument order differs from the field order: moduleId comes first and divisionId last,
	 * so swapped arguments would store the wrong ids without any error. With no no-arg
	 * constructor, Gson builds instances without running this constructor or the field
	 * initializer, and selected still starts false.
	 */
	public ModuleEntry(String moduleId, String nativeTerm, String divisionName, String moduleName,String divisionId) {
		this.moduleId = moduleId;
		this.nativeTerm = nativeTerm;
		this.divisionName = divisionName;
		this.moduleName = moduleName;
		this.divisionId = divisionId;

	}

	public String getModuleId() {
		return moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected=selected;
	}
}
