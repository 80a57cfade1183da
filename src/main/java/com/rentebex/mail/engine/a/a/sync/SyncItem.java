/*
 * Collects the application data of one synced item in plain mutable fields, either parsed from a
 * kxml2 node or built as a sticky note by create. Unlike the element classes, it is not an element
 * and registers no children; callers read and write the public fields directly.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.a.a.body.AttachmentsElement;
import com.rentebex.mail.engine.a.a.body.BodyElement;
import com.rentebex.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.mail.engine.message.Categories;
import com.rentebex.mail.engine.message.LastModifiedDate;
import com.rentebex.mail.engine.message.MessageClass;
import com.rentebex.mail.engine.message.Subject;

public class SyncItem {

    //-----------------------------------------------
    // Application Data items
    //-----------------------------------------------

    public AttachmentsElement flags;

    public BodyElement                importance;
    public NativeBodyType            nativeBodyType;
    public Subject                       subject;
    public MessageClass            messageClass;
    public LastModifiedDate       lastModifiedDate;
    public Categories               categories;

    /**
     * Used only by parse, which fills fields one at a time; every field it does not find stays
     * null.
     */
    private SyncItem() {
    }

    private SyncItem( BodyElement importance,
                           NativeBodyType nativeBodyType,
                              Subject subject,
                              MessageClass messageClass,
                              LastModifiedDate lastModifiedDate,
                              Categories categories) {
        this.importance = importance;
        this.nativeBodyType = nativeBodyType;
        this.subject = subject;
        this.messageClass = messageClass;
        this.lastModifiedDate = lastModifiedDate;
        this.categories = categories;
    }


    /**
     * Builds a sticky note: noteColor goes as the first and noteBody as the second argument of
     * BodyElement.fromTypeAndData, and the message class is fixed to IPM.StickyNote.
     * nativeBodyType, lastModifiedDate and flags are left null.
     */
    public static SyncItem create(String noteBody, String noteColor, String subject, Categories categories) {
        return new SyncItem(BodyElement.fromTypeAndData(noteColor ,noteBody),
                null,
                Subject.of(subject),
                MessageClass.of("IPM.StickyNote"),
                null,
                categories
        );
    }


    /**
     * Unrecognised children are ignored, and a repeated child overwrites the earlier value, so the
     * last occurrence wins.
     */
    public static SyncItem parse( org.kxml2.kdom.Element node ) {
        final SyncItem item = new SyncItem();

        final int n = node.getChildCount();
        for ( int i=0; i<n; i++ ) {
            final org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
            final String name = child.getName();
            // The attachments and body predicates run before any name test. A node either one
            // accepts is stored in flags or importance, even if its name would match a later
            // branch.
            if ( AttachmentsElement.isAttachmentsNode(child) ) {
                item.flags = AttachmentsElement.fromNode( child );
            } else if ( BodyElement.isBodyNode(child) ) {
                item.importance = BodyElement.fromNode( child );
            } else if ( name.equals("NativeBodyType") ) {
                item.nativeBodyType = NativeBodyType.parse(child);
            } else if ( name.equals("Subject") ) {
                item.subject = Subject.parse( child );
            } else if ( name.equals("MessageClass") ) {
                item.messageClass = MessageClass.parse(child) ;
            } else if ( name.equals("LastModifiedDate") ) {
                item.lastModifiedDate = LastModifiedDate.parse(child) ;
            } else if ( name.equals("Categories") ) {
                item.categories = Categories.parse(child) ;
            }
        }

        return item;
    }

}
