/*
 * Represents the FreeText search element, holding the string given to its public constructor, with
 * no version check of its own.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class FreeTextExpression
extends StringElement
implements SearchExpression
{
    public FreeTextExpression(String value) {
        super(value);
    }


    public @Override Namespace getType() {
        return SEARCH_TYPE;
    }

    public @Override String getName() {
        return "FreeText";
    }
}
