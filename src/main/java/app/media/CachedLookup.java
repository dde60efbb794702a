/*
 * Thin wrapper over LoadingCache: get defers to getOrLoad with the caller's factory, and put
 * defers to fetchIfPresent with the caller's holder.
 */
package app.media;

/**
 * Provides a map with transparent caching of values.
 */
public class CachedLookup<TKey, TValue> {
	
	private LoadingCache<TKey, TValue> cache;

	public CachedLookup(Transform<TKey, String> keyToString) {
		// The no-argument constructor passes a null key transform through to here.
		cache = new LoadingCache<TKey, TValue>(keyToString);
	}

	public CachedLookup() {
		this(null);
	}

	public TValue get(TKey key, final Transform<TKey, TValue> valueFactory) {
		return cache.getOrLoad(key, new Transform<TKey, TValue>() {

			@Override
			public TValue invoke(TKey key) {
				return valueFactory.invoke(key);
			}
			
		});
	}

	public boolean put(TKey key, Holder<TValue> value) {
		return cache.fetchIfPresent(key, value);
	}
}
