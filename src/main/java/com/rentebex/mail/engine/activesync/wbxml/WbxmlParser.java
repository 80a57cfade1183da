package com.rentebex.mail.engine.activesync.wbxml;

import com.rentebex.mail.engine.activesync.element.Namespace;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64OutputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull parser for ActiveSync WBXML 1.3. An element's namespace is the URI of its code page
 * ("AirSync:"); OPAQUE data is reported as TEXT, one char per byte (ISO-8859-1). Bad input fails
 * with an IOException: "wbxml_parsing_error(undef)" for an unknown token, "invalid sp" for a bad
 * SWITCH_PAGE, "ActiveSync do not use String tables", "Unexpected EOF".
 */
public final class WbxmlParser implements XmlPullParser {
    private static final String UNDEF = "wbxml_parsing_error(undef)";
    private final boolean namespaces;
    /**
     * Stack of [namespace URI, name] for the open elements. An END_TAG's entry is popped on the
     * next call, so getName and getDepth still describe the closed element.
     */
    private final ArrayList<String[]> open = new ArrayList<String[]>();
    private InputStream in;
    /**
     * The code page persists across tags until the next SWITCH_PAGE, as WBXML requires.
     */
    private int type = START_DOCUMENT, page;
    /**
     * Set when the last START_TAG had no content bit. The next call then returns its END_TAG
     * without reading a byte.
     */
    private boolean empty;
    private String[] tag;
    private String text;

    public WbxmlParser(boolean namespaces) {
        this.namespaces = namespaces;
    }

    public void setInput(InputStream is, String encoding) {
        in = new BufferedInputStream(is);
        type = START_DOCUMENT;
        page = 0;
        empty = false;
        open.clear();
    }

    public int nextToken() throws IOException {
        text = null;
        if (type == START_DOCUMENT) {
            // Header order: version byte, then public id, then charset, then string table length.
            // The charset is ignored, and STR_I is always decoded as UTF-8.
            read();
            readInt();
            readInt();
            if (readInt() != 0) {
                throw new IOException("ActiveSync do not use String tables");
            }
        } else if (type == END_TAG) {
            open.remove(open.size() - 1);
        }
        if (empty) {
            empty = false;
            return type = END_TAG;
        }
        // Once the root element has closed, the document ends and no further bytes are read.
        if (type != START_DOCUMENT && open.isEmpty()) {
            return type = END_DOCUMENT;
        }
        for (;;) {
            int b = read();
            if (b == 0x00) {
                page = read();
                if (Namespace.fromCodePage(page) == null) {
                    throw new IOException("invalid sp");
                }
            } else if (b == 0x01 && !open.isEmpty()) {
                tag = open.get(open.size() - 1);
                return type = END_TAG;
            } else if (b == 0x03 || b == 0xC3) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(b, bytes);
                // OPAQUE bytes are decoded as ISO-8859-1, so each byte becomes exactly one char
                // from 0 to 255.
                text = new String(bytes.toByteArray(), b == 0x03 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
                return type = TEXT;
            } else if (b == 0x83) {
                throw new IOException("ActiveSync do not use String tables");
            } else {
                // A set 0x80 bit means attributes, which are not supported. The low 6 bits are the
                // token.
                String name = b < 0x80 ? ActiveSyncCodePages.name(page, b & 0x3F) : null;
                if (name == null) {
                    throw new IOException(UNDEF);
                }
                open.add(tag = new String[] { Namespace.fromCodePage(page).getUri(), name });
                // A clear 0x40 content bit marks an empty element.
                empty = (b & 0x40) == 0;
                return type = START_TAG;
            }
        }
    }

    /**
     * At a START_TAG, writes the element's text to out, STR_I text base64-decoded when base64 is
     * set and OPAQUE bytes as they are, and moves to its END_TAG.
     */
    public void nextText(OutputStream out, boolean base64) throws IOException, XmlPullParserException {
        require(START_TAG, null, null);
        Base64OutputStream decoder = base64 ? new Base64OutputStream(out, false) : null;
        // Stops at END, or at once for an empty element. A child tag, SWITCH_PAGE or any other
        // token between them throws.
        for (int b; !empty && (b = read()) != 0x01; ) {
            if (b != 0x03 && b != 0xC3) {
                throw new IOException(UNDEF);
            }
            // OPAQUE content skips the decoder even when base64 is set.
            copy(b, b == 0x03 && base64 ? decoder : out);
        }
        if (decoder != null) {
            // eof emits the final partial base64 group. The decoder is not closed, so the caller's
            // stream stays open.
            decoder.eof();
            decoder.flush();
        }
        // Cleared so that the next call does not report a second END_TAG for the same element.
        empty = false;
        // The element stays on the stack until the next nextToken pops it.
        type = END_TAG;
    }

