package unnamed;

/**
 * The type of ImageAdapter's fourth constructor argument. Callers pass null and nothing is called
 * on it.
 */
public interface ImageSource {
}
