/*
 * Decodes the numeric status of a settings response. Codes 1 to 6 map to shared constants, and any
 * other code becomes a new instance labelled as a global error. parse reads the element text and
 * passes it through fromText and then fromCode.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class Status extends EnumProperty implements SettingsNode
{
    // Static factory methods.
    //
    public static final Status SUCCESS = new Status(1, "Success.");
    public static final Status PROTOCOL_ERROR = new Status(2, "Protocol Error.");
    public static final Status ACCESS_DENIED = new Status(3, "Access denied. The user's access to Exchange ActiveSync is disabled.");
    public static final Status SERVICE_UNAVAILABLE = new Status(4, "Service/storage unavailable.");
    public static final Status INVALID_ARGUMENTS = new Status(5, "Invalid arguments. An unsupported property is specified.");
    public static final Status CONFLICTING_ARGUMENTS = new Status(6, "Conflicting arguments. There are multiple property nodes (Oof, DeviceInformation, DevicePassword, UserInformation) with the same name.");
    // Static factory method.
    public static Status parse(Element tree) {
        String value = tree.getChildCount() > 0 ? (String) tree.getChild(0) : "";
        return fromText(value);
    }

    // Private constructor.
    private Status(int code, String text)
    {
        super(code, text);
    }

    // Decode.
    private static Status fromCode(int code) {
        switch (code) {
        case 1: return SUCCESS;
        case 2: return PROTOCOL_ERROR;
        case 3: return ACCESS_DENIED;
        case 4: return SERVICE_UNAVAILABLE;
        case 5: return INVALID_ARGUMENTS;
        case 6: return CONFLICTING_ARGUMENTS;
        }

        System.err.println("Unknown Status: " + code);
        // Unknown codes are printed to standard error but still produce a non-null Status, so 7
        // becomes a fresh Status(7, ...). Each such call creates a new object, distinct from the
        // constants.
        return new Status(code, "Global error status.");
    }
    private static Status fromText(String text) {
        // Empty or non-numeric text, including the "" parse supplies for a childless element,
        // makes parseInt throw NumberFormatException, which propagates to the caller.
        int code = Integer.parseInt(text);
        return fromCode(code);
    }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "Status"; }
}
