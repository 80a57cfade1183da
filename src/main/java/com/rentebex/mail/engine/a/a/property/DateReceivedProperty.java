/*
 * Holds the date a message was received as a date element in the email namespace; the no-argument
 * constructor creates one with no value.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class DateReceivedProperty extends DateProperty
implements PropertyDefaults {

    public DateReceivedProperty(String text) {
	super(text);
    }
    
    public DateReceivedProperty()
    {
    	// Passes null so that write emits a self-closing tag instead of a value.
    	this(null);
    }

    public static DateReceivedProperty fromNode(Element node) {
	return new DateReceivedProperty(node.getChildCount() > 0 ?
			(String)node.getChild(0) : "");
    }
	
    @Override
    public StringBuffer write(StringBuffer buffer, Namespace namespace,
				Namespace[] namespaces,
				ProtocolVersion version, ElementContext context) {
	// With a null value only an empty tag is written, such as "<" + tagName(namespace) + "/>"; any
	// other value, including the "" that fromNode gives for an empty node, goes through the
	// inherited writer.
	return value == null ?
			buffer.append("<").append(tagName(namespace)).
				append("/>") :
			super.write(buffer, namespace, namespaces,
					version, context);
    }

    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "DateReceived";
    }
}
