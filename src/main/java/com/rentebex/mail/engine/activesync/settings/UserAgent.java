/*
 * String element for the UserAgent tag. It is always constructed with a null value and written
 * only when the protocol version reaches USER_AGENT_MINIMUM, a different threshold from the one
 * the Account elements use.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class UserAgent extends StringElement implements SettingsNode
{
    // Constructor.
    protected UserAgent() { super(null); }

    /*
     * UserAgent node only rendered for protocol versions >= USER_AGENT_MINIMUM
     */
    @Override
    public StringBuffer render(StringBuffer output, Namespace activeNamespace,
            Namespace availableNamespaces[], ProtocolVersion version, ElementContext context) {
    	// Below that threshold the buffer is returned untouched and nothing is emitted.
    	if (version.compareTo(ProtocolVersion.USER_AGENT_MINIMUM) >= 0) {
        	return super.render(output, activeNamespace, availableNamespaces, version, context);
    	} else {
    		return output;
    	}
    }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "UserAgent"; }
}