    // the content of a STR_I or OPAQUE
    private void copy(int kind, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        if (kind == 0xC3) {
            // OPAQUE is an mb_u_int32 length followed by that many bytes. A stream that ends early
            // throws.
            for (int left = readInt(), n; left > 0; left -= n) {
                n = in.read(buf, 0, Math.min(left, buf.length));
                if (n < 0) {
                    throw new IOException("Unexpected EOF");
                }
                out.write(buf, 0, n);
            }
            return;
        }
        int n = 0;
        // STR_I ends at the first 0 byte, which is not copied, so the text can never contain NUL.
        for (int b; (b = read()) != 0; ) {
            buf[n++] = (byte) b;
            if (n == buf.length) {
                out.write(buf, 0, n);
                n = 0;
            }
        }
        out.write(buf, 0, n);
    }

    private int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("Unexpected EOF");
        }
        return b;
    }

    private int readInt() throws IOException {
        int value = 0;
        // Starting with 0x80 makes the loop read at least one byte. Example: 0x82 0x2C gives 2 <<
        // 7 | 44 = 300.
        for (int b = 0x80; (b & 0x80) != 0; ) {
            b = read();
            value = value << 7 | b & 0x7F;
        }
        return value;
    }

    public int next() throws IOException {
        return nextToken();
    }

    public int getEventType() {
        return type;
    }

    public String getName() {
        return type == START_TAG || type == END_TAG ? tag[1] : null;
    }

    public String getNamespace() {
        return type == START_TAG || type == END_TAG ? tag[0] : null;
    }

    public String getText() {
        return text;
    }

    public boolean isEmptyElementTag() {
        return empty;
    }

    public int getDepth() {
        return open.size();
    }

    public boolean isWhitespace() {
        return text != null && text.trim().length() == 0;
    }

    public void require(int type, String namespace, String name) throws XmlPullParserException {
        if (type != this.type || namespace != null && !namespace.equals(getNamespace())
                || name != null && !name.equals(getName())) {
            throw new XmlPullParserException("expected " + TYPES[type] + " " + name + ", at " + getPositionDescription());
        }
    }

    public String nextText() throws IOException, XmlPullParserException {
        require(START_TAG, null, null);
        // An empty element gives "". Only one TEXT token is taken, so a second text chunk or a
        // child tag makes the require below throw.
        String result = next() == TEXT ? text : "";
        if (type == TEXT) {
            next();
        }
        require(END_TAG, null, null);
        return result;
    }

    public int nextTag() throws IOException, XmlPullParserException {
        if (next() == TEXT && isWhitespace()) {
            next();
        }
        if (type != START_TAG && type != END_TAG) {
            throw new XmlPullParserException("expected a tag, at " + getPositionDescription());
        }
        return type;
    }

    public String getPositionDescription() {
        return TYPES[type] + " " + getName();
    }

    public boolean getFeature(String name) {
        // Namespace processing is reported only as chosen in the constructor; setFeature changes
        // nothing.
        return namespaces && FEATURE_PROCESS_NAMESPACES.equals(name);
    }

    public void setFeature(String name, boolean state) {
    }

    public void setProperty(String name, Object value) {
    }

    public Object getProperty(String name) {
        return null;
    }

    public void setInput(Reader reader) throws XmlPullParserException {
        throw new XmlPullParserException("WBXML is read from a stream");
    }

    public String getInputEncoding() {
        return "UTF-8";
    }

    public void defineEntityReplacementText(String entityName, String replacementText) {
    }

    public int getNamespaceCount(int depth) {
        return 0;
    }

    public String getNamespacePrefix(int pos) {
        return null;
    }

    public String getNamespaceUri(int pos) {
        return null;
    }

    public String getNamespace(String prefix) {
        return null;
    }

    public int getLineNumber() {
        return -1;
    }

    public int getColumnNumber() {
        return -1;
    }

    public char[] getTextCharacters(int[] holderForStartAndLength) {
        if (text == null) {
            return null;
        }
        holderForStartAndLength[0] = 0;
        holderForStartAndLength[1] = text.length();
        return text.toCharArray();
    }

    public String getPrefix() {
        return null;
    }

    public int getAttributeCount() {
        // 0 at a START_TAG and -1 elsewhere, as XmlPullParser requires. No attributes are ever
        // read.
        return type == START_TAG ? 0 : -1;
    }

    public String getAttributeNamespace(int index) {
        throw new IndexOutOfBoundsException();
    }

    public String getAttributeName(int index) {
        throw new IndexOutOfBoundsException();
    }

    public String getAttributePrefix(int index) {
        throw new IndexOutOfBoundsException();
    }

    public String getAttributeType(int index) {
        throw new IndexOutOfBoundsException();
    }

    public boolean isAttributeDefault(int index) {
        throw new IndexOutOfBoundsException();
    }

    public String getAttributeValue(int index) {
        throw new IndexOutOfBoundsException();
    }

    public String getAttributeValue(String namespace, String name) {
        return null;
    }
}
