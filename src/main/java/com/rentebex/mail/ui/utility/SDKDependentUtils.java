/*
 * Declares the text-field operation whose implementation is chosen by platform API level.
 */
package com.rentebex.mail.ui.utility;

import android.widget.EditText;

public interface SDKDependentUtils {

	void disableSuggestions(EditText et);

}
