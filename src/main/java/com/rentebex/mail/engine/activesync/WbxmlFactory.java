/*
 * Turns a pull-parser style sequence of XML events into WBXML bytes. Serializer holds back each
 * start tag as pending, because the tag's content bit is known only when the next event shows
 * whether the element has text or children. Text is buffered and written either as an inline
 * string or, for tags the code pages mark opaque, as length-prefixed bytes. setOutput must come
 * before startDocument, and every startTag needs its endTag, because endDocument only flushes.
 */
package com.rentebex.mail.engine.activesync;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.wbxml.ActiveSyncCodePages;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;

import org.xmlpull.v1.XmlSerializer;

/**
 * Makes the serializer that turns a request document into ActiveSync WBXML.
 */
public final class WbxmlFactory {

	private WbxmlFactory() {
	}

	/**
	 * A WBXML 1.3 serializer (UTF-8, no string table) over the ActiveSync code pages. Namespace
	 * URIs pick the code page; prefixes, attributes, comments and whitespace are dropped.
	 */
	public static XmlSerializer createSerializer() {
		return new Serializer();
	}

	private static final class Serializer implements XmlSerializer {
		/**
		 * Set by setOutput; it stays null until then.
		 */
		private OutputStream out;
		private final StringBuilder text = new StringBuilder();
		/**
		 * Bit n tells whether the text of the element at depth n is written opaque.
		 */
		private final BitSet opaque = new BitSet();
		/**
		 * page is the code page last written, 0 at the start, so tags on page 0 need no switch.
		 * pending is the held tag's token, or -1 for none.
		 */
		private int page, depth, pending = -1, pendingPage;

		public XmlSerializer startTag(String namespace, String name) throws IOException {
			Namespace ns = Namespace.fromUri(namespace);
			int p = ns != null ? ns.getCodePage() : -1;
			int token = ActiveSyncCodePages.token(p, name);
			// An unknown namespace or name fails the whole document instead of writing a wrong
			// tag.
			if (token < 0) {
				throw new IOException("No WBXML tag for " + namespace + name);
			}
			// The parent's buffered text goes out first; that also writes the parent's held tag
			// with its content bit.
			flushText();
			// The parent now has a child, so its held tag is written with the content bit.
			writePending(true);
			pending = token;
			pendingPage = p;
			opaque.set(++depth, ActiveSyncCodePages.isOpaque(p, name));
			return this;
		}

		public XmlSerializer endTag(String namespace, String name) throws IOException {
			flushText();
			// pending < 0 means the tag already went out with content, so the END token follows;
			// for <A>x</A> the output is A|0x40, the string, then 0x01.
			if (pending < 0) {
				out.write(0x01);
			}
			// A tag still pending had no text or child, so only its bare token is written, with no
			// content bit and no END, as for <A/>.
			writePending(false);
			depth--;
			return this;
		}

		public XmlSerializer text(String s) {
			// Text outside any element is dropped. Successive calls append and are written as one
			// string at the next tag event.
			if (depth > 0) {
				text.append(s);
			}
			return this;
		}

		public XmlSerializer text(char[] buf, int start, int len) {
			return text(new String(buf, start, len));
		}

		public void cdsect(String s) {
			text(s);
		}

		// the tag waiting for its content bit
		private void writePending(boolean content) throws IOException {
			if (pending < 0) {
				return;
			}
			// A page switch goes before the tag as 0x00 and the page number; the page is
			// remembered, so later tags on the same page skip it.
			if (pendingPage != page) {
				out.write(0x00);
				out.write(page = pendingPage);
			}
			out.write(content ? pending | 0x40 : pending);
			pending = -1;
		}

		private void flushText() throws IOException {
			if (text.length() == 0) {
				return;
			}
			writePending(true);
			// Uses the flag of the element that owns this text, which its startTag set.
			if (opaque.get(depth)) {
				byte[] bytes = text.toString().getBytes(StandardCharsets.ISO_8859_1);
				out.write(0xC3);
				// A length prefix, then the raw bytes with no terminator.
				ActiveSyncCodePages.writeInt(out, bytes.length);
				out.write(bytes);
			} else {
				// Inline string: UTF-8 bytes ended by a zero byte.
				out.write(0x03);
				out.write(text.toString().getBytes(StandardCharsets.UTF_8));
				out.write(0x00);
			}
			text.setLength(0);
		}

		public void setOutput(OutputStream os, String encoding) {
			out = os;
		}

		public void setOutput(Writer writer) {
			throw new UnsupportedOperationException("WBXML is written to a stream");
		}

		public void startDocument(String encoding, Boolean standalone) throws IOException {
			out.write(new byte[] { 0x03, 0x01, 0x6A, 0x00 });
		}

		public void endDocument() throws IOException {
			// Only flushes the stream; open elements and buffered text are not written.
			out.flush();
		}

		public void flush() throws IOException {
			out.flush();
		}

		public int getDepth() {
			return depth;
		}

		public void setFeature(String name, boolean state) {
		}

		public boolean getFeature(String name) {
			return false;
		}

		public void setProperty(String name, Object value) {
		}

		public Object getProperty(String name) {
			return null;
		}

		public void setPrefix(String prefix, String namespace) {
		}

		public String getPrefix(String namespace, boolean generatePrefix) {
			return null;
		}

		public String getNamespace() {
			return null;
		}

		public String getName() {
			return null;
		}

		public XmlSerializer attribute(String namespace, String name, String value) {
			return this;
		}

		public void entityRef(String name) {
		}

		public void processingInstruction(String pi) {
		}

		public void comment(String comment) {
		}

		public void docdecl(String dd) {
		}

		public void ignorableWhitespace(String s) {
		}
	}
}
