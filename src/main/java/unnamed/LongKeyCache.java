/*
 * Thin wrapper over a HashMap keyed by boxed longs. put replaces an earlier value for the same
 * key, and get returns null when the key is absent.
 */
package unnamed;

import java.util.HashMap;

/**
 * Map from a long key (a media-store bucket id) to the item built for it.
 */
class LongKeyCache {
	private final HashMap map;

	LongKeyCache(int capacity) {
		map = new HashMap(capacity > 0 ? capacity : 1);
	}

	public Object get(long key) {
		return map.get(Long.valueOf(key));
	}

	public void put(long key, Object value) {
		map.put(Long.valueOf(key), value);
	}
}
