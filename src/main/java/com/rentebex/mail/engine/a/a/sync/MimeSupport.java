/*
 * Models the MIMESupport setting as three fixed instances with codes 0, 1 and 2 and maps a numeric
 * code back to one of them. It writes itself out only for protocol version 12.0 and later.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

public final class MimeSupport extends EnumProperty implements
		SchemaElement {

	private MimeSupport(int code, String desc) {
		super(code, desc);
	}

	public static final MimeSupport NEVER = new MimeSupport(0,
			"Never send MIME data.");
	public static final MimeSupport SMIME_ONLY = new MimeSupport(
			1,
			"Send MIME data for Security/MIME (S/MIME) messages only. Send regular body for all other messages.");
	public static final MimeSupport ALL = new MimeSupport(2,
			"Send MIME data for all messages. This flag could be used by clients to build a more rich and complete Inbox solution.");

	/**
	 * Example: 1 yields SMIME_ONLY. A code of 3 prints "Invalid MIMESupport: 3" to standard error
	 * and yields null, as does a null code without any message.
	 */
	public static MimeSupport fromCode(Integer code) {
		MimeSupport result;
		if (code == null)
			result = null;
		else
			switch (code) {
			case 0:
				result = NEVER;
				break;
			case 1:
				result = SMIME_ONLY;
				break;
			case 2:
				result = ALL;
				break;
			default:
				System.err.println("Invalid MIMESupport: " + code);
				result = null;
			}
		return result;
	}

	@Override
	public StringBuffer appendTo(StringBuffer sb, Namespace parent,
			Namespace[] path, ProtocolVersion pv, ElementContext context) {
		// For versions below 12.0 the buffer is returned untouched, so the element is left out of
		// the output entirely.
		return (pv.compareTo(ProtocolVersion.V12_0) >= 0) ? super.appendTo(sb,
				parent, path, pv, context) : sb;
	}

	@Override
	public Namespace getSchema() {
		return schema;
	}

	@Override
	public String getName() {
		return "MIMESupport";
	}
}
