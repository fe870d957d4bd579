/*
 * Lets the user edit a photo description. The text passed under the "descr" extra is loaded into
 * the edit field, the soft keyboard is forced open, and two outside classes built with this
 * activity handle typing and the two buttons. Those classes can reach the edit field, the counter
 * text and the application object through the static getters.
 */
package com.Meltavex.EditPhoto;

import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quariro.photo.Base.BaseActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import unnamed.AddDescriptionClickListener;
import unnamed.DescriptionTextWatcher;

public class AddDescriptionActivity extends BaseActivity {
	/**
	 * Extra key read in onCreate; the activity starting this screen must use the same key.
	 */
	public static String descriptionExtra = "descr";

	private EditText editText;
	private TextView descriptionText;

	private Button cancelButton;
	private Button okButton;

	private MyApplication app;

	/**
	 * Field initialisers run before onCreate, so both listeners exist by the time onCreate
	 * attaches them; each holds a reference to this activity.
	 */
	private TextWatcher textWatcher = new DescriptionTextWatcher(this);

	private View.OnClickListener clickListener = new AddDescriptionClickListener(this);

	public static EditText getEditText(
			final AddDescriptionActivity addDescriptionActivity) {
		return addDescriptionActivity.editText;
	}

	public static TextView getDescriptionText(
			final AddDescriptionActivity addDescriptionActivity) {
		return addDescriptionActivity.descriptionText;
	}

	public static MyApplication getApp(
			final AddDescriptionActivity addDescriptionActivity) {
		return addDescriptionActivity.app;
	}

	private void showSoftKeyboard() {
		final InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, rather than
			// closing when focus moves.
			inputMethodManager.showSoftInput(this.editText, InputMethodManager.SHOW_FORCED);
		}
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		this.restoreOrientation();
		this.setContentView(R.layout.photo_adddescription_layout);
		this.app = MyApplication.fromApplication(this.getApplication());
		(this.cancelButton = (Button) this.findViewById(R.id.add_des_cancel))
				.setFocusable(false);
		this.cancelButton.setFocusableInTouchMode(false);
		(this.okButton = (Button) this.findViewById(R.id.add_des_ok))
				.setFocusable(false);
		this.okButton.setFocusableInTouchMode(false);
		this.descriptionText = (TextView) this.findViewById(R.id.add_des_text);
		(this.editText = (EditText) this.findViewById(R.id.add_des_edit))
				.requestFocus();
		this.editText.setFocusable(true);
		this.cancelButton.setOnClickListener(this.clickListener);
		this.okButton.setOnClickListener(this.clickListener);
		// The watcher is attached before setText below, so it also sees the initial description
		// and can update the counter text for it.
		this.editText.addTextChangedListener(this.textWatcher);
		final Intent intent = this.getIntent();
		if (intent != null) {
			final CharSequence text = intent.getExtras().getCharSequence(
					descriptionExtra);
			this.editText.setText(text);
		}
		this.showSoftKeyboard();
	}
}
