package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Complex setting whose only child is the Hash element.
 */
public final class ApprovedApplicationList extends ComplexElement implements
		PolicySetting {

	public final HashAlgorithm hash;

	private ApprovedApplicationList(HashAlgorithm hash) {
		this.hash = hash;
		addChild(hash);
	}

	public static ApprovedApplicationList parse(org.b.b.b data) {
		int numAttributes = data.e();
		HashAlgorithm hash = null;

		// Children with other names are skipped. If Hash occurs more than once, the last one wins.
		// If none occurs, hash stays null and null is passed to addChild.
		for (int i = 0; i < numAttributes; i++) {
			org.b.b.b xml = (org.b.b.b) data.f(i);
			String name = xml.c();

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
