/*
 * Bounds a LinkedHashMap at capacity: once an insertion makes the size exceed it, the eldest entry
 * is dropped, which is the least recently used one when accessOrder is true.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap extends LinkedHashMap {
	final ReferenceCache cache;
	final int capacity;

	LruMap(ReferenceCache cache, int initialCapacity, float loadFactor, boolean accessOrder,
			int capacity) {
		super(initialCapacity, loadFactor, accessOrder);
		this.cache = cache;
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > capacity;
	}
}
;
