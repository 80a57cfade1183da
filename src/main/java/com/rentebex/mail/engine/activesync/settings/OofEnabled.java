/*
 * Maps the numeric Enabled value inside an OofMessage onto two shared instances, DISABLED for 0
 * and ENABLED for 1. parse reads the element text, and fromText converts it to a code for
 * fromCode.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class OofEnabled extends EnumProperty implements SettingsNode
{
    // Constructor.
    private OofEnabled(int code, String value) { super(code, value); }

    private static OofEnabled fromCode(int code) {
    	OofEnabled enabled = null;
        switch (code) {
    	case 0: enabled = DISABLED; break;
    	case 1: enabled = ENABLED; break;
    	// Any other code is reported on standard error and yields null, so "2" gives null.
    	default: System.err.println("Unknown Enabled: " + code); break;
        }

        return enabled;
    }
    static OofEnabled fromText(String text) {
        // Non-numeric text, including the empty string parse substitutes for a childless element,
        // makes parseInt throw NumberFormatException, which is not caught here.
        int code = Integer.parseInt(text);
        return fromCode(code);
    }

    // Static factory methods.
    //
    public static final OofEnabled DISABLED = new OofEnabled(0, "No OOF message is sent while the sending user is OOF.");
    public static final OofEnabled ENABLED = new OofEnabled(1, "An OOF message is sent while the sending user is OOF.");
    public static OofEnabled parse(Element tree) {
        String value = tree.getChildCount() > 0 ? (String) tree.getChild(0) : "";
        return OofEnabled.fromText(value);
    }
    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "Enabled"; }
}
