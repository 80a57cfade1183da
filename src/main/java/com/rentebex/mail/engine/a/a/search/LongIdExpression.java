/*
 * Holds the LongId value as a string element in the search namespace, made either from text or
 * from a parsed node.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class LongIdExpression
extends StringElement
implements SearchExpression
{
    private LongIdExpression(String value) {
        super(value);
    }


    /**
     * Null gives null; any other string, the empty one included, is wrapped.
     */
    public static LongIdExpression of(String value) {
        if (value != null) {
            return new LongIdExpression(value);
        } else {
            return null;
        }
    }


    public static LongIdExpression parse(Element node) {
        // A node without children yields an element with an empty value.
        return of(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }


    public @Override Namespace getType() {
        return SEARCH_TYPE;
    }

    public @Override String getName() {
        return "LongId";
    }
}
