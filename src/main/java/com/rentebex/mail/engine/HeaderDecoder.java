/*
 * Decodes MIME encoded words in mail header values and rebuilds address lists with decoded display
 * names. decodeHeader sends a value that begins with an encoded word to the single-word parser,
 * and text that only contains one to the scanner. The two private decoders call each other: the
 * parser handles one =?charset?encoding?text?= word and passes any trailing text back to the
 * scanner. A decoding failure falls back to the trimmed input, and a formatting failure falls back
 * to the raw address header.
 */
package com.rentebex.mail.engine;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.james.mime4j.codec.QuotedPrintableInputStream;
import org.apache.james.mime4j.codec.Base64InputStream;
import org.apache.james.mime4j.util.CharsetUtil;

import com.rentebex.mail.provider.FolderHelper;

public class HeaderDecoder {

	/**
	 * ヘッダ文字列のデコードを行う
	 */
	public static String decodeHeader(String header) {
		String text = header;
		try {
			// A null header yields an empty string rather than null.
			if (header == null) {
				text = "";
			} else {
				text = header.trim();
				try {
					// 内包文字列有りの場合、デコードを行う
					if (text.startsWith("=?")) {
						text = decodeEncodedWord(text);
					} else if (text.contains("=?")) {
						text = decodeEncodedWords(text);
					}
				} catch (Exception e) {
					// デコードに失敗した場合は trim 済みの文字列のまま
				}
			}
		} catch (Exception e) {
			// フェールセーフ
			text = header;
		}
		return text;
	}

	/**
	 * @param name Name of the sender.
	 * @param emailAddress Email address of the sender.
	 * @return formatted string with correct encoding, if necessary
	 */
	private static String formatAddress(String name, String emailAddress) {
		if (!TextUtils.isEmpty(name)) {
			// Matches any name containing an RFC 822 special character, such as a comma or period,
			// which would split or break the address if the list were parsed again.
			final String specials = ".*[\\(\\)<>@,;:\\\\\".\\[\\]].*";
			if (name.matches(specials)) {
				name = FolderHelper.quoteIfNeeded(name);
			}
			// A name of Jane gives "Jane <address>"; an empty or null name returns the bare
			// address.
			return name + " <" + emailAddress + ">";
		}

		return emailAddress;
	}

	/**
	 * @return correctly formatted and encoded list of addresses
	 */
	public static String formatAddressList(String headerAddress) {

		String retval;

		try {
			// Splits the header into name and address tokens, decodes each name, and joins the
			// results with a comma and a space, with none after the last entry.
			final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(headerAddress);
			final StringBuffer addrlist = new StringBuffer();

			int i = 0;
			final int nlen = tokens.length;
			for (i = 0; i < nlen; i++) {
				final String name = decodeHeader(tokens[i].getName());
				final String address = tokens[i].getAddress();

				final String s = formatAddress(name, address);
				addrlist.append(s);
				if (i != nlen - 1) {
					addrlist.append(", ");
				}
			}

			retval = addrlist.toString();

		} catch (Exception e) {
			retval = headerAddress;
		}

		return retval;
	}

