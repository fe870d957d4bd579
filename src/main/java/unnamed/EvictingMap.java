/*
 * Insertion-ordered map capped at 500 entries whose values are paths. On overflow the eldest path
 * is deleted from disk and its key is also dropped from owner.entries.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

class EvictingMap extends LinkedHashMap {
    final FileCacheMap owner;

    EvictingMap(FileCacheMap cache) {
        super();
        owner = cache;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry entry) {
        boolean removed = false;
        if (size() > 500) {
            removed = true;
        }
        if (removed && entry != null) {
            FileTools.getInstance().deleteRecursive((String) entry.getValue());
            owner.entries.remove(entry.getKey());
        }
        return removed;
    }
}
