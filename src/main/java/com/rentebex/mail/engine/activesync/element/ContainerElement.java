package com.rentebex.mail.engine.activesync.element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;

/**
 * The root element of one command document. It declares its own namespace as the default one and
 * a prefix for each extra namespace its children use.
 */
public abstract class ContainerElement extends ComplexElement {

    // extra namespaces: getNamespaces -> getExtraNamespaces -> getTypes -> getChildren
    //                   -> getChildNamespaces -> getSupportedTypes; null means none

    public Namespace[] getNamespaces() {
        return getExtraNamespaces();
    }

    public Namespace[] getExtraNamespaces() {
        return getTypes();
    }

    public Namespace[] getTypes() {
        return getChildren();
    }

    public Namespace[] getChildren() {
        return getChildNamespaces();
    }

    public Namespace[] getChildNamespaces() {
        return getSupportedTypes();
    }

    public Namespace[] getSupportedTypes() {
        return null;
    }

    /** The whole document, with its XML declaration. */
    public StringBuffer appendXml(StringBuffer sb, ProtocolVersion version) {
        Namespace ns = getNamespace();
        Namespace[] extra = getNamespaces();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        int start = sb.length();
        // The root is written with its own namespace as the parent's, so tagName adds no xmlns and
        // the tag name ends right after "<Name".
        appendTo(sb, ns, extra, version, null);
        StringBuilder declarations = new StringBuilder(" xmlns=\"").append(ns.getUri()).append('"');
        if (extra != null) {
            for (Namespace e : extra) {
                declarations.append(" xmlns:").append(e.getPrefix()).append("=\"").append(e.getUri()).append('"');
            }
        }
        // The declarations go in right after the name: for "Sync", start+5 is the char after
        // "<Sync". The root must have a namespace, since ns.getUri() is read.
        sb.insert(start + 1 + getName().length(), declarations);
        return sb;
    }

    public StringBuffer write(StringBuffer sb, ProtocolVersion version) {
        return appendXml(sb, version);
    }
}
