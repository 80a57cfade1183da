/*
 * Turns header text into MIME encoded words of the form =?charset?B-or-Q?...?= and leaves the text
 * untouched when every character is plain. chooseEncoding counts the characters that need encoding
 * and picks base64 when they make up at least half, quoted-printable otherwise. appendEncodedWords
 * then halves the text by code point until each piece's encoding fits its budget, and writes the
 * pieces in order separated by folding whitespace.
 */
package com.rentebex.mail.engine;

import com.rentebex.mail.engine.mime.codec.io.QuotedPrintableOutputStream;
import com.rentebex.mail.engine.mime.codec.io.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.james.mime4j.util.CharsetUtil;

public class EncodedWordEncoder {

	private static boolean defaultFlag = false;
	private static boolean useCrlfFolding = false;

	private EncodedWordEncoder() {
	}

	/**
	 * Passing null for transferEncoding lets the text decide. B or Q in either case forces one of
	 * them, and anything else throws UnsupportedEncodingException.
	 */
	public static String encodeHeader(String text, String charsetName, String transferEncoding)
			throws UnsupportedEncodingException {
		return encodeWords(text, charsetName, transferEncoding, false);
	}

	private static String encodeWords(String text, String charsetName, String transferEncoding, boolean useCrlfFolding)
			throws UnsupportedEncodingException {
		int encoding = chooseEncoding(text);
		if (encoding == 1) {
			return text;
		} else {
			String mappedCharsetName = CharsetUtil.toJavaCharset(charsetName);
			if (transferEncoding == null) {
				if (encoding == 3) {
					transferEncoding = "B";
				} else {
					transferEncoding = "Q";
				}
			}
			boolean useBase64Encoding;
			if (transferEncoding.equalsIgnoreCase("B")) {
				useBase64Encoding = true;
			} else {
				if (transferEncoding.equalsIgnoreCase("Q")) {
					useBase64Encoding = false;
				} else {
					throw new UnsupportedEncodingException("Unknown transfer encoding: " + transferEncoding);
				}
			}

			StringBuffer sb = new StringBuffer();
			// The budget of 68 minus the charset length caps each word at 75 characters. For UTF-8
			// that is 63 encoded characters plus the 10-character prefix =?UTF-8?B? and the
			// 2-character ?= suffix.
			appendEncodedWords(text, useBase64Encoding, mappedCharsetName,
					68 - charsetName.length(),
					("=?" + charsetName + "?" + transferEncoding + "?"), true,
					useCrlfFolding, sb);
			return sb.toString();
		}
	}

	private static void appendEncodedWords(String text, boolean useBase64Encoding, String mappedCharsetName,
			int remainingCharacters, String header, boolean firstRecord, boolean useCrlfFolding, StringBuffer sb)
			throws UnsupportedEncodingException {
		byte[] bytes = text.getBytes(mappedCharsetName);
		int encodedLength;
		if (useBase64Encoding) {
			encodedLength = Base64OutputStream.encodedLength(bytes);
		} else {
			encodedLength = QuotedPrintableOutputStream.encodedLength(bytes, useCrlfFolding);
		}
		// Splitting by code points keeps surrogate pairs together. A single code point that still
		// does not fit is written anyway, over budget.
		if (encodedLength > remainingCharacters) {
			int length = text.length();
			int codePoints = text.codePointCount(0, length);
			if (codePoints > 1) {
				int mid = text.offsetByCodePoints(0, codePoints / 2);
				String part1 = text.substring(0, mid);
				String part2 = text.substring(mid, length);
				appendEncodedWords(part1, useBase64Encoding, mappedCharsetName, remainingCharacters, header,
						firstRecord, useCrlfFolding, sb);
				// Only the leftmost piece keeps firstRecord, so no separator comes before the
				// first word.
				appendEncodedWords(part2, useBase64Encoding, mappedCharsetName, remainingCharacters, header, false,
						useCrlfFolding, sb);
				return;
			}
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		OutputStream encodedOutput;
		if (useBase64Encoding) {
			encodedOutput = new Base64OutputStream(baos);
		} else {
			encodedOutput = new QuotedPrintableOutputStream(baos, useCrlfFolding);
		}
		try {
			encodedOutput.write(bytes);
			encodedOutput.close();
		} catch (IOException ex) {
		}
		byte[] encoded = baos.toByteArray();

		if (!firstRecord) {
			// The separator follows the class field, not the useCrlfFolding parameter, which
			// affects only the quoted-printable output.
			if (EncodedWordEncoder.useCrlfFolding) {
				sb.append("\r\n ");
			} else {
				sb.append(" ");
			}
		}
		sb.append(header);
		for (int i = 0; i < encoded.length; ++i) {
			// Base64 and quoted-printable output are ASCII, so each byte maps straight to a char.
			sb.append((char) encoded[i]);
		}
		sb.append("?=");
	}

	/**
	 * Returns 1 when nothing needs encoding, 2 when plain characters outnumber the others, and 3
	 * otherwise. For Café, one of four characters needs encoding, giving 2 and Q. Two CJK
	 * characters give 2 of 2, so 3 and B, and a tie also gives 3. Counts are in UTF-16 units.
	 */
	static int chooseEncoding(String str) {
		int len = str.length();
		int ascii = 0;
		int unicode = 0;
		for (int i = 0; i < len; ++i) {
			int ch = str.charAt(i);
			if (needsEncoding(ch))
				++unicode;
			else
				++ascii;
		}
		if (unicode == 0)
			return 1;
		else if (ascii > unicode)
			return 2;
		else
			return 3;
	}

	/**
	 * Flags DEL and everything above it, plus every control character other than tab, LF and CR.
	 */
	static final boolean needsEncoding(int ch) {
		if (ch >= 127)
			return true;
		if (ch < 32) {
			if (ch != 13 && ch != 10 && ch != 9)
				return true;
		}
		return false;
	}

}
