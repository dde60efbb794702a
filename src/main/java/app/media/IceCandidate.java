package app.media;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.media.sdp.ice.CandidateAttribute;

/**
 * A candidate as signalled between peers: the SDP candidate attribute and the index of the media
 * description it belongs to. Serialized as JSON {"candidate": "candidate:...", "sdpMLineIndex": n}.
 */
public class IceCandidate {
	private CandidateAttribute sdpCandidate;
	private int mediaIndex;
	private boolean endOfCandidates;

	public IceCandidate() {
	}

	public CandidateAttribute getSdpCandidate() {
		return sdpCandidate;
	}

	public void setSdpCandidate(CandidateAttribute value) {
		sdpCandidate = value;
	}

	public int getMediaIndex() {
		return mediaIndex;
	}

	public void setMediaIndex(int value) {
		mediaIndex = value;
	}

	/**
	 * Marks the end of the candidates of a stream rather than a candidate.
	 */
	public boolean isEndOfCandidates() {
		return endOfCandidates;
	}

	public void setEndOfCandidates(boolean value) {
		endOfCandidates = value;
	}

	public String toJson() {
		JsonObject json = new JsonObject();
		String text = sdpCandidate == null ? "" : sdpCandidate.toString();
		json.addProperty("candidate", text.startsWith("a=") ? text.substring(2) : text);
		json.addProperty("sdpMLineIndex", mediaIndex);
		return json.toString();
	}

	/**
	 * Null when the text is not a candidate in that form.
	 */
	public static IceCandidate parse(String json) {
		try {
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			IceCandidate candidate = new IceCandidate();
			candidate.setMediaIndex(object.get("sdpMLineIndex").getAsInt());
			String text = object.get("candidate").getAsString();
			if (text.startsWith("a=")) {
				text = text.substring(2);
			}
			if (text.startsWith("candidate:")) {
				text = text.substring("candidate:".length());
			}
			if (text.length() == 0) {
				candidate.setEndOfCandidates(true);
			} else {
				candidate.setSdpCandidate(CandidateAttribute.parse(text));
			}
			return candidate;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return toJson();
	}
}
