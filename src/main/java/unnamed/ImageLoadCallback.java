/*
 * Implemented by both list adapters, which receive each finished TaskMessage through it.
 */
package unnamed;

public abstract interface ImageLoadCallback {
	public abstract void onImageLoaded(TaskMessage taskMessage);
}
