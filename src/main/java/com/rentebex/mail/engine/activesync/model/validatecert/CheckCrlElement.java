/*
 * An integer-valued CheckCRL property in the validation namespace, holding the number passed to
 * its constructor; ValidateCertElement's public constructor accepts it.
 */
package com.rentebex.mail.engine.activesync.model.validatecert;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class CheckCrlElement
	extends IntegerProperty
	implements ValidationMarker
{
	public CheckCrlElement(int code) {
		super(code);
	}
	
	
	@Override
	public final Namespace getNamespace() {
		return validationType;
	}
	@Override
	public final String getTagName() {
		return "CheckCRL";
	}
}
