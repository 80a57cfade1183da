/*
 * Holds a display name as a string element in the email namespace, built from a string or a parsed
 * node, and written out only for protocol versions older than ProtocolVersion.MIN_DISPLAY_VERSION.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class DisplayNameProperty extends StringElement
implements PropertyDefaults {

    public DisplayNameProperty(String text) {
		super(text);
    }

    public static DisplayNameProperty fromNode(Element node) {
		// Uses the node's first child as the name, or "" when the node has no children.
		return new DisplayNameProperty(node.getChildCount() > 0 ?
			(String)node.getChild(0) : "");
    }

    @Override
    public StringBuffer write(StringBuffer buffer, Namespace namespace,
				Namespace[] namespaces,
				ProtocolVersion version, ElementContext context) {
	// Below the minimum version the inherited writer runs; at that version or later the buffer is
	// returned as it came, so nothing is written.
	return version.compareTo(ProtocolVersion.MIN_DISPLAY_VERSION) < 0 ?
				super.write(buffer, namespace, namespaces,
					version, context) : buffer;
    }

    @Override
    public Namespace getNamespace() {
		return defaultType;
    }

    @Override
    public String getName() {
    	return "DisplayName";
    }
}
