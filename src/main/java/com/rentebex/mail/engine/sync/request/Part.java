package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Integer Part element in the item-operations namespace.
 */
final public class Part extends IntegerProperty
    implements SyncElement {
    public Part(int i1) {
        super(i1);
    }

    /**
     * Returns null for null or non-numeric text, such as the empty string produced when the node
     * has no content, and logs the bad value instead of throwing.
     */
    private static Part parsePart(String s1)
    {
        if(s1 != null) {
            try {
                int i = Integer.parseInt(s1);
                return new Part(i);
            } catch(NumberFormatException numberformatexception) {
                System.err.println("Invalid Part: " + s1);
            }
        }
        return null;
    }

    public static Part parse(org.kxml2.kdom.Element node) {
        String s1;
        Part part;
        int n = node.getChildCount();
        s1 = (n > 0 ? (String) node.getChild(0) : "");
        part = Part.parsePart(s1);
        return part;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "Part";
    }
}
