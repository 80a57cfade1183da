/*
 * Holds a recurrence day of the month as an integer element in the email namespace.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class RecurrenceDayOfMonthProperty extends IntegerProperty
implements PropertyDefaults {

    public RecurrenceDayOfMonthProperty(int dayOfMonth) {
	super(dayOfMonth);
    }

    /**
     * Package-private; whatever integer the text holds is stored, for example "15", while null
     * gives null silently and non-numeric text or "" is logged and gives null.
     */
    static RecurrenceDayOfMonthProperty parse(String text) {
	if (text != null) try {
	    return new RecurrenceDayOfMonthProperty(Integer.parseInt(text));
        } catch (NumberFormatException e) {
	    System.err.println("Invalid Recurrence_DayOfMonth: " + text);
	}
	return null;
    }

    public static RecurrenceDayOfMonthProperty fromNode(Element node) {
		return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
		return defaultType;
    }

    @Override
    public String getName() {
    	return "Recurrence_DayOfMonth";
	}
}
