/*
 * Wraps a page of Conversation records read by Gson; getRecordList returns null, not an empty
 * list, when the RecordList key is absent.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConversationListResponse implements Serializable
{
	@SerializedName("RecordList")
	private List<Conversation> recordList;
	@SerializedName("IsPaginationCompleted")
	private boolean isPaginationCompleted;

	public List<Conversation> getRecordList() {
		return recordList;
	}

}
