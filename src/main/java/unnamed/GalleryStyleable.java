/*
 * Single-entry attribute array holding galleryItemBackground for styled-attribute lookup.
 */
package unnamed;

public final class GalleryStyleable {
    public static final int[] galleryItemBackgroundAttrs = new int[]{
            android.R.attr.galleryItemBackground
    };
}
