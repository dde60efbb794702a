/*
 * Wraps a MemberProfile under the record key; the record is null if that key is missing, and
 * setRecord can replace it.
 */
package app.member.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberProfileResponse implements Serializable
{
	@SerializedName("record")
	private MemberProfile record;

	public MemberProfile getRecord() {
		return record;
	}

	public void setRecord(MemberProfile record) {
		this.record = record;
	}


}
