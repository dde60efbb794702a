package app.media;

import java.util.ArrayList;

/**
 * Keeps candidates ordered from highest to lowest priority. Every access is synchronized on the
 * lock passed in, so callers sharing that lock are serialized with this list.
 */
class CandidateList {
	private ArrayList<Candidate> candidates = new ArrayList<Candidate>();
	
	private Object lock;
	public CandidateList(Object lock) {
		this.lock = lock;
	}
	
	public boolean add(Candidate candidate) {
		synchronized (lock) {
			// insert candidates at the appropriate place
			for (int i = 0; i < ListUtils.getCount(candidates); i++) {
				ListUtils.toList(candidates);
				Candidate c = candidates.get(i);
				// If an equal candidate is met before the insertion point, add returns false and
				// onAdded is not called.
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
		    // Each candidate gets onRemoved before the list is emptied.
		    for (Candidate candidate : candidates) {
		    	candidate.onRemoved();
		    }
		    candidates.clear();
		}
	}
	
	public Candidate findMatch(Endpoint local, Endpoint remote) {
		synchronized (lock) {
			for (Candidate candidate : candidates) {
				if (candidate.matches(local, remote)) {
					return candidate;
				}
			}			
			return null;
		}
	}
	
	public Candidate[] toArray() {
		synchronized (lock) {
			return candidates.toArray(new Candidate[0]);
		}
	}
	
	public Candidate findSucceeded() {
		synchronized (lock) {
			for (Candidate candidate : candidates) {
				// Returns the first match in priority order, so the highest-priority succeeded
				// candidate wins.
				if (candidate.isValid() && Equality.areEqual(candidate.getCheckState(), CheckState.Succeeded)) {
					return candidate;
				}
			}
			return null;
		}
	}
}
