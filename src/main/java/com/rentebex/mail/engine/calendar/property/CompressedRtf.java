/*
 * Binary task property holding RTF bytes, written only for protocol versions before 12.0. It is
 * created either from raw bytes, which are base64-encoded first, or from a string whose bytes are
 * stored without encoding.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.BinaryProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * CompressedRTF element; only written for protocol versions below 12.0.
 */
public final class CompressedRtf extends BinaryProperty implements TaskProperty {

    private CompressedRtf(final byte[] value) {
        super(value);
    }

    /**
     * The input is base64-encoded before it is stored. If that runs out of
     * memory, the error is swallowed and null is returned instead.
     */
    public static CompressedRtf fromBytes(final byte[] uncompressedRtfData) {
        CompressedRtf result = null;
        // Null input gives null. Example: three input bytes become four base64 characters, and
        // those are stored as four bytes.
        try { result = uncompressedRtfData != null ? new CompressedRtf(org.apache.commons.codec.binary.Base64.encodeBase64(uncompressedRtfData)) : null; }
        catch (final OutOfMemoryError ignored) { }
        return result;
    }

    public static CompressedRtf fromString(final String notCompressedRtfData) {
        CompressedRtf result = null;
        // No encoding is applied here: the string's bytes in the platform default charset are
        // stored directly, so text from fromProperty keeps the form it arrived in. An
        // OutOfMemoryError is swallowed here too, leaving null.
        try { result = notCompressedRtfData != null ? new CompressedRtf(notCompressedRtfData.getBytes()) : null; }
        catch (final OutOfMemoryError ignored) { }
        return result;
    }

    public static CompressedRtf fromProperty(final Element property) {
        // An element without children gives an instance holding zero bytes, not null.
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() {
        return "CompressedRTF";
    }

    @Override
    public StringBuffer appendTo(final StringBuffer out, final Namespace defaultNamespace, final Namespace[] docNamespaces,
                            final ProtocolVersion protocolVersion, final ElementContext parent) {
        // From 12.0 on, nothing is appended and out is returned unchanged.
        return protocolVersion.compareTo(ProtocolVersion.V12_0) < 0 ? super.appendTo(out, defaultNamespace, docNamespaces, protocolVersion, parent) : out;
    }
}
