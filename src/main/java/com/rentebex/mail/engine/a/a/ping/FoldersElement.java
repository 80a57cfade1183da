/*
 * Groups the folders of a ping into one Folders element that can also be walked once as an
 * Enumeration. parse builds it from a response node; the public constructor takes any
 * ElementContext array.
 */
package com.rentebex.mail.engine.a.a.ping;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.ComplexElement;

import java.util.Enumeration;
import java.util.Vector;

import org.kxml2.kdom.Element;

public final class FoldersElement extends ComplexElement implements PingConstants,
    Enumeration {
    // Members
    public final ElementContext[] folders;
    /**
     * Enumeration cursor; it only moves forward and is never reset, so a second walk needs a new
     * instance.
     */
    private int index;

    // Constructor
    public FoldersElement(final ElementContext[] folders) {
        this.folders = folders;
        addChildren(folders);
        index = 0;
    }

    static FoldersElement parse(final Element el) {
        final Vector vt = new Vector();
        // Only children tagged Folder are kept; for example three Folder nodes and one other node
        // give size 3.
        for (int i = 0, cnt = el.getChildCount(); i < cnt; ++i) {
            final Element el2 = (Element) el.getChild(i);
            if (el2.getName().equals("Folder")) {
                vt.add(FolderElement.parse(el2));
            }
        }

        // The typed array makes every parsed entry a FolderElement, which the cast in nextElement
        // relies on.
        return new FoldersElement((ElementContext[]) vt.toArray(
            new FolderElement[0]));
    }

    @Override
    public Namespace getNamespace() {
        return PING_COMMAND;
    }

    @Override
    public String getTagName() {
        return "Folders";
    }

    public int size() {
        return folders.length;
    }

    @Override
    public boolean hasMoreElements() {
        return index < folders.length;
    }

    @Override
    public FolderElement nextElement() {
        return (FolderElement) folders[index++];
    }
}
