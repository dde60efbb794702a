/*
 * Keeps candidate pairs sorted by descending priority, guarded by a lock the caller supplies and
 * may share. add and clear fire each pair's onAdded and onRemoved hooks, and the finders scan in
 * priority order.
 */
package app.media;

import java.util.ArrayList;

class CandidateList {
	private ArrayList<CandidatePair> candidates = new ArrayList<CandidatePair>();
	
	private Object lock;
	public CandidateList(Object lock) {
		this.lock = lock;
	}
	
	/**
	 * Inserts before the first pair whose priority is at most the new one's. For example,
	 * priorities 100 and 50 plus a new 70 give 100, 70, 50, and a tie goes ahead of the existing
	 * pair. An equal pair met before that point returns false without calling onAdded.
	 */
	public boolean add(CandidatePair candidate) {
		synchronized (lock) {
			// insert candidates at the appropriate place
			for (int i = 0; i < ListUtils.size(candidates); i++) {
				ListUtils.toList(candidates);
				CandidatePair c = candidates.get(i);
				if (candidate.equals(c)) {
					return false;
				} else if (c.getPriority() <= candidate.getPriority()) {
					ListUtils.insert(candidates, i, candidate);
					candidate.onAdded();
					return true;
				}
			}
			
			// lowest priority
			candidates.add(candidate);
			candidate.onAdded();
			return true;
		}
	}

	public void clear() {
		synchronized (lock) {
		    for (CandidatePair candidate : candidates) {
		    	candidate.onRemoved();
		    }
		    candidates.clear();
		}
	}
	
	public CandidatePair find(Candidate local, Candidate remote) {
		synchronized (lock) {
			for (CandidatePair candidate : candidates) {
				if (candidate.matches(local, remote)) {
					return candidate;
				}
			}			
			return null;
		}
	}
	
	public CandidatePair[] toArray() {
		synchronized (lock) {
			return candidates.toArray(new CandidatePair[0]);
		}
	}
	
	/**
	 * Because the scan runs in list order, this returns the highest-priority pair that is both
	 * valid and Succeeded, or null.
	 */
	public CandidatePair findSucceeded() {
		synchronized (lock) {
			for (CandidatePair candidate : candidates) {
				if (candidate.isValid() && Equality.areEqual(candidate.getState(), CandidatePairState.Succeeded)) {
					return candidate;
				}
			}
			return null;
		}
	}
}
