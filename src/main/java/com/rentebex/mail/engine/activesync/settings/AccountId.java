/*
 * Wraps the AccountId text of an Account entry as a string element in the settings namespace; it
 * is built through create or parse and written only for protocol versions at or above
 * ACCOUNTS_MINIMUM.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class AccountId extends StringElement implements SettingsNode
{
    // Static factory methods.
    //
    private AccountId(String accountId) { super(accountId); }
    public static AccountId create(String accountId) {
    	// A null id yields null instead of an element; parse never passes null, because it
    	// substitutes the empty string.
    	return  accountId != null ? new AccountId(accountId) : null;
    }
    public static AccountId parse(Element tree) {
        // The first child must be the String text; an element with no children becomes an
        // AccountId holding "".
        String value = tree.getChildCount() > 0 ? (String) tree.getChild(0) : "";
        return create(value);
    }

    /*
     * AccountId node only rendered for protocol versions >= ACCOUNTS_MINIMUM
     */
    @Override
    public StringBuffer render(StringBuffer output, Namespace activeNamespace,
            Namespace availableNamespaces[], ProtocolVersion version, ElementContext context) {
    	if (version.compareTo(ProtocolVersion.ACCOUNTS_MINIMUM) >= 0) {
        	return super.render(output, activeNamespace, availableNamespaces, version, context);
    	} else {
    		return output;
    	}
    }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "AccountId"; }
}
