/*
 * Holds five reason strings keyed by reason codes; with no accessors, Gson reflection alone fills
 * or writes them.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;

public class CancelReasons {

@SerializedName("no_need_it")
private String noNeedIt;

@SerializedName("frustrating")
private String frustrating;

@SerializedName("created_by_accident")
private String createdByAccident;

@SerializedName("wait_too_long")
private String waitTooLong;

@SerializedName("other")
private String other;

}
