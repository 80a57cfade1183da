/*
 * Encrypts and decrypts message bodies and streams with a DES key stored as a serialized object
 * file. init must run first: it sets up the settings store and loads or creates the key. Value
 * encryption also needs the provisioned policy's policyEnforced flag, while the stream methods
 * need only the key. On a missing key or any cipher failure, the methods hand data back unchanged
 * instead of throwing; only stream I/O errors propagate.
 */
package com.rentebex.mail.engine.provision;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;

import org.apache.http.util.EncodingUtils;

public class SecureStore {

	/**
	 * Cached after the first successful load or creation, and then used by every method without
	 * reloading.
	 */
	private static Key secretKey;
	private static LockPasswordStore settings;

	/**
	 * This method init SecureStore.
	 */
	public static synchronized void init(Context context) {
		if (settings == null) {
			// Initialize Setting Store access
			settings = LockPasswordStore.getInstance(context);
		}

		// A key is generated only when none is cached and loadKey fails. It is then serialized to
		// the private secure directory so it can be read back later.
		if (secretKey == null && !loadKey()) {
			// reading key failed, create a new one
			File keyFile = new File(context.getDir("secure", Context.MODE_PRIVATE) + File.separator + "SecretKey.ser");
			try {
				KeyGenerator keyGen = KeyGenerator.getInstance("DES");

				/* Create the key */
				final SecureRandom secureRandom = new SecureRandom();
				keyGen.init(secureRandom);
				secretKey = keyGen.generateKey();

				/* Save the Secret Key to file for later usage */
				ObjectOutputStream oos = new ObjectOutputStream(
						new FileOutputStream(keyFile));
				oos.writeObject(secretKey);
				oos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void encryptValues(ContentValues values) {
		// Only the body entry is replaced. With no body or with the policy not enforced, values
		// are left untouched.
		if (values.containsKey("body") && isEncryptionEnabled()) {
			// encrypt body
			final String encrypted = encryptString(values.getAsString("body"));
			values.put("body", encrypted);
		}
	}

	/**
	 * With encryption off, the input is returned as is, even null. With it on, null gives null.
	 */
	public static String decryptIfEnabled(String plainText) {
		if (!isEncryptionEnabled()) {
			return plainText;
		} else if (plainText != null) {
			return decryptString(plainText);
		}

		return null;
	}

	private static String encryptString(String plainText) {
		byte[] cipherText = null;
		// Without a key, the text is returned unencrypted.
		if (!loadKey()) {
			// cannot encrypt, store as plain text
			return plainText;
		}

		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			// Null or empty text leaves cipherText null, so the input comes back unchanged.
			if (!TextUtils.isEmpty(plainText)) {
				cipherText = cipher.doFinal(plainText.getBytes());
			}
		} catch (Exception e) {
			// stored as plain text
			return plainText;
		}

		if (cipherText == null || cipherText.length <= 0) {
			return plainText;
		}

		// return raw bytes as string
		String encrypted = EncodingUtils.getString(cipherText,
				"Latin-1");
		return encrypted;
	}

	/**
	 * Decrypts text produced by encryptString.
	 */
	private static String decryptString(String encryptedText) {
		byte[] clearText = null;

		if (!loadKey()) {
			// not encrypted
			return encryptedText;
		}

		// Any cipher failure, such as bad padding, returns the input as is.
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			if (!TextUtils.isEmpty(encryptedText)) {
				// Latin-1 maps each byte 0–255 to exactly one char and back. For example, byte
				// 0xE9 becomes U+00E9, so the string built by encryptString yields the same cipher
				// bytes here.
				byte[] rawBytes = EncodingUtils.getBytes(
						encryptedText, "Latin-1");
				clearText = cipher.doFinal(rawBytes);
			}
		} catch (Exception e) {
			// stored as plain text
			return encryptedText;
		}

		if (clearText == null || clearText.length <= 0) {
			return encryptedText;
		}

		// convert bytes back to string
		String plain = new String(clearText);
		return plain;
	}

	public static String resolveFilePath(Context context, int type, Uri uri, String attachmentPath) {
		// Returns null below API level 8 or when the resolver throws VerifyError, so callers must
		// handle null.
		if (isCipherSupported()) {
			try {
				return TempFileResolver.resolveToTempPath(context, type, uri, attachmentPath);
			} catch (VerifyError e) {
			}
		}
		return null;
	}

	public static void encryptStream(InputStream in, OutputStream out)
			throws IOException {
		// cryptStream returns false before reading anything, so the plain copy still sees the
		// whole input.
		if (!cryptStream(in, out, Cipher.ENCRYPT_MODE)) {
			copyStream(in, out);
		}
	}

	public static void decryptStream(FileInputStream in, OutputStream out)
			throws IOException {
		if (!cryptStream(in, out, Cipher.DECRYPT_MODE)) {
			copyStream(in, out);
		}
	}

	public static boolean cryptStream(InputStream in, OutputStream out,
			int cryptMode) throws IOException {
		if (!loadKey()) {
			// cannot encrypt
			return false;
		}

		// encrypt and send output
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(cryptMode, secretKey);
		} catch (Exception e) {
			// ignore exception, treat it as copy operation
			return false;
		}

		// CipherOutputStream writes the final padded block only on close, so the close below is
		// needed for the last partial block. Closing it also closes out.
		CipherOutputStream cryptOut = new CipherOutputStream(out, cipher);

		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) >= 0) {
			cryptOut.write(buffer, 0, count);
			cryptOut.flush();
		}

		if (cryptOut != null) {
			cryptOut.flush();
			cryptOut.close();
		}

		return true;
	}

	/**
	 * Simple stream copy operation
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		// plain copy
		byte[] buffer = new byte[4096];
		int count;
		// Unlike cryptStream, this leaves both streams open.
		while ((count = in.read(buffer)) >= 0) {
			out.write(buffer, 0, count);
			out.flush();
		}
	}

	public static boolean loadKey() {
		if (secretKey != null) {
			return true;
		}

		try {
			File keyFile = new File(
					"/data/data/com.rentebex.mail/app_secure/SecretKey.ser");
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(keyFile));
			// A missing file, an unreadable object or a non-Key object all return false and leave
			// secretKey null.
			secretKey = (Key) ois.readObject();
			ois.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public static boolean isEncryptionEnabled() {
		if (settings != null) {
			// The policy is reread from the store on every call, and the result is false before
			// init.
			PasswordPolicy asPolicy = settings.loadProvisionPolicy();

			return asPolicy.policyEnforced;
		}
		return false;
	}

	public static boolean isAnyEncrypted() {
		// True if either the provisioned policy or the user preferences policy has wipeEnabled
		// set.
		if (settings != null) {
			PasswordPolicy asPolicy = settings.loadProvisionPolicy();
			if (asPolicy.wipeEnabled) {
				return true;
			}
			PasswordPolicy userPolicy = settings.loadPrefsPolicy();
			if (userPolicy.wipeEnabled) {
				return true;
			}
		}
		return false;
	}

	public static boolean isCipherSupported() {
		// Build.VERSION.SDK holds the API level as a string. For example, "8" passes and "7" does
		// not.
		return (Integer.parseInt(Build.VERSION.SDK) >= 8);
	}
}
