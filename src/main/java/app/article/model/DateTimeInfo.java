/*
 * Nested date value with its time zone; the date stays an unparsed string.
 */
package app.article.model;

import com.google.gson.annotations.SerializedName;

public class DateTimeInfo
{
	@SerializedName("date")
	private String date;

	@SerializedName("timezone_type")
	private int timezoneType;

	@SerializedName("timezone")
	private String timezone;

}
