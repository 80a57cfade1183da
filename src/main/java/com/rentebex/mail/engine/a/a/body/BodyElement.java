/*
 * Models a message body: type, estimated size, truncation flag, data and preview. Incoming XML
 * goes through fromNode, which hands each child tag to its own parser, while outgoing bodies come
 * from fromTypeAndData with just a type and data. The element is written only for protocol version
 * 12.0 or later.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

public class BodyElement extends ComplexElement implements BodyNamespace {

	public final BodyTypeElement type;
	public final EstimatedDataSizeElement estimatedDataSize;
	public final TruncatedElement truncated;
	public final DataElement data;
	public final PreviewElement preview;
	
	/**
	 * Each field is stored, then registered as a child in type, size, truncated, data, preview
	 * order; any of them may be null.
	 */
	private BodyElement(BodyTypeElement type,
			EstimatedDataSizeElement estimatedDataSize,
			TruncatedElement truncated,
			DataElement data,
			PreviewElement preview) {
		this.type = type;
		this.addChild(type);
		this.estimatedDataSize = estimatedDataSize;
		this.addChild(estimatedDataSize);
		this.truncated = truncated;
		this.addChild(truncated);
		this.data = data;
		this.addChild(data);
		this.preview = preview;
		this.addChild(preview);
	}
	
	/**
	 * Returns null when either argument is null or when parsing fails; for example, type "7" maps
	 * to no body type, so the pair is printed to stderr and null comes back. Type "2" with data
	 * "x" gives an HTML body with no size, truncation or preview.
	 */
	public static BodyElement fromTypeAndData(String type, String data) {
		if (type != null && data != null) {
			BodyTypeElement bodyType = BodyTypeElement.fromString(type);
			DataElement bodyData = DataElement.fromString(data);
			if (bodyType != null && bodyData != null) {
				return new BodyElement(bodyType, null, null, bodyData, null);
			}
			System.err.println(String.format(
				"Required: Type[%s], Data[%s]",
				type, data));
		}
		return null;
	}
	
	public static BodyElement fromNode(Element node) {
		BodyTypeElement type = null;
		EstimatedDataSizeElement estimatedDataSize = null;
		TruncatedElement truncated = null;
		DataElement data = null;
		PreviewElement preview = null;
		// Unknown tags are ignored, a repeated tag overwrites the earlier one, and missing tags
		// leave their fields null.
		for (int i = 0, count = node.getChildCount(); i < count; ++i) {
			Element child = (Element)node.getChild(i);
			final String childName = child.getName();
			if (childName.equals("Type")) {
				type = BodyTypeElement.fromNode(child);
			} else if (childName.equals("EstimatedDataSize")) {
				estimatedDataSize = EstimatedDataSizeElement.fromNode(child);
			} else if (childName.equals("Truncated")) {
				// A Truncated of 0 clears the flag; any other value, or none, sets it.
				truncated = TruncatedElement.fromFlag(child.getChildCount() == 0 || !"0".equals(child.getChild(0)));
			} else if (childName.equals("Data")) {
				data = DataElement.fromNode(child);
			} else if (childName.equals("Preview")) {
				preview = PreviewElement.fromNode(child);
			}
		}
		return new BodyElement(type, estimatedDataSize, truncated, data, preview);
	}
	
	@Override
	public StringBuffer appendTo(
			StringBuffer buf,
			Namespace parentNamespace,
			Namespace[] namespacesSeen,
			ProtocolVersion protocolVersion,
			ElementContext context) {
		// For versions before V12_0 the buffer comes back unchanged, so this call appends neither
		// the body nor its children.
		return protocolVersion.compareTo(ProtocolVersion.V12_0) >= 0
				? super.appendTo(buf, parentNamespace, namespacesSeen, protocolVersion, context)
				: buf;
	}
	
	public static boolean isBodyNode(Element node) {
		return node.getName().equals("Body") && node.getNamespace().equals(NAMESPACE.getPrefix() + ":");
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "Body";
	}
}
