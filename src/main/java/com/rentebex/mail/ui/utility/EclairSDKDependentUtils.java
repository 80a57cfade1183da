/*
 * Adds the no-suggestions flag to an EditText's existing input type bits, and does nothing for a
 * null field.
 */
package com.rentebex.mail.ui.utility;

import android.widget.EditText;

public class EclairSDKDependentUtils implements SDKDependentUtils {

	@Override
	public void disableSuggestions(EditText et) {
		if (et != null) {
			et.setInputType(et.getInputType() | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
	}

}
