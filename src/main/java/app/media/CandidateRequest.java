package app.media;

/**
 * A remote candidate waiting to be applied to a connection, and the promise of its outcome.
 */
public class CandidateRequest extends RejectedPromise<IceCandidate> {
	private IceCandidate candidate;

	public CandidateRequest(IceCandidate candidate) {
		this.candidate = candidate;
	}

	public IceCandidate getCandidate() {
		return candidate;
	}
}
