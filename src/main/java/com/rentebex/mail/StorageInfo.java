package com.rentebex.mail;

import android.os.Environment;
import android.os.StatFs;

import java.security.MessageDigest;

/**
 * Free space on the external storage and the checksum sent with an activation request.
 */
public final class StorageInfo {
	/** Bytes available to the app on the external storage; 0 when it can't be read. */
	public static long getAvailableSpace() {
		try {
			return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Hex SHA-256 of the activation fields joined by '|'; only the licence server checks it. */
	public static String checksum(String imei, String mcc, String model, String timestamp) {
		try {
			// Null fields are joined as the text null; fields a, b, c, d hash the string a|b|c|d.
			byte[] d = MessageDigest.getInstance("SHA-256")
					.digest((imei + "|" + mcc + "|" + model + "|" + timestamp).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// Each byte gives two lowercase hex digits, so the result is always 64 characters.
			for (byte b : d)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
