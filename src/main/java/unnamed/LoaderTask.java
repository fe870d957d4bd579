package unnamed;

class LoaderTask extends UploadItemHolder {
	final EditPhotoPage page;

	LoaderTask(EditPhotoPage editPhotoPage) {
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
