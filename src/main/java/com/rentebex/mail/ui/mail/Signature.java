/*
 * Shows the saved signature in an edit field, and save() writes the field back to the same shared
 * preferences entry; the save and cancel buttons get their own listeners.
 */
package com.rentebex.mail.ui.mail;

import android.os.Bundle;
import android.widget.EditText;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.LockActivity;

/**
 * Edits the signature that the composer appends to new messages.
 */
public class Signature extends LockActivity {
	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_signature);
		setContentView(R.layout.signature_edit);
		text = (EditText) findViewById(R.id.signature_text);
		// Mode 0 is private storage, and the field starts empty when nothing has been saved.
		text.setText(getSharedPreferences("preference_signature", 0).getString("preference_signature_content", ""));
		findViewById(R.id.save).setOnClickListener(new SignatureSaveClickListener(this));
		findViewById(R.id.cancel).setOnClickListener(new SignatureCancelClickListener(this));
	}

	void save() {
		getSharedPreferences("preference_signature", 0).edit()
				.putString("preference_signature_content", text.getText().toString()).commit();
	}
}
