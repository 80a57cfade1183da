/*
 * Builds a Policy element by picking the Status, PolicyType, PolicyKey and Data children out of a
 * node, storing each one both as a public field and as a child element. The public constructor
 * leaves out the data part, so data stays null.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Represents a policy element of the provisioning response.
 */
public final class Policy extends ComplexElement implements PolicySetting {

	public final PolicyTypeSetting policyType;
	public final PolicyKey policyKey;
	public final PolicyStatus status;
	public final PolicyData data;

	/**
	 * Adds the children in the order policy type, key, status, data, which differs from the
	 * parameter order, where status comes first.
	 */
	private Policy(PolicyStatus status, PolicyTypeSetting policyType,
			PolicyKey policyKey, PolicyData data) {
		this.policyType = policyType;
		addChild(policyType);

		this.policyKey = policyKey;
		addChild(policyKey);

		this.status = status;
		addChild(status);

		this.data = data;
		addChild(data);
	}

	public Policy(PolicyStatus status, PolicyTypeSetting policyType,
			PolicyKey policyKey) {
		this(status, policyType, policyKey, null);
	}

	/**
	 * Matches each child by exact name; when a name repeats, the last one parsed wins, unknown
	 * names are skipped, and any part that is absent stays null.
	 */
	public static Policy parse(org.kxml2.kdom.Element data) {
		int numAttributes = data.getChildCount();

		PolicyData parsedData = null;
		PolicyKey policyKey = null;
		PolicyTypeSetting type = null;
		PolicyStatus status = null;

		for (int i = 0; i < numAttributes; i++) {
			org.kxml2.kdom.Element xml = (org.kxml2.kdom.Element) data.getChild(i);
			String name = xml.getName();

			if (name.equals("Status")) {
				status = PolicyStatus.parse(xml);
			} else if (name.equals("PolicyType")) {
				type = PolicyTypeSetting.fromNode(xml);
			} else if (name.equals("PolicyKey")) {
				policyKey = PolicyKey.parse(xml);
			} else if (name.equals("Data")) {
				parsedData = PolicyData.fromNode(xml);
			}
		}

		return new Policy(status, type, policyKey, parsedData);
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "Policy";
	}
}
