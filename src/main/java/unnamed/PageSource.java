package unnamed;

/**
 * The type of EditPhotoPage's third constructor argument. Callers pass null and nothing
 * is called on it.
 */
public interface PageSource {
}
