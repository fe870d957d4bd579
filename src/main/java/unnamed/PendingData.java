package unnamed;

/**
 * A named byte payload tied to its MultipartForm.
 */
class PendingData {
	byte[] data;
	String name;
	final MultipartForm form;

	PendingData(MultipartForm form) {
		this.form = form;
	}
}
