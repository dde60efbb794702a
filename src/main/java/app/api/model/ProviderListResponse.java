/*
 * Wraps a page of Provider records plus a status string and an untyped message. Its pagination key
 * is lowercase "isPaginationCompleted", unlike the "IsPaginationCompleted" that
 * ConversationListResponse reads.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProviderListResponse
{

	@SerializedName("message")
	private Object message;

	@SerializedName("status")
	private String status;

	@SerializedName("RecordList")
	private List<Provider> recordList;

	@SerializedName("isPaginationCompleted")
	private boolean isPaginationCompleted;

	public List<Provider> getRecordList() {
		return recordList;
	}

	public boolean isPaginationCompleted() {
		return isPaginationCompleted;
	}
}
