/*
 * Holds an integer size tagged AttSize, parsed from a string or from a kXML element's first child,
 * and written only for protocol versions ordered before flagVersion.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class AttSize extends IntegerProperty implements PropertyDefaults {

    private AttSize(int p) {
        super(p);
    }

    /**
     * Uses Integer.parseInt, so "1024" gives 1024 and "-5" is kept as -5. Null returns null
     * silently, while "", "12kb" or a value past the int range such as "3000000000" print a
     * message to standard error and return null.
     */
    public static AttSize parse(String p) {
        if (p != null) {
            try {
                return new AttSize(Integer.parseInt(p));
            } catch (NumberFormatException e) {
                System.err.println("Invalid AttSize: " + p);
            }
        }

        return null;
    }

    public static AttSize fromNode(org.kxml2.kdom.Element node) {
        // An element with no children passes "", so the result is null rather than a size of zero.
        return parse(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public StringBuffer write(StringBuffer out, Namespace typeDefault,
                              Namespace[] namespaces, ProtocolVersion wb, ElementContext context)
    {
        // This is the reverse of Flag.write: versions older than flagVersion are written by the
        // base class, and later ones get out back unchanged.
        return wb.compareTo(ProtocolVersion.flagVersion) < 0
                ? super.write(out, typeDefault, namespaces, wb, context)
                : out;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "AttSize";
    }
}
