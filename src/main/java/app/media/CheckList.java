package app.media;

import java.util.ArrayList;

/**
 * The pairs an ICE transport checks, in priority order (RFC 8445 section 6.1.2). Pairs on a
 * relayed local candidate wait aside until their relay permission is in place. Every access is
 * synchronized on the lock passed in.
 */
public class CheckList {
	private Object lock;
	private ArrayList<CandidatePair> pairs = new ArrayList<CandidatePair>();
	private ArrayList<CandidatePair> awaitingRelay = new ArrayList<CandidatePair>();

	public CheckList(Object lock) {
		this.lock = lock;
	}

	/**
	 * Inserts the pair by descending priority. An equal pair already present is kept instead.
	 */
	public boolean add(CandidatePair pair) {
		synchronized (lock) {
			if (find(pair.getLocalCandidate(), pair.getRemoteCandidate()) != null) {
				return false;
			}
			int index = 0;
			while (index < pairs.size() && pairs.get(index).getPriority() >= pair.getPriority()) {
				index++;
			}
			pairs.add(index, pair);
			return true;
		}
	}

	/**
	 * Adds the held pair, or puts the equal pair already present into the holder.
	 */
	public void addOrFind(Holder<CandidatePair> pair) {
		synchronized (lock) {
			CandidatePair existing = find(pair.getValue().getLocalCandidate(), pair.getValue().getRemoteCandidate());
			if (existing != null) {
				pair.setValue(existing);
			} else {
				add(pair.getValue());
			}
		}
	}

	public void addAwaitingRelay(CandidatePair pair) {
		synchronized (lock) {
			awaitingRelay.add(pair);
		}
	}

	/**
	 * The relay now lets the pair's remote address in: the pair moves into the checked pairs.
	 */
	public void onRelayPermission(CandidatePair pair) {
		synchronized (lock) {
			if (awaitingRelay.remove(pair)) {
				add(pair);
			}
		}
	}

	public CandidatePair find(Candidate localCandidate, Candidate remoteCandidate) {
		synchronized (lock) {
			for (CandidatePair pair : pairs) {
				if (pair.matches(localCandidate, remoteCandidate)) {
					return pair;
				}
			}
			return null;
		}
	}

	/**
	 * The highest-priority pair still waiting for its check, or null.
	 */
	public CandidatePair getNextPair() {
		synchronized (lock) {
			for (CandidatePair pair : pairs) {
				if (Equality.isEqual(pair.getState(), CandidatePairState.Waiting)) {
					return pair;
				}
			}
			return null;
		}
	}

	public boolean hasValidPair() {
		synchronized (lock) {
			for (CandidatePair pair : pairs) {
				if (pair.isValid()) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * True when there are pairs and every one of them failed.
	 */
	public boolean allFailed() {
		synchronized (lock) {
			if (pairs.isEmpty()) {
				return false;
			}
			for (CandidatePair pair : pairs) {
				if (!Equality.isEqual(pair.getState(), CandidatePairState.Failed)) {
					return false;
				}
			}
			return true;
		}
	}

	public void clear() {
		synchronized (lock) {
			for (CandidatePair pair : pairs) {
				pair.stopChecking();
			}
			pairs.clear();
			awaitingRelay.clear();
		}
	}
}
