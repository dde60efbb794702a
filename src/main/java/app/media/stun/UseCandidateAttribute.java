package app.media.stun;

import app.media.DataBuffer;

/**
 * USE-CANDIDATE attribute (no body): the controlling agent nominates the pair.
 */
public class UseCandidateAttribute extends StunAttribute {
	public UseCandidateAttribute() {
	}

	@Override
	public int getType() {
		return useCandidateType();
	}

	@Override
	protected int getLength() {
		return 0;
	}

	@Override
	protected void writeBody(DataBuffer buffer, int offset) {
	}

	@Override
	public String toString() {
		return "USE-CANDIDATE";
	}
}
