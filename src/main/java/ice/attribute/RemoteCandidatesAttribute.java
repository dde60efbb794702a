/*
 * Holds a list of remote candidates. parse reads the value as a flat run of tokens and hands each
 * group of three to RemoteCandidate.parse. valueString joins the candidates' text forms with
 * spaces, giving the same flat run back.
 */
package ice.attribute;

import app.media.ArrayLengths;
import app.media.ArrayUtil;
import app.media.Messages;
import app.sdp.Attribute;
import app.sdp.AttributeType;

import java.util.ArrayList;

public class RemoteCandidatesAttribute extends Attribute {

	private RemoteCandidate[] candidates;

	/**
	 * Private, so instances come only from parse, which always sets the candidate array.
	 */
	private RemoteCandidatesAttribute() {
		super.setType(AttributeType.IceRemoteCandidatesAttribute);
	}

	public static RemoteCandidatesAttribute parse(String value) {
		String[] parts = Messages.split(value, new char[] {});
		ArrayList<RemoteCandidate> list = new ArrayList<RemoteCandidate>();
		// Each candidate is a triple of component id, address and port
		for (int i = 0; i < ArrayLengths.objectLength(parts); i += 3) {
			// With "1 a 5000 2 a 5001" there are six tokens. i takes the values 0 and 3, so the
			// slices "1 a 5000" and "2 a 5001" each become one candidate.
			RemoteCandidate candidate = RemoteCandidate.parse(Messages.join(" ", ArrayUtil.slice(parts, i, 3)));
			list.add(candidate);
		}
		RemoteCandidatesAttribute att = new RemoteCandidatesAttribute();
		att.setCandidates(list.toArray(new RemoteCandidate[0]));
		return att;
	}

	private void setCandidates(RemoteCandidate[] candidates) {
		this.candidates = candidates;
	}

	public RemoteCandidate[] getCandidates() {
		return candidates;
	}

	@Override
	protected String valueString() {
		// Each candidate already writes itself as "id address port", so joining them with spaces
		// gives the flat triple sequence that parse reads.
		String[] items = new String[ArrayLengths.objectLength(this.getCandidates())];
		for (int i = 0; i < ArrayLengths.objectLength(this.getCandidates()); i++) {
			RemoteCandidate candidate = this.getCandidates()[i];
			items[i] = candidate.toString();
		}
		return Messages.join(" ", items);
	}
}
