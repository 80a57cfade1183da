/*
 * Decodes the numeric OofState value into three shared instances: 0 is DISABLED, 1 is GLOBAL, 2 is
 * TIME_BASED. parse takes the element text, fromText turns it into an int, and fromCode picks the
 * instance.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class OofState extends EnumProperty implements SettingsNode
{
    // Constructor.
    private OofState(int code, String text) {
        super(code, text);
    }

    static OofState fromText(String text) {
        // Non-numeric or empty text makes parseInt throw NumberFormatException, which is not
        // caught here.
        int value = Integer.parseInt(text);
        return OofState.fromCode(value);
    }

    public static OofState fromCode(int code) {
    	OofState state = null;
        switch (code) {
    	case 0: state = DISABLED; break;
    	case 1: state = GLOBAL; break;
    	case 2: state = TIME_BASED; break;
       	// Any other code, such as 3, is printed to standard error and yields null rather than an
       	// instance.
       	default: System.err.println("Unknown OofState: " + code); break;
        }
        return state;
    }

    // Static factory methods.
    //
    public static final OofState DISABLED = new OofState(0, "The OOF property is disabled.");
    public static final OofState GLOBAL = new OofState(1, "The OOF property is global.");
    public static final OofState TIME_BASED = new OofState(2, "The OOF property is time-based.");
    public static OofState parse(Element tree) {
        String status = tree.getChildCount() > 0 ? (String) tree.getChild(0) : "";
        return OofState.fromText(status);
    }
    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "OofState"; }
}
