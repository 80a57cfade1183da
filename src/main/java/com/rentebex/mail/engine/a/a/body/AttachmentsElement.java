/*
 * Collects the Attachment children of an Attachments node into an array of parsed attachments, and
 * offers a check that a node is the Attachments tag in this namespace.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

import java.util.Vector;

public final class AttachmentsElement extends ComplexElement implements BodyNamespace {
	public final AttachmentElement[] attachments;
	
	private AttachmentsElement(AttachmentElement[] attachments) {
		this.attachments = attachments;
		this.addChild(attachments);
	}
	
	public static AttachmentsElement fromNode(Element node) {
		// Children with other names are skipped; with none, the result holds an empty array rather
		// than null.
		Vector attachments = new Vector();
		for (int i = 0, count = node.getChildCount(); i < count; ++i) {
			Element child = (Element)node.getChild(i);
			if (child.getName().equals("Attachment")) {
				attachments.add(AttachmentElement.fromNode(child));
			}
		}
		return new AttachmentsElement((AttachmentElement[])attachments.toArray(new AttachmentElement[0]));
	}
	
	public static boolean isAttachmentsNode(Element node) {
		// Both the local name and the namespace must match; the node's namespace is compared with
		// the prefix followed by a colon.
		return node.getName().equals("Attachments") && node.getNamespace().equals(NAMESPACE.getPrefix() + ":");
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "Attachments";
	}
}
