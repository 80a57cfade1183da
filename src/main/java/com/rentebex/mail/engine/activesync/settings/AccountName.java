/*
 * Wraps the AccountName text of an Account entry as a string element in the settings namespace; it
 * is built through create or parse and written only for protocol versions at or above
 * ACCOUNTS_MINIMUM.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class AccountName extends StringElement implements SettingsNode
{
    // Static factory methods.
    //
    private AccountName(String accountName) { super(accountName); }
    public static AccountName create(String accountName) {
    	// A null name yields null rather than an element; parse never reaches that case, because
    	// it falls back to the empty string.
    	return  accountName != null ?  new AccountName(accountName) : null;
    }
    public static AccountName parse(Element tree) {
        // The first child is taken as the String text; a childless element becomes an AccountName
        // holding "".
        String value = tree.getChildCount() > 0 ? (String) tree.getChild(0) : "";
        return create(value);
    }

    /*
     * AccountName node only rendered for protocol versions >= ACCOUNTS_MINIMUM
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
    @Override public String getName() { return "AccountName"; }
}
