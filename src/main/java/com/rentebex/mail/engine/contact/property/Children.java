/*
 * Groups a contact's "Child" entries into one "Children" element of the contacts namespace. of
 * wraps a given array, while parse collects each "Child" node through Child.parseNode. The
 * constructor both keeps the array and registers its entries as child elements.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

import java.util.Vector;

final public class Children extends ComplexElement
    implements ContactCategory {

    /**
     * Holds the very array passed to of; no copy is made here.
     */
    final public Child[] children;

    private Children(Child[] children) {
	this.children = children;
	// Registers every entry through addChild with the array viewed as ElementContext[].
	addChild((ElementContext[]) children);
    }

    static public Children of(Child[] c1)
    {
	// A null array yields null rather than an empty element.
	return (c1 != null ? new Children(c1) : null);
    }
    static public Children parse(org.kxml2.kdom.Element node) {
	Vector vector = new Vector();
	Children children = null;
	try {
	    // Nodes with other names are skipped. An empty node gives a Children holding a zero-length
	    // array, never null.
	    int i = 0, n = node.getChildCount();
	    while(i < n) {
		org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
		if (child.getName().equals("Child")) {
		    vector.add(Child.parseNode(child));
		}
		i++;
	    }
	    children = of((Child[])vector.toArray(new Child[0]));
	}
	catch(ClassCastException classcastexception) {}
	return children;
    }

    @Override
    public Namespace getNamespace() {
	return defaultCategory;
    }

    @Override
    public String getName() { return "Children"; }
}
