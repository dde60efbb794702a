/*
 * Holds pool counters and derives figures from them; requests are hits plus misses, and the hit
 * and miss rates are percentages of that total.
 */
package app.media;

public class PoolStats {
	PoolStats() {
	}

	Counter hits = new Counter();
	Counter misses = new Counter();

	Counter activePools = new Counter();
	Counter wastedPadding = new Counter();
	Counter totalRequests = new Counter();
	Counter pendingSize = new Counter();

	public int getActivePools() {
		return this.activePools.get();
	}

	public double getHitRate() {
		// With no requests this divides 0.0 by 0 and yields NaN rather than throwing.
		return (double) this.hits.get() / this.getRequestCount() * 100.0;
	}

	/**
	 * Misses are reduced by the active pool count first; for example 10 requests, 4 misses and 2
	 * active pools give (4 - 2) / 10 * 100 = 20.0.
	 */
	public double getMissRate() {
		return (double) (this.misses.get() - this.activePools.get()) / this.getRequestCount() * 100.0;
	}

	public int getWastedPadding() {
		return this.wastedPadding.get();
	}

	public int getPendingSize() {
		return this.pendingSize.get();
	}

	public int getRequestCount() {
		return this.hits.get() + this.misses.get();
	}

	public int getTotalSize() {
		return this.totalRequests.get();
	}

	public int getTotalPools() {
		return this.activePools.get();
	}

	@Override
	public String toString() {
		return Messages.formatAll("Hits: {0}, Misses: {1}, TotalPools: {2}, ActivePools: {3}, PendingSize: {4}, TotalSize:{5}, WastedPadding: {6}", new Object[] {DoubleFormat.toText(this.getHitRate()), DoubleFormat.toText(this.getMissRate()), IntText.toText(this.getTotalPools()), IntText.toText(this.getActivePools()), IntText.toText(this.getPendingSize()), IntText.toText(this.getTotalSize()), IntText.toText(this.getWastedPadding())});
	}
}
