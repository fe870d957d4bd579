package unnamed;

/**
 * A named byte payload tied to its MultipartForm.
 */
class PendingData {
	byte[] data;
	String name;
	final MultipartForm queue;

	PendingData(MultipartForm queue) {
		this.queue = queue;
	}
}
