/*
 * ValidateCert root used in both directions. The public constructor builds a request from a
 * certificate chain, certificates and a CheckCRL value, while parse reads a reply into an overall
 * status and per-certificate status entries. Both go through the five-argument private
 * constructor, so the fields belonging to the other direction stay null. Every part is stored in a
 * public final field and passed to addChild in the order status, entries, chain, certificates, CRL
 * check.
 */
package com.rentebex.mail.engine.activesync.model.validatecert;

import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

import java.util.Vector;

/**
 * The ValidateCert container, parsed from a response or built for a request.
 */
public final class ValidateCertElement
	extends ContainerElement
	implements ValidationMarker
{
	
	public ValidateCertElement(CertificateChainElement chain, CertificatesElement certs, CheckCrlElement crl) {
		this(null, null, chain, certs, crl);
	}
	
	
	private ValidateCertElement(StatusCode status, CertificateStatusElement[] certarray) {
		this(status, certarray, null, null, null);
	}
	
	private ValidateCertElement(StatusCode status, 
							    CertificateStatusElement[] certarray,
							    CertificateChainElement chain,
							    CertificatesElement certs,
							    CheckCrlElement crl)
	{
		this.status = status;
		this.addChild(status);
		this.certificateEntries = certarray;
		this.addChild(certarray);
		this.chain = chain;
		this.addChild(chain);
		this.certificates = certs;
		this.addChild(certs);
		this.crlCheck = crl;
		this.addChild(crl);
	}
	
	/**
	 * Status and Certificate children are recognised by name. A repeated Status overwrites the
	 * earlier one, while every Certificate child is added to the entry list in document order.
	 * Without a Status child, status stays null, and with no Certificate children the entry array
	 * is empty.
	 */
	public static ValidateCertElement parse(Element polmlEl) {
		Vector svec = new Vector();
		StatusCode scode = null;
		for(int i=0, len=polmlEl.getChildCount(); i < len; i++) {
			Element elem = (Element)polmlEl.getChild(i);
			if (elem.getName().equals("Status")) {
				scode = StatusCode.parse(elem);
			}
			else if (elem.getName().equals("Certificate"))
			{
				CertificateStatusElement cert = CertificateStatusElement.parse(elem);
				svec.add(cert);
			}
		}
		CertificateStatusElement[] status = new CertificateStatusElement[0];
		status = (CertificateStatusElement[])svec.toArray(status);
		return new ValidateCertElement(scode, status);
	}
	
	
	@Override
	public final Namespace getNamespace() {
		return validationType;
	}
	@Override
	public final String getTagName() {
		return "ValidateCert";
	}
	@Override
	public final Namespace[] getExtraNamespaces() {
		return null;
	}
	
	
	public final StatusCode status;
	public final CertificateStatusElement[] certificateEntries;
	public final CertificateChainElement chain;
	public final CertificatesElement certificates;
	public final CheckCrlElement crlCheck;
}
