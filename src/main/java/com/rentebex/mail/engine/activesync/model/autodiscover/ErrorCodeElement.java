/*
 * A string element for the ErrorCode tag of the autodiscover namespace, read from a parsed element
 * or set through its constructor.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The ErrorCode Element is used by the Error Element.
 */
public final class ErrorCodeElement
	extends StringElement
	implements AutodiscoverMarker
{
	public ErrorCodeElement(String value) {
		super(value);
	}
	
	/**
	 * The code is kept as text and never converted to a number. A missing first child yields an
	 * empty string.
	 */
	public static ErrorCodeElement parse(Element codeEl) {
		String code = "";
		if (codeEl.getChildCount() > 0) {
			code = (String)codeEl.getChild(0);
		}
		return new ErrorCodeElement(code);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "ErrorCode";
	}
}
