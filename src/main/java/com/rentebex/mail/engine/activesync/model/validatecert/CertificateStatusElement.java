/*
 * Per-certificate result of a ValidateCert reply. parse runs each Status child, in order, through
 * the validation StatusCode.parse and collects the results into an array. That array is kept in
 * the statuses field and passed to addChild.
 */
package com.rentebex.mail.engine.activesync.model.validatecert;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

import java.util.ArrayList;

public class CertificateStatusElement
	extends ComplexElement
	implements ValidationMarker
{
	public CertificateStatusElement(StatusCode[] scodes) {
		this.statuses = scodes;
		this.addChild(scodes);
	}
	
	/**
	 * Only children named Status are kept. With none, the array is empty rather than null.
	 */
	public static CertificateStatusElement parse(Element certEl) {
		ArrayList scodes = new ArrayList();
		for(int i=0, len=certEl.getChildCount(); i < len; i++) {
			Element elem = (Element)certEl.getChild(i);
			if (elem.getName().equals("Status")) {
				scodes.add(StatusCode.parse(elem));
			}
		}
		return new CertificateStatusElement((StatusCode[])scodes.toArray(new StatusCode[0]));
	}
	
	
	@Override
	public final Namespace getNamespace() {
		return validationType;
	}
	@Override
	public final String getTagName() {
		return "Certificate";
	}
	
	
	public StatusCode[] statuses;
}
