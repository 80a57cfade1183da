/*
 * Holds an Error node parsed from kXML. parse scans the direct element children for Status,
 * ErrorCode, Message and DebugData and hands each to its type's parse. The private constructor
 * then keeps each part in a public final field and passes it to addChild. Any part whose tag is
 * missing stays null.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * The Error Element is used by the Response and Action Element types.
 */
public final class ErrorElement
	extends ComplexElement
	implements AutodiscoverMarker 
{
	
	private ErrorElement(StatusCode status, ErrorCodeElement errorCode, MessageElement msg, DebugDataElement data) {
		this.status = status;
		this.addChild(status);
		this.errorCode = errorCode;
		this.addChild(errorCode);
		this.message = msg;
		this.addChild(msg);
		this.debugData = data;
		this.addChild(data);
	}
	
	/**
	 * Matching is exact and case-sensitive, unrecognised tags are skipped, and a repeated tag
	 * replaces the earlier value. If a Status element's text is not an integer, StatusCode.parse
	 * throws NumberFormatException, and it propagates out of this method.
	 */
	public static ErrorElement parse(Element errorEl) {
		StatusCode status = null;
		ErrorCodeElement code = null;
		MessageElement msg = null;
		DebugDataElement data = null;
		for(int i = 0, len = errorEl.getChildCount(); i < len; i++) {
			// only element children are examined
			if (errorEl.getType(i) != Node.ELEMENT)
				continue;
			Element elem = (Element)errorEl.getChild(i);
			String tag = elem.getName();
			if (tag.equals("Status")) {
				status = StatusCode.parse(elem);
			}
			else if (tag.equals("ErrorCode")) {
				code = ErrorCodeElement.parse(elem);
			}
			else if (tag.equals("Message")) {
				msg = MessageElement.parse(elem);
			}
			else if (tag.equals("DebugData")) {
				data = DebugDataElement.parse(elem);
			}
		}
		return new ErrorElement(status, code, msg, data);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "Error";
	}
	
	
	public final StatusCode status;
	public final ErrorCodeElement errorCode;
	public final MessageElement message;
	public final DebugDataElement debugData;
}
