/*
 * A request-side Certificates node in the validation namespace that wraps an array of Certificate
 * elements. It has the same shape as CertificateChainElement but is written with the Certificates
 * tag.
 */
package com.rentebex.mail.engine.activesync.model.validatecert;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class CertificatesElement
	extends ComplexElement
	implements ValidationMarker
{
	public CertificatesElement(CertificateElement[] certs) {
		this.certificates = certs;
		this.addChild(certs);
	}
	
	
	@Override
	public final Namespace getNamespace() {
		return validationType;
	}
	@Override
	public final String getTagName() {
		return "Certificates";
	}
	
	public final CertificateElement[] certificates;

}
