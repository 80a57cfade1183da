package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

// <NativeBodyType> Value type: Integer.
// - Type of the native body of the message. Can be 1, 2, or 3.
//   The value 1 indicates plain text.
//   The value 2 indicates HTML.
//   The value 3 indicates Rich Text Format (RTF).
//
public final class NativeBodyType extends EnumProperty implements BodyNamespace {

    private NativeBodyType(int value, String description) {
        super(value, description);
    }

    /**
     * Shared constants; parse returns these instances, so comparing by reference works for parsed
     * values.
     */
    public static final NativeBodyType PLAIN_TEXT = new NativeBodyType(1, "Plain text");
    public static final NativeBodyType HTML = new NativeBodyType(2, "HTML");
    public static final NativeBodyType RTF = new NativeBodyType(3, "RTF");

    // Creates an <NativeBodyType> enumeration from an optional string 'value' and returns a reference to it.
    // If the 'value' does not map to an enumeration value, a null value is returned.
    //
    public static NativeBodyType parse(String value) {
        // A null input returns null without logging; only non-null bad input is reported.
        if (value != null) {
            try {
                // Values outside 1 to 3 fall out of the switch to the log line below, as do
                // unparsable strings.
                switch (Integer.parseInt(value)) {
                    case 1: return PLAIN_TEXT;
                    case 2: return HTML;
                    case 3: return RTF;
                }
            }
            catch (NumberFormatException ex) {
                // Do nothing here, so continue to print error message
                // and return null value.
                //
            }

            // Reached for both non-numeric and out-of-range input; the result is null either way.
            System.err.println("Invalid NativeBodyType: " + value);
        }

        return null;
    }

    // Creates an <NativeBodyType> enumeration from a parsed block and returns a reference to it.
    // If the value is missing or invalid, return null value.
    //
    public static NativeBodyType parse(org.kxml2.kdom.Element block) {
        // An empty block passes "" down, which fails to parse as an integer, so it logs an error
        // and returns null.
        return parse(block.getChildCount() > 0 ? (String)block.getChild(0) : "");
    }

    @Override
    public StringBuffer appendTo(StringBuffer sb, Namespace ns, Namespace[] fallback, ProtocolVersion ver, ElementContext ctx) {

        // Written only for protocol versions that support this element
        //
        return ver.compareTo(ProtocolVersion.BODY_ELEMENTS) >= 0 ?
                super.appendTo(sb, ns, fallback, ver, ctx) : sb;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "NativeBodyType";
    }
}
