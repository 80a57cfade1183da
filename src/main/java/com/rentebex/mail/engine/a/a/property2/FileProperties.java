/*
 * Collects the document-library properties of one file from a parsed element, with one field per
 * known child name, each filled by that property's own parse method. Fields start as null and stay
 * null when the child is absent or when its parse returns null, so callers must check each field
 * before use.
 */
package com.rentebex.mail.engine.a.a.property2;

import org.kxml2.kdom.Element;

public class FileProperties
{
    public LinkIdProperty linkId = null;
    public DisplayNameProperty displayName = null;
    public IsFolderProperty isFolder = null;
    public CreationDateProperty creationDate = null;
    public LastModifiedDateProperty lastModifiedDate = null;
    public IsHiddenProperty isHidden = null;
    public ContentLengthProperty contentLength = null;
    public ContentTypeProperty contentType = null;


    /**
     * Private, so instances come only from parse.
     */
    private FileProperties() {
    }


    public static FileProperties parse(Element node) {
        FileProperties result = new FileProperties();
        int listNode = node.getChildCount();
        
        // Each child is cast to Element, so the node is expected to hold only element children,
        // with no bare text between them.
        for (int i=0; i<listNode; i++) {
            Element child = (Element)node.getChild(i);
            String elementName = child.getName();
            
            // Names are matched exactly and case-sensitively. Unknown names are ignored, and a
            // repeated name overwrites the earlier value, so the last one wins.
            if (elementName.equals("LinkId")) {
                result.linkId = LinkIdProperty.parse(child);
            } else
            if (elementName.equals("DisplayName")) {
                result.displayName = DisplayNameProperty.parse(child);
            } else
            if (elementName.equals("IsFolder")) {
                result.isFolder = IsFolderProperty.parse(child);
            } else
            if (elementName.equals("CreationDate")) {
                result.creationDate = CreationDateProperty.parse(child);
            } else
            if (elementName.equals("LastModifiedDate")) {
                result.lastModifiedDate = LastModifiedDateProperty.parse(child);
            } else
            if (elementName.equals("IsHidden")) {
                result.isHidden = IsHiddenProperty.parse(child);
            } else
            if (elementName.equals("ContentLength")) {
                result.contentLength = ContentLengthProperty.parse(child);
            } else
            if (elementName.equals("ContentType")) {
                result.contentType = ContentTypeProperty.parse(child);
            }
        }
        
        return result;
    }
}
