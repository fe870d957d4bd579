package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Drops the eldest entry once size exceeds capacity; in access order, that is the least recently
 * used.
 */
class LruMap extends LinkedHashMap {
	final ReferenceCache cache;
	final int capacity;

	LruMap(ReferenceCache itemCache, int initialCapacity, float loadFactor, boolean first,
			int capacity) {
		super(initialCapacity, loadFactor, first);
		cache = itemCache;
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > capacity;
	}
}
;
