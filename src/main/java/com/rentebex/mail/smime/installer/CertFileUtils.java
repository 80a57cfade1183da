package com.rentebex.mail.smime.installer;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for the S/MIME certificate store.
 */
public class CertFileUtils {

	/** The whole file, or null when it cannot be read. */
	public static byte[] readFileBytes(File file) {
		// The stream is closed on both paths, and a missing or unreadable file gives null rather
		// than an exception.
		try (InputStream in = new FileInputStream(file)) {
			return IOUtils.toByteArray(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}
}
