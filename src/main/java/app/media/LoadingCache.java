package app.media;

import java.util.HashMap;

class LoadingCache<TKey, TValue> {
	
	/**
	* The internal key/pair entries of value.
	**/
	private HashMap<TKey, TValue> entries = new HashMap<TKey, TValue>();
	
	/**
	* The lock object
	**/
	private Object lock = new Object();

	//region Constructors
	public LoadingCache(final Transform<TKey, String> keyTransform) {
		super();
	}
	//endregion

	public boolean contains(final TKey key) {
		return this.entries.containsKey(key);
	}

	public TValue getOrLoad(
		final TKey key,
		final Transform<TKey, TValue> valueLoader
	) {
		// The check and the load share one lock, so concurrent getOrLoad calls run the loader only
		// once per key.
		synchronized (this.lock) {
			if(contains(key)) {
				final HashMap<TKey, TValue> entries = this.entries;
				MapUtil
					.asMap(entries);
				return entries
					.get(key);
			}
			else {
				/*
				 * Load the new value and cache it.
				 */
				TValue value = valueLoader
					.invoke(key);
				MapUtil
					.setEntry(
						this.entries,
						key,
						value);
				return value;
			}
		}
	}

	/**
	 * Fetches a value if it is present and sets it
	 *as the output.
	 * @param key The key to search on.
	 * @param output Holds the returned item.
	 * @return {@code True} if the value was found and {@code False} otherwise.
	 */
	public boolean fetchIfPresent(
		final TKey key,
		final Holder<TValue> output) {
		
		/*
		* Get the output of the value.
		**/
		final TValue value;
		synchronized (this.lock) {
			final HashMap<TKey, TValue> entries = this.entries;
			MapUtil
				.asMap(entries);
			value = entries
				.get(key);
		}

		// A key mapped to null counts as not found here.
		if(value != null) {
			output.setValue(value);
			return true;
			}
		else {
			// The output is cleared on a miss, so no value from an earlier call is left in it.
			output.setValue(null);
			return false;
		}
	}
}
