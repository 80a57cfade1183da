/*
 * Builds a GreaterThan search element whose two children are a DateReceivedProperty and a Value
 * that holds a given date.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.property.DateReceivedProperty;

import java.util.Date;

public final class GreaterThanExpression
extends ComplexElement
implements SearchExpression
{
    public final DateReceivedProperty attributes;

    public final Value value;


    /**
     * Children are added in this order, property first and value second, and the fields keep
     * references to those same child objects.
     */
    private GreaterThanExpression(DateReceivedProperty attributes, Value value) {
        this.attributes = attributes;
        addChild(attributes);

        this.value = value;
        addChild(value);
    }


    /**
     * A null date gives null instead of an element.
     */
    public static GreaterThanExpression of(Date value) {
        if (value != null) {
            return new GreaterThanExpression(new DateReceivedProperty(), new Value(value));
        } else {
            return null;
        }
    }


    public @Override Namespace getType() {
        return SEARCH_TYPE;
    }

    public @Override String getName() {
        return "GreaterThan";
    }
}
