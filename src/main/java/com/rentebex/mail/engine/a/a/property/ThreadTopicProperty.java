/*
 * Holds the thread topic as a string element in the email namespace; fromNode reads the node's
 * first child as that text and uses "" when the node has no children, so it never returns null.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class ThreadTopicProperty extends StringElement
implements PropertyDefaults {

    public ThreadTopicProperty(String text) {
	super(text);
    }

    public static ThreadTopicProperty fromNode(Element node) {
	return new ThreadTopicProperty(node.getChildCount() > 0 ?
			(String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "ThreadTopic";
    }
}
