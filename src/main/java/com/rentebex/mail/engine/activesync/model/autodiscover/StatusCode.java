/*
 * Status values of the autodiscover namespace. There are two shared constants, for codes 1 and 2,
 * and parse turns an element's text into a status through fromString and fromCode.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class StatusCode
	extends EnumProperty
	implements AutodiscoverMarker
{
	public static final StatusCode SUCCESS = new StatusCode(1, "Success.");
	public static final StatusCode PROTOCOL_ERROR = new StatusCode(2, "Protocol error");
	
	
	private StatusCode(int code_, String desc) {
		super(code_, desc);
		
	}
	private static StatusCode fromCode(int code) {
		StatusCode retval;
		// A known code returns its shared constant. Any other code is printed to System.err and
		// wrapped in a fresh instance, so "5" yields a new StatusCode(5, ...) that is never == to
		// either constant.
		switch (code) {
		case 1:
			retval = StatusCode.SUCCESS; break;
		case 2:
			retval = StatusCode.PROTOCOL_ERROR; break;
		default:
			System.err.println("Unknown Status: " + code);
			retval = new StatusCode(code, "Global error status.");
			break;
		}
		return retval;
	}
	
	static StatusCode fromString(String string) {
		return StatusCode.fromCode(Integer.parseInt(string));
	}
	public static StatusCode parse(Element el) {
		String value = "";
		if (el.getChildCount() > 0) {
			value = (String)el.getChild(0);
		}
		return StatusCode.fromString(value);
	}
	
	
	
	
	
	@Override
	public Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public String getTagName() {
		return "Status";
	}
}
