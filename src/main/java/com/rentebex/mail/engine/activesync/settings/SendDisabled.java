/*
 * Boolean setting of an Account entry, read from numeric text and rendered only for protocol
 * versions at or above ACCOUNTS_MINIMUM.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class SendDisabled extends BooleanProperty implements SettingsNode
{
    // Constructor.
    //
	private SendDisabled(boolean disabled) { super(disabled); }
	
	// Static factory methods.
	//
    public static SendDisabled create(String value) {
    	// A null value returns null without attempting to parse.
    	if (value != null) {
	    	try {
				int disabled = Integer.parseInt(value);
				// Any non-zero integer means true: "0" gives false, while "1" or "5" give true.
				return new SendDisabled(disabled != 0);
			} catch (NumberFormatException ex) {
				// Unparsable text, such as "abc" or the empty string parse uses for a childless
				// element, is reported on standard error and falls through to return null.
				System.err.println("Invalid value: " + value);
			}
    	}

        return null;
    }
    public static SendDisabled parse(Element tree) {
        String value = tree.getChildCount() > 0 ? (String) tree.getChild(0) : "";
        return create(value);
    }

    /*
     * SendDisabled node only rendered for protocol versions >= ACCOUNTS_MINIMUM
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
    @Override public String getName() { return "SendDisabled"; }
}
