/*
 * Collects the Recurrence children of a parsed node into an array held both in items and as child
 * elements of one composite element in the email namespace.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

import java.util.Vector;

public final class RecurrencesProperty extends ComplexElement
implements PropertyDefaults {

    public final Recurrence[] items;

    public RecurrencesProperty(Recurrence[] recurrences) {
	this.items = recurrences;
	addChild(recurrences);
    }

    public static RecurrencesProperty fromNode(Element node) {	
	Vector vector = new Vector();
	int c = node.getChildCount();
	for (int i = 0; i < c; i++) {
	    // Every child is cast to Element, so the node must hold only elements; elements with other
	    // names are skipped, and no matches give a zero-length array.
	    Element child = (Element)node.getChild(i);
	    if (child.getName().equals("Recurrence")) {
		vector.add(Recurrence.fromNode(child));
	    }
	}
	Recurrence[] recurrences =
		(Recurrence[])vector.toArray(new Recurrence[0]);
	return new RecurrencesProperty(recurrences);
    }

    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "Recurrences";
    }
}
