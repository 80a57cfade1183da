package com.rentebex.mail.ui.utility;

import android.widget.EditText;

/**
 * Fallback for API levels below 5 and for any failed load; suggestions stay enabled.
 */
public class LowestSDKDependentUtils implements SDKDependentUtils {

	@Override
	public void disableSuggestions(EditText et) {
		// does nothing on the lowest SDK.
	}

}
