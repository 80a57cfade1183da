/*
 * Resolves a file location from a path or URI, decrypts that file into a new temporary file in the
 * app's cache directory, and returns the temporary path. On any failure, or if the decrypted file
 * is empty, the resolved source path is returned instead; an unknown type returns null.
 */
package com.rentebex.mail.engine.provision;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TempFileResolver {

	public static String resolveToTempPath(
			Context context, int type, Uri uri, String path) {
		String filePath = null;
		// Type 0 uses path as given, 1 the first URI path segment, 2 the full URI path.
		switch (type) {
		case 0:
		{
			filePath = path;
			break;
		}
		case 1:
		{
            filePath = uri.getPathSegments().get(0);
			break;
		}
		case 2:
		{
			filePath = uri.getPath();
			break;
		}
		default:
			return null;
		}

		// decrypt to temp file
		File file = new File(filePath);

		FileInputStream fin = null;
		FileOutputStream fout = null;
		File tempFile = null;
		try {
			fin = new FileInputStream(file);

			// The source extension becomes the temp suffix, e.g. "report.pdf" gives ".pdf"; with
			// no dot the null suffix makes createTempFile use ".tmp".
			int dotIndex = file.getName().lastIndexOf(".");
			String fileExtension = dotIndex >= 0
					? file.getName().substring(dotIndex) : null;
			tempFile = File.createTempFile(
					"temp", fileExtension, context.getCacheDir());
			fout = new FileOutputStream(tempFile);

			// decrypt stream into temp file
			SecureStore.decryptStream(fin, fout);

			if (tempFile != null && tempFile.length() > 0
					&& !TextUtils.isEmpty(tempFile.getPath())) {
				// set temp file
				filePath = tempFile.getPath();
			}
		} catch (Exception e)
		{ // ignore error and return original path
		}
		finally {
			// Closing runs even after an error; close failures are ignored and do not change the
			// returned path.
			try {
				if (fin != null) {
					fin.close();
				}
				if (fout != null) {
					fout.flush();
					fout.close();
				}
			} catch (IOException ignore) {
			}
		}
		return filePath;
	}

}
