/*
 * A request-side CertificateChain node in the validation namespace that wraps the Certificate
 * array given to its constructor. It has no parse method.
 */
package com.rentebex.mail.engine.activesync.model.validatecert;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class CertificateChainElement
	extends ComplexElement
	implements ValidationMarker
{
	public CertificateChainElement(CertificateElement[] chain) {
		this.certificates = chain;
		this.addChild(chain);
	}
	
	
	@Override
	public final Namespace getNamespace() {
		return validationType;
	}
	@Override
	public final String getTagName() {
		return "CertificateChain";
	}
	
	
	public final CertificateElement[] certificates;
}
