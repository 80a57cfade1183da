/*
 * One Certificate string element in the validation namespace, holding the text given to its
 * constructor; CertificateChainElement and CertificatesElement group these into arrays.
 */
package com.rentebex.mail.engine.activesync.model.validatecert;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class CertificateElement
	extends StringElement
	implements ValidationMarker
{
	public CertificateElement(String str) {
		super(str);
	}
	
	
	@Override
	public final Namespace getNamespace() {
		return validationType;
	}
	@Override
	public final String getTagName() {
		return "Certificate";
	}
}
