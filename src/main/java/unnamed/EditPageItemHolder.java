/*
 * UploadItemHolder for EditPhotoPage. Its release passes the held item to the page's
 * notifyItemChanged and frees nothing.
 */
package unnamed;

class EditPageItemHolder extends UploadItemHolder {
	final EditPhotoPage page;

	EditPageItemHolder(EditPhotoPage editPhotoPage) {
		page = editPhotoPage;
	}

	/**
	 * Releasing tells the page the held item changed so it can refresh.
	 */
	public void release() {
		page.notifyItemChanged(getItem());
	}
}
;
