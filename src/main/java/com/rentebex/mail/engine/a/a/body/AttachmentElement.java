/*
 * Holds one attachment entry parsed from an XML node: the child tags FileReference,
 * EstimatedDataSize, ContentId, ContentLocation, Method, DisplayName and IsInline each go to their
 * own parser. The results become public final fields that are also registered as child elements.
 * The constructor is private, so fromNode is the only way to build one.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class AttachmentElement extends ComplexElement implements BodyNamespace {
	
	public final DisplayNameElement displayName;
	public final FileReference fileReference;
	public final AttachmentMethod method;
	public final EstimatedDataSizeElement estimatedDataSize;
	public final ContentIdElement contentId;
	public final ContentLocationElement contentLocation;
	public final IsInlineElement isInline;
	
	/**
	 * Each value is stored in its field and then passed to addChild; a field is null when its tag
	 * was absent or failed to parse. Registration order is display name, file reference, method,
	 * size, content id, location, then inline flag, which is not the parameter order.
	 */
	private AttachmentElement(FileReference fileReference,
			EstimatedDataSizeElement estimatedDataSize,
			ContentIdElement contentId,
			ContentLocationElement contentLocation,
			AttachmentMethod method,
			DisplayNameElement displayName,
			IsInlineElement isInline) {
		this.displayName = displayName;
		this.addChild(displayName);
		this.fileReference = fileReference;
		this.addChild(fileReference);
		this.method = method;
		this.addChild(method);
		this.estimatedDataSize = estimatedDataSize;
		this.addChild(estimatedDataSize);
		this.contentId = contentId;
		this.addChild(contentId);
		this.contentLocation = contentLocation;
		this.addChild(contentLocation);
		this.isInline = isInline;
		this.addChild(isInline);
	}
	
	static AttachmentElement fromNode(Element node) {
		FileReference fileReference = null;
		EstimatedDataSizeElement estimatedDataSize = null;
		ContentIdElement contentId = null;
		ContentLocationElement contentLocation = null;
		AttachmentMethod method = null;
		DisplayNameElement displayName = null;
		IsInlineElement isInline = null;
		// Each child is cast to Element, so the node is expected to hold only element children;
		// tags with other names are ignored, and a repeated tag overwrites the earlier value, so
		// the last one wins.
		for (int i = 0, count = node.getChildCount(); i < count; ++i) {
			Element child = (Element)node.getChild(i);
			final String childName = child.getName();
			if (childName.equals("FileReference")) {
				fileReference = FileReference.parse(child);
			} else if (childName.equals("EstimatedDataSize")) {
				estimatedDataSize = EstimatedDataSizeElement.fromNode(child);
			} else if (childName.equals("ContentId")) {
				contentId = ContentIdElement.fromNode(child);
			} else if (childName.equals("ContentLocation")) {
				contentLocation = ContentLocationElement.fromNode(child);
			} else if (childName.equals("Method")) {
				method = AttachmentMethod.parse(child);
			} else if (childName.equals("DisplayName")) {
				displayName = DisplayNameElement.fromNode(child);
			} else if (childName.equals("IsInline")) {
				isInline = IsInlineElement.fromNode(child);
			}
		}
		return new AttachmentElement(
				fileReference,
				estimatedDataSize,
				contentId,
				contentLocation,
				method,
				displayName,
				isInline);
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "Attachment";
	}
}
