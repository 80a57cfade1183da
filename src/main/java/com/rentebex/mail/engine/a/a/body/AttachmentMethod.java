package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

// <Method> Value type: Integer.
// - Specifies how the attachment is included. Can be 1, 2, 3, 4, 5, or 6.
//   The value 1 indicates that the attachment is a regular attachment.
//   The value 5 indicates that the attachment is an e-mail message,
//   and the attachment file has an extension of .eml
//   The value 6 indicates that the attachment is an embedded OLE object,
//   such as an inline image.
//   The values 2, 3 and 4 are not to be used. No other values are valid.
//
public final class AttachmentMethod  extends EnumProperty implements BodyNamespace {

    private AttachmentMethod(int value, String description) {
        super(value, description);
    }

    /**
     * Shared constants; parse returns these instances, so comparing by reference works for parsed
     * values.
     */
    public static final AttachmentMethod REGULAR_ATTACHMENT = new AttachmentMethod(1,
            "The attachment is a regular attachment. This is the most common value.");
    /**
     * Reserved values 2 to 4 still parse to their own constants, so input carrying them is kept
     * rather than rejected.
     */
    public static final AttachmentMethod RESERVED_2 = new AttachmentMethod(2, "Do not use.");
    public static final AttachmentMethod RESERVED_3 = new AttachmentMethod(3, "Do not use.");
    public static final AttachmentMethod RESERVED_4 = new AttachmentMethod(4, "Do not use.");
    public static final AttachmentMethod EMBEDDED_MESSAGE = new AttachmentMethod(5,
            "Indicates that the attachment is an e-mail message, and the attachment file has an .eml extension.");
    public static final AttachmentMethod EMBEDDED_OLE = new AttachmentMethod(6,
            "Indicates that the attachment is an embedded OLE object, such as an inline image.");

    // Creates an <AttachmentMethod> enumeration from an optional string 'value' and returns a reference to it.
    // If the 'value' does not map to an enumeration value, a null value is returned.
    //
    public static AttachmentMethod parse(String value) {
        if (value != null) {
            try {
                // Only 1 to 6 map to constants; any other number falls through to the log line and
                // returns null.
                switch (Integer.parseInt(value)) {
                    case 1: return REGULAR_ATTACHMENT;
                    case 2: return RESERVED_2;
                    case 3: return RESERVED_3;
                    case 4: return RESERVED_4;
                    case 5: return EMBEDDED_MESSAGE;
                    case 6: return EMBEDDED_OLE;
                }
            }
            catch (NumberFormatException ex) {
                // Do nothing here, so continue to print error message
                // and return null value.
                //
            }

            // Reached for both non-numeric and out-of-range input.
            System.err.println("Invalid Method: " + value);
        }

        return null;
    }

    // Creates an <AttachmentMethod> enumeration from a parsed block and returns a reference to it.
    // If the value is missing or invalid, return null value.
    //
    public static AttachmentMethod parse(org.kxml2.kdom.Element block) {
        // An empty block passes "", which logs an error and returns null.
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
        // The wire tag is "Method", not the class name.
        return "Method";
    }
}
