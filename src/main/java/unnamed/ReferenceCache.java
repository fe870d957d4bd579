/*
 * Caches values by key for callers on several threads. get and put are synchronized, and each
 * first expunges collected weak entries before it reads or writes the strong and weak tiers. A
 * listener receives the key and value for every entry reported by close, and for stale weak
 * entries whose value can still be read. close ends the cache once: it reports the remaining
 * entries and drops both tiers.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Two-tier cache. lruMap holds up to capacity values strongly, and weakRefs holds a weak
 * reference to every value put. A value no longer held by lruMap can still be returned until it is
 * collected.
 */
public class ReferenceCache {
    private final HashMap lruMap;
    private final HashMap weakRefs;
    private ResultCallback listener;
    private ReferenceQueue refQueue;
    private boolean closed;

    public ReferenceCache(int capacity) {
        weakRefs = new HashMap();
        refQueue = new ReferenceQueue();
        closed = false;
        lruMap = new LruMap(this, 16, 0.75F, true, capacity);
    }

    private void notifyEvicted(Object key, Object value) {
        // Nothing is reported when no listener is set or when the key or value is null, so a
        // collected value is never passed on.
        if (listener != null && value != null && key != null) {
            listener.onResult(key, value);
        }
    }

    private void expungeStaleEntries() {
        TaggedWeakReference ref = (TaggedWeakReference) refQueue.poll();
        while (ref != null) {
            // A newer put under the same key keeps its own entry.
            if (weakRefs.get(ref.tag) == ref) {
                weakRefs.remove(ref.tag);
            }
            notifyEvicted(ref.tag, ref.get());
            ref = (TaggedWeakReference) refQueue.poll();
        }
    }

    public synchronized Object get(Object key) {
        expungeStaleEntries();
        Object value = lruMap.get(key);
        // A miss in the strong tier falls back to the weak tier, so a value evicted from lruMap
        // can still be found while something else references it.
        if (value == null) {
            TaggedWeakReference ref = (TaggedWeakReference) weakRefs.get(key);
            value = ref == null ? null : ref.get();
        }
        return value;
    }

    public synchronized Object put(Object key, Object value) {
        Object old;
        // Null keys or values are ignored and null is returned, and both tiers are left untouched.
        if (value == null || key == null) {
            old = null;
        } else {
            expungeStaleEntries();
            lruMap.put(key, value);
            TaggedWeakReference ref = (TaggedWeakReference) weakRefs
                    .put(key, new TaggedWeakReference(key, value, refQueue));
            // The returned value is the one the weak tier held under key before this put, or null
            // if there was none or it had been collected.
            old = ref == null ? null : ref.get();
        }
        return old;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public boolean isClosed() {
        return closed;
    }

    public synchronized void close() {
        if (!closed) {
            closed = true;
            if (lruMap.size() > 0) {
                Set entries = lruMap.entrySet();
                Iterator iter = entries.iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    if (entry != null) {
                        // A value still held in both tiers is passed to the listener twice, once
                        // from each loop.
                        notifyEvicted(entry.getKey(), entry.getValue());
                    }
                }
            }
            lruMap.clear();
            if (weakRefs.size() > 0) {
                Set entries = weakRefs.entrySet();
                Iterator iter = entries.iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    TaggedWeakReference ref = (TaggedWeakReference) entry
                            .getValue();
                    if (ref != null) {
                        notifyEvicted(ref.tag, ref.get());
                    }
                }
            }
            weakRefs.clear();
            // With a fresh queue, references created before close are no longer polled afterwards.
            refQueue = new ReferenceQueue();
        }
    }
}
