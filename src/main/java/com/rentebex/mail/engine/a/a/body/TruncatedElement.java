/*
 * Represents Truncated as an empty element whose presence alone carries the meaning; a false flag
 * produces no element at all.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.EmptyElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class TruncatedElement extends EmptyElement implements BodyNamespace {
	
	private TruncatedElement() {
	}
	
	public static TruncatedElement fromFlag(boolean flag) {
		return flag ? new TruncatedElement() : null;
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "Truncated";
	}
}
