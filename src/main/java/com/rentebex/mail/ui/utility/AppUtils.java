/*
 * Chooses one SDKDependentUtils implementation when the class loads, by API level 5 and above
 * versus lower, and shares that single instance through getSdkUtils.
 */
package com.rentebex.mail.ui.utility;

import android.os.Build;
import android.util.Log;

public class AppUtils {

	private static SDKDependentUtils sdkUtils;

	static {

		String className = Integer.parseInt(Build.VERSION.SDK) >= 5 ? "com.rentebex.mail.ui.utility.EclairSDKDependentUtils" : "com.rentebex.mail.ui.utility.LowestSDKDependentUtils";

		try {
			sdkUtils = (SDKDependentUtils) Class.forName(className).newInstance();
		} catch (Exception e) {
			// Any failure to load or create the class falls back to the lowest implementation, so
			// sdkUtils is set before logging.
			sdkUtils = new LowestSDKDependentUtils();
		} finally {
			Log.d("AppUtils", "SDK depended utils: " + sdkUtils);
		}

	}

	public static SDKDependentUtils getSdkUtils() {
		return sdkUtils;
	}

}
