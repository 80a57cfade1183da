/*
 * Wraps the UserInformation node. The public constructor builds a request holding only a Get,
 * while parse fills status, Get and EmailAddresses from a response.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class UserInformation extends ComplexElement implements SettingsNode
{
	// Properties.
	//
	public final BasicStatus status;
	public final EmailAddresses emailAddresses;
	public final Get get;

	// Constructor.
	private UserInformation(BasicStatus status, Get get, EmailAddresses addresses)
	{
		// Children are added in the order status, emailAddresses, get, which differs from the
		// constructor's parameter order (status, get, addresses).
		this.status = status;
		addChild(status);
		this.emailAddresses = addresses;
		addChild(emailAddresses);
		this.get = get;
		addChild(get);
	}
	// Constructor.
	public UserInformation(Get get) { this(null, get, null); }

	// Static factory methods.
	//
	public static UserInformation parse(Element tree)
	{
		BasicStatus status = null;
		Get get = null;
		EmailAddresses emailAddresses = null;

		int count = tree.getChildCount();
		for (int i = 0; i < count; ++i) {
			// Every child must be an element, since it is cast without a check. Unknown tags are
			// skipped, and a repeated tag keeps only the last one parsed.
			Element node = (Element) tree.getChild(i);
			String name = node.getName();

			if (name.equals("Status")) {
				status = BasicStatus.parse(node);
			} else if (name.equals("Get")) {
				get = Get.parse(node);
			} else if (name.equals("EmailAddresses")) {
				emailAddresses = EmailAddresses.parse(node);
			}
		}

		// Any part missing from the response stays null.
		return new UserInformation(status, get, emailAddresses);
	}

	@Override public Namespace getNamespace() { return settingsNamespace; }
	@Override public String getName() { return "UserInformation"; }
}
