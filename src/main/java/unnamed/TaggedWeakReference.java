/*
 * A weak reference that also carries a tag. When the referent is collected and the reference shows
 * up on the queue, the tag still identifies which entry it belonged to.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class TaggedWeakReference extends WeakReference {
    Object tag;

    public TaggedWeakReference(Object tag, Object referent,
            ReferenceQueue<?> queue) {
        super(referent, queue);
        this.tag = tag;
    }
}
