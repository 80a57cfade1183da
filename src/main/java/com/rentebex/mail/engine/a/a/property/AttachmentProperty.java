/*
 * Gathers an attachment's name, size, object id, method and display name from a parsed node into
 * one composite element in the email namespace. fromNode collects whichever of the five tags
 * appear, and the private constructor stores each one in a public field and registers it as a
 * child.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class AttachmentProperty extends ComplexElement
implements PropertyDefaults {

	public final AttNameProperty attName;
	public final AttMethodProperty attMethod;
	public final DisplayNameProperty displayName;
	public final AttSize attSize;
	public final AttOid attOId;
     
	private AttachmentProperty(AttNameProperty attName, AttSize attSize,
			AttOid attOId, AttMethodProperty attMethod,
			DisplayNameProperty displayName) {
		// Children are registered in the order method, size, display name, name, object id, not in
		// parameter order; a tag missing from the node leaves its field null, and that null is
		// still passed to addChild.
		this.attMethod = attMethod;
		addChild(attMethod);

		this.attSize = attSize;
		addChild(attSize);
		this.displayName = displayName;
		addChild(displayName);

		this.attName = attName;
		addChild(attName);
		
		this.attOId = attOId;
		addChild(attOId);
	}

    public static AttachmentProperty fromNode(Element node) {
	AttNameProperty name = null;
	int c = node.getChildCount();
	DisplayNameProperty disName = null;
	AttMethodProperty method = null;
	AttOid attOId = null;
	AttSize attSize = null;
	for (int i = 0; i < c; i++) {
	    // Every child is cast to Element, so the node must hold only element children; unknown
	    // tags are ignored, and a repeated tag keeps its last value.
	    Element child = (Element)node.getChild(i);
	    String tag = child.getName();
	    if (tag.equals("AttName")) {
		name = AttNameProperty.fromNode(child);
	    } else if (tag.equals("AttSize")) {
		attSize= AttSize.fromNode(child);
	    } else if (tag.equals("AttOId")) {
			attOId = AttOid.fromNode(child);
	    } else if(tag.equals("AttMethod")) {
			method = AttMethodProperty.fromNode(child);
	    } else if(tag.equals("DisplayName")) {	
			disName = DisplayNameProperty.fromNode(child);
	    }
	}
	return new AttachmentProperty(name,attSize,attOId,method,disName);
    }

    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "Attachment";
    }
}
