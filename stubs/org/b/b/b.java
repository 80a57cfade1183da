/*
 * Stand-in name for kxml2's kdom Element (net.sf.kxml:kxml2), under the short name that the
 * project's element classes call; each method hands on to kxml2.
 */
package org.b.b;

public class b extends org.kxml2.kdom.Element {

    /** The number of children. */
    public int e() {
        return getChildCount();
    }

    /** A child: a String for text, a b for an element. */
    public Object f(int index) {
        return getChild(index);
    }

    /** The element's name. */
    public String c() {
        return getName();
    }

    /** The element's namespace URI. */
    public String d() {
        return getNamespace();
    }

    /** A child's node type (2 for an element). */
    public int g(int index) {
        return getType(index);
    }

    @Override
    public org.kxml2.kdom.Element createElement(String namespace, String name) {
        b element = new b();
        element.setNamespace(namespace);
        element.setName(name);
        return element;
    }
}
