/*
 * Switches between two presenters in one activity: the picker, with page code 10, and the flip
 * view, with page code 20. It opens on the picker at position 0, and activity results go to the
 * picker while it is active. Back from the flip view returns to the picker at the flip view's
 * position; back from the picker finishes through the picker.
 */
package com.Meltavex.EditPhoto;

import android.content.Intent;
import android.os.Bundle;

import com.quariro.photo.Base.MonitoredActivity;

import unnamed.BasePresenter;
import unnamed.EditPhotoPage;
import unnamed.Gallery3DPage;

public class Gallery3DActivity extends MonitoredActivity {
	private BasePresenter activeController;

	private Gallery3DPage flipController;
	private EditPhotoPage pickerController;

	@Override
	public void releaseResources() {
		
	}

	/**
	 * Does nothing if the flip view is already active. Marking it selected makes a later
	 * showPicker call refuse to switch unless it is forced.
	 */
	public void showFlip(final int position, final boolean selected) {
		if (this.activeController != null && this.activeController.getPageCode() == 20) {
			return;
		}
		this.flipController = new Gallery3DPage(this,position);
		this.flipController.selected = true;
		this.activeController = this.flipController;
		this.activeController.setPageCode(20);
	}

	/**
	 * Refuses when the picker is already active, or while a selected flip view exists and force is
	 * false; onBackPressed passes force true to get past that second check.
	 */
	public void showPicker(final int position, final boolean force) {
		if (this.activeController != null && this.activeController.getPageCode() == 10) {
			return;
		}
		if (this.flipController != null && this.flipController.selected && !force) {
			return;
		}
		this.pickerController = new EditPhotoPage(this,position, null);
		this.activeController = this.pickerController;
		this.activeController.setPageCode(10);
	}

	@Override
	public void pauseViews() {
		super.pauseViews();
	}

	@Override
	public void resumeViews() {
		super.resumeViews();
	}

	/**
	 * The listener is given the presenter before its reference is dropped, so it can still use it.
	 */
	public void hidePicker() {
		if (this.pickerController != null) {
			this.notifyListener(this.pickerController);
			this.pickerController = null;
			return;
		}
	}

	public void hideFlip() {
		if (this.flipController != null) {
			this.notifyListener(this.flipController);
			this.flipController = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (this.activeController != null && this.activeController.getPageCode() == 10) {
			this.pickerController.handleActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (this.activeController == null) {
			super.onBackPressed();
			return;
		}
		if (this.activeController.getPageCode() == 10) {
			this.pickerController.finishWithResult();
		} else {
			// Only page codes 10 and 20 are set in this class, so any active page other than 10 is
			// the flip view, and its position is used to reopen the picker there.
			this.showPicker(this.flipController.getPosition(), true);
		}
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		restoreOrientation();

		this.pickerController = new EditPhotoPage(this,0,null);
		this.activeController = this.pickerController;
		this.activeController.setPageCode(10);
	}
}
