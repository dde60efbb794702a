/*
 * Describes a provider from a list response and adds a selection flag that callers toggle with
 * setSelected.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public class Provider
{
	@SerializedName("FirstName")
	private String firstName;

	@SerializedName("LastName")
	private String lastName;

	@SerializedName("Description")
	private String description;

	/**
	 * The picture text is stored and returned exactly as received; nothing here decodes it.
	 */
	@SerializedName("ProfilePicBase64String")
	private String profilePicBase64String;

	@SerializedName("Id")
	private int id;


	private boolean selected=false;

	public String getDescription() {
		return description;
	}

	public String getFirstName() {
		return firstName;
	}

	public int getId() {
		return id;
	}

	public String getLastName() {
		return lastName;
	}

	public String getProfilePicBase64String() {
		return profilePicBase64String;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
