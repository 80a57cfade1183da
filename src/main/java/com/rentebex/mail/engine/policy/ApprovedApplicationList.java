/*
 * Collects the Hash child of an approved-application node into a complex element that keeps the
 * hash both as a public field and as a child.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class ApprovedApplicationList extends ComplexElement implements
		PolicySetting {

	public final HashAlgorithm hash;

	private ApprovedApplicationList(HashAlgorithm hash) {
		this.hash = hash;
		addChild(hash);
	}

	/**
	 * Scans every child and keeps the last one named Hash, so with two Hash children the second
	 * wins; other names are ignored, and with no Hash the list is built around a null hash.
	 */
	public static ApprovedApplicationList parse(org.kxml2.kdom.Element data) {
		int numAttributes = data.getChildCount();
		HashAlgorithm hash = null;

		for (int i = 0; i < numAttributes; i++) {
			org.kxml2.kdom.Element xml = (org.kxml2.kdom.Element) data.getChild(i);
			String name = xml.getName();

			hash = name.equals("Hash") ? HashAlgorithm.parse(xml) : hash;
		}

		return new ApprovedApplicationList(hash);
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "ApprovedApplicationList";
	}

}
