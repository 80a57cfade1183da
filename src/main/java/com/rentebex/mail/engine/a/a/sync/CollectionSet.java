/*
 * Wraps the Collection entries of a Sync exchange as one element named "Collections" in the
 * AIRSYNC namespace. It is built either from an array through create or from XML through parse,
 * which converts each Collection child with SyncRequestItem.fromXml.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

import java.util.Vector;

public final class CollectionSet extends ComplexElement implements SyncElementType {

    public final SyncRequestItem[]              collections;

    private CollectionSet( SyncRequestItem[]       _collections ) {
        this.collections = _collections;
        addChildren( (ElementContext [])_collections );
    }

    /**
     * Returns null only for a null array; an empty array still yields an element.
     */
    public static CollectionSet create( SyncRequestItem[] scis ) {
        return scis == null ? null : new CollectionSet( scis );
    }

    /**
     * Children with other names are skipped. The array handed to create is never null, so parse
     * never returns null, and a node without Collection children gives an empty set.
     */
    public static CollectionSet parse( org.kxml2.kdom.Element node ) {
        final Vector collections = new Vector();

        final int n = node.getChildCount();
        for ( int i=0; i<n; i++ ) {
            final org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
            final String name = child.getName();
            if ( name.equals("Collection") ) {
                collections.add( SyncRequestItem.fromXml(child) );
            }
        }
        return create((SyncRequestItem[])collections.toArray(new SyncRequestItem[0]));
    }

    @Override
    public Namespace getType() {
        return AIRSYNC;
    }

    @Override
    public String getName() {
        return "Collections";
    }
}
