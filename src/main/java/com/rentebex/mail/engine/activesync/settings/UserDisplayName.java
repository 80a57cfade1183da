/*
 * Wraps the UserDisplayName text of an Account entry as a string element in the settings
 * namespace; it is created via create or parse and emitted only for protocol versions at or above
 * ACCOUNTS_MINIMUM.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class UserDisplayName extends StringElement implements SettingsNode
{
    // Static factory methods.
    //
    private UserDisplayName(String userDisplayName) { super(userDisplayName); }
    public static UserDisplayName create(String userDisplayName) {
    	// Null input gives null instead of an element; parse never supplies null, since it
    	// defaults to the empty string.
    	return userDisplayName != null ? new UserDisplayName(userDisplayName) : null;
    }
    public static UserDisplayName parse(Element tree) {
        // The first child must be the String text; an element without children yields a
        // UserDisplayName holding "".
        String value = tree.getChildCount() > 0 ? (String) tree.getChild(0) : "";
        return create(value);
    }

    /*
     * UserDisplayName node only rendered for protocol versions >= ACCOUNTS_MINIMUM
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
    @Override public String getName() { return "UserDisplayName"; }
}
