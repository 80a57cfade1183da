/*
 * Models one Account entry of a settings response. parse walks the element's children, keeps the
 * five it recognises by tag name, and hands them to the private constructor. The constructor
 * stores each in a public field and adds it as a child in a fixed order: AccountId, AccountName,
 * UserDisplayName, SendDisabled, EmailAddresses. The inherited rendering therefore sees that
 * order, whatever order the input had. Rendering is gated on the protocol version, so below
 * ACCOUNTS_MINIMUM this element emits nothing.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class Account2 extends ComplexElement implements SettingsNode
{
	// Properties.
	//
	public final AccountId accountId;
	public final AccountName accountName;
	public final UserDisplayName userDisplayName;
	public final SendDisabled sendDisabled;
	public final EmailAddresses emailAddresses;

	// Constructor.
	private Account2(AccountId accountId,
			AccountName accountName,
			UserDisplayName userDisplayName,
			SendDisabled sendDisabled,
			EmailAddresses emailAddresses)
	{
		this.accountId = accountId;
		addChild(accountId);
		this.accountName = accountName;
		addChild(accountName);
		this.userDisplayName = userDisplayName;
		addChild(userDisplayName);
		this.sendDisabled = sendDisabled;
		addChild(sendDisabled);
		this.emailAddresses = emailAddresses;
		addChild(emailAddresses);
	}

	// Static factory methods.
	//
	static Account2 parse(Element tree)
	{
		AccountId accountId = null;
		AccountName accountName = null;
		UserDisplayName userDisplayName = null;
		SendDisabled sendDisabled = null;
		EmailAddresses emailAddresses = null;

		int count = tree.getChildCount();
		// Every child is cast to Element without a type check, so all children must be elements.
		// Unrecognised tag names are skipped, and a repeated tag keeps only the last parsed value.
		for (int i = 0; i < count; ++i) {
			Element node = (Element) tree.getChild(i);
			String name = node.getName();

			if (name.equals("AccountId")) {
				accountId = AccountId.parse(node);
			} else if (name.equals("AccountName")) {
				accountName = AccountName.parse(node);
			} else if (name.equals("UserDisplayName")) {
				userDisplayName = UserDisplayName.parse(node);
			} else if (name.equals("SendDisabled")) {
				sendDisabled = SendDisabled.parse(node);
			} else if (name.equals("EmailAddresses")) {
				emailAddresses = EmailAddresses.parse(node);
			}
		}

		// Any part that was absent from the input stays null in its field.
		return new Account2(accountId, accountName, userDisplayName, sendDisabled, emailAddresses);
	}

	/*
	 * Account node only rendered for protocol versions >= ACCOUNTS_MINIMUM
	 */
	@Override
	public StringBuffer render(StringBuffer output, Namespace activeNamespace,
			Namespace availableNamespaces[], ProtocolVersion version, ElementContext context) {
		// Below the minimum, super.render is never called, so neither this tag nor any of its
		// children reach the output.
		if (version.compareTo(ProtocolVersion.ACCOUNTS_MINIMUM) >= 0) {
			return super.render(output, activeNamespace, availableNamespaces, version, context);
		} else {
			return output;
		}
	}

	@Override public Namespace getNamespace() { return settingsNamespace; }
	@Override public String getName() { return "Account"; }
}