	/**
	 * 拡張デコード処理
	 */
	private static String decodeEncodedWord(String header) throws EngineException, EngineException2 {

		// Each structural check throws EngineException2, which the scanner catches so it can keep
		// the raw word. For =?UTF-8?Q?abc?=, the charset ends at index 7, the encoding Q lies
		// between 7 and 9, and the text abc ends at the ?= found at 13.
		if (!header.startsWith("=?")) {
			throw new EngineException2();
		}
		final int charsetIndex = header.indexOf('?', 2);
		if (charsetIndex == -1) {
			throw new EngineException2();
		}
		final String mimeCharset = CharsetUtil.toJavaCharset(header.substring(2, charsetIndex));
		final int encodingIndex = header.indexOf('?', charsetIndex + 1);
		if (encodingIndex == -1) {
			throw new EngineException2();
		}
		final String encoding = header.substring(charsetIndex + 1, encodingIndex);
		final int encodedTextIndex = header.indexOf("?=", encodingIndex + 1);
		if (encodedTextIndex == -1) {
			throw new EngineException2();
		}
		final String encodedText = header.substring(encodingIndex + 1, encodedTextIndex);
		String decoded;
		try {
			if (encodedText.length() > 0) {
				final char[] chars = encodedText.toCharArray();
				final byte[] data = new byte[chars.length];
				for (int i = 0; i < data.length; i++) {
					// Encoded words are ASCII, so keeping each char's low byte recovers the raw
					// encoded bytes.
					data[i] = (byte) chars[i];
				}
				final ByteArrayInputStream bais = new ByteArrayInputStream(data);
				final InputStream stream;
				if (encoding.equalsIgnoreCase("B")) {
					stream = new Base64InputStream(bais);
				} else if (encoding.equalsIgnoreCase("Q")) {
					stream = new QuotedPrintableInputStream(bais);
				} else {
					throw new EngineException("unknown encoding: " + encoding);
				}
				// The buffer is sized to the encoded length, which is never smaller than the
				// decoded length for B or Q; a read of zero or fewer bytes gives an empty string.
				final int count = bais.available();
				final byte[] decodedBytes = new byte[count];
				final int len = stream.read(decodedBytes, 0, decodedBytes.length);
				if (len <= 0) {
					decoded = "";
				} else {
					decoded = new String(decodedBytes, 0, len, mimeCharset);
				}
			} else {
				decoded = "";
			}
			// Text after the closing ?= goes back through decodeEncodedWords, so several adjacent
			// encoded words in one header are all decoded through this mutual recursion.
			if (encodedTextIndex + 2 < header.length()) {
				final String tail = header.substring(encodedTextIndex + 2);
				if (isLegacyDecodeEnabled()) {
					decoded = decoded + tail;
				} else {
					decoded = decoded + decodeEncodedWords(tail);
				}
			}
			return decoded;
		} catch (EngineException ex) {
			throw ex;
		} catch (IOException ex) {
			throw new EngineException2();
		} catch (IllegalArgumentException ex) {
			throw new EngineException(mimeCharset);
		}
	}
	
	/**
	 * Always false, so decodeEncodedWord always decodes its tail rather than appending it raw.
	 */
	private static boolean isLegacyDecodeEnabled() {
		return false;
	}
	
	/**
	 * Copies the text between encoded words unchanged and decodes each complete =?...?= word. For
	 * "Re: =?UTF-8?Q?x?= end" it appends "Re: ", then the decoded word, then the remaining " end".
	 */
	private static String decodeEncodedWords(String text) throws EngineException {
		int curIndex = 0;
		final StringBuffer buf = new StringBuffer();
		while (true) {
			final int prefixIndex = text.indexOf("=?", curIndex);
			if (prefixIndex < 0) {
				break;
			}
			buf.append(text.substring(curIndex, prefixIndex));
			final int charsetIndex = text.indexOf('?', prefixIndex + 2);
			if (charsetIndex < 0) {
				break;
			}
			final int encodingIndex = text.indexOf('?', charsetIndex + 1);
			if (encodingIndex < 0) {
				break;
			}
			final int suffixIndex = text.indexOf("?=", encodingIndex + 1);
			if (suffixIndex < 0) {
				break;
			}
			String encodedWord = text.substring(prefixIndex, suffixIndex + 2);
			try {
				encodedWord = decodeEncodedWord(encodedWord);
			} catch (EngineException2 ex) {
				// noop.
			}
			buf.append(encodedWord);
			curIndex = suffixIndex + 2;
		}
		// No encoded word was consumed, so the text is returned as it came in.
		if (curIndex == 0) {
			return text;
		}
		if (curIndex < text.length()) {
			buf.append(text.substring(curIndex));
		}
		return buf.toString();
	}
}
