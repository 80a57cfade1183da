package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

// <EditAllowed> Value type: Boolean.
// - This value type specifies whether a user can edit the content of an e-mail message.
//
public final class EditAllowed extends BooleanProperty implements RightsManagementMarker {
    /**
     * Private so that instances come only from parse.
     */
    private EditAllowed(boolean value) {
        super(value);
    }

    // Creates an <EditAllowed> property from an optional string 'value' and returns a reference to it.
    // If the 'value' is null or not a number, a null value is returned.
    // If the 'value' is non-zero, the property value is true, otherwise is false.
    //
    public static EditAllowed parse(String value) {
        if (value != null) {
            try {
                // Any non-zero integer means true: "1" and "-5" both give true, and "0" gives
                // false.
                return new EditAllowed(Integer.parseInt(value) != 0);
            }
            catch (NumberFormatException ex) {
                // Do nothing here, so continue to print error message
                // and return null value.
                //
            }

            // Reached only after a NumberFormatException; a null input returns null without
            // logging.
            System.err.println("Invalid value: " + value);
        }

        return null;
    }

    // Creates an <EditAllowed> property from a parsed block and returns a reference to it.
    // If the value is missing or invalid, return null value.
    //
    public static EditAllowed parse(org.kxml2.kdom.Element block) {
        // An empty block passes "", which fails to parse, so it logs an error and returns null.
        return parse(block.getChildCount() > 0 ? (String)block.getChild(0) : "");
    }

    @Override
    public StringBuffer appendTo(StringBuffer sb, Namespace ns, Namespace[] fallback, ProtocolVersion ver, ElementContext ctx) {

        // Written only for protocol versions that support this element
        //
        return ver.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0 ?
                super.appendTo(sb, ns, fallback, ver, ctx) : sb;
    }

    @Override
    public Namespace getNamespace() {
        return RIGHTS_MANAGEMENT_CATEGORY;
    }

    @Override
    public String getName() {
        return "EditAllowed";
    }
}
