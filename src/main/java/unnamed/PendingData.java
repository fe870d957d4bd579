package unnamed;

/**
 * A named byte payload tied to its MultipartEntity.
 */
class PendingData {
	byte[] data;
	String name;
	final MultipartEntity queue;

	PendingData(MultipartEntity queue) {
		this.queue = queue;
	}
}
