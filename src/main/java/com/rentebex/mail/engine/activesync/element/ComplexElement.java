/*
 * Builds a tree of elements that writes itself as XML and as an indented debug dump. Children keep
 * their add order, null ones are dropped, and each complex child takes its depth from its parent
 * when added. appendElement writes optional text and then each child under the namespace they
 * inherit; toString uses depth for indentation.
 */
package com.rentebex.mail.engine.activesync.element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;

import java.util.ArrayList;
import java.util.List;

/** An element made of child elements, written in the order they were added. */
public abstract class ComplexElement extends ElementContext {
    private final List<ElementContext> children = new ArrayList<ElementContext>();
    /** The nesting level, for indenting toString. */
    protected int depth;

    /** A null child is ignored. */
    protected void addChild(ElementContext child) {
        if (child != null) {
            children.add(child);
            // Depth is pushed down when the child joins, and setDepth recurses, so a subtree built
            // first and added later is renumbered: added to a root at depth 0 it becomes 1 and its
            // children 2.
            if (child instanceof ComplexElement) {
                ((ComplexElement) child).setDepth(depth + 1);
            }
        }
    }

    protected void addChild(ElementContext[] elements) {
        if (elements != null) {
            for (ElementContext child : elements) {
                addChild(child);
            }
        }
    }

    protected void addChildren(ElementContext[] elements) {
        addChild(elements);
    }

    protected void addElement(ElementContext child) {
        addChild(child);
    }

    protected void addElement(ElementContext[] elements) {
        addChild(elements);
    }

    protected void setChildren(ElementContext[] elements) {
        // Replaces the children rather than appending; a null array leaves none.
        children.clear();
        addChild(elements);
    }

    protected final List<ElementContext> children() {
        return children;
    }

    private void setDepth(int level) {
        depth = level;
        for (ElementContext child : children) {
            if (child instanceof ComplexElement) {
                ((ComplexElement) child).setDepth(level + 1);
            }
        }
    }

    /** Text written before the children; none here. */
    protected String getValue() {
        return null;
    }

    @Override
    protected StringBuffer appendElement(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            ProtocolVersion version, ElementContext parent) {
        String text = getValue();
        // With no children and null or empty text the element is written empty; with children,
        // empty text adds nothing.
        if (children.isEmpty() && (text == null || text.length() == 0)) {
            return appendSimple(sb, parentNs, declared, null);
        }
        appendOpen(sb, parentNs, declared);
        if (text != null) {
            sb.append(escape(text));
        }
        // Children are written relative to this element's namespace, not the parent's.
        Namespace inner = innerNamespace(parentNs);
        for (ElementContext child : children) {
            child.appendTo(sb, inner, declared, version, this);
        }
        return appendClose(sb, parentNs);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; ++i) {
            sb.append("   ");
        }
        sb.append(getName()).append(':');
        for (ElementContext child : children) {
            sb.append('\n');
            // Leaf children are indented here by depth+1 levels of three spaces; complex children
            // indent themselves from their own depth.
            if (!(child instanceof ComplexElement)) {
                for (int i = 0; i <= depth; ++i) {
                    sb.append("   ");
                }
            }
            sb.append(child);
        }
        return sb.toString();
    }
}
