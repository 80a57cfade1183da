/*
 * Builds a Query search element in one of two modes, chosen by the constructor: a raw text query,
 * or a structured query made of child elements. appendTo checks text to pick the mode, either
 * writing the text inside CDATA between appendHeader and appendFooter or leaving the output to
 * ComplexElement and its children. All fields are final, so the mode cannot change after
 * construction.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.sync.ClassType;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

public final class QueryExpression
extends ComplexElement
implements SearchExpression
{
    public final String text;
    public final And scope;
    public final Or sort;
    public final FreeTextExpression freeText;
    public final ClassType[] options;
    public final CollectionId[] filters;
    public final EqualTo range;
    public final GreaterThanExpression property;
    public final LessThan limit;


    /**
     * Text mode: every structured field is null and no children are added, so only the text is
     * written.
     */
    public QueryExpression(String s) {
        this.text = s;
        this.scope = null;
        this.sort = null;
        this.freeText = null;
        this.options = null;
        this.filters = null;
        this.range = null;
        this.property = null;
        this.limit = null;
    }

    /**
     * Structured mode: arguments are stored and added as children in parameter order, arrays
     * included. The text field is set to null so that appendTo takes the child path.
     */
    public QueryExpression(And scope,
            Or sort,
            FreeTextExpression freeText,
            ClassType[] options,
            CollectionId[] filters,
            EqualTo range,
            GreaterThanExpression property,
            LessThan limit) {
        this.text = null;

        this.scope = scope;
        addChild(scope);

        this.sort = sort;
        addChild(sort);

        this.freeText = freeText;
        addChild(freeText);

        this.options = options;
        addChild(options);

        this.filters = filters;
        addChild(filters);

        this.range = range;
        addChild(range);

        this.property = property;
        addChild(property);

        this.limit = limit;
        addChild(limit);
    }


    public @Override StringBuffer appendTo(StringBuffer buffer,
                         Namespace context,
                         Namespace[] codePage,
                         ProtocolVersion protocolVersion,
                         ElementContext options) {
        // Inside this method the name options refers to the ElementContext parameter, not to the
        // ClassType[] field of the same name.
        if (this.text == null) {
            return super.appendTo(buffer, context, codePage, protocolVersion, options);
        } else {
            // plain query text is written as a CDATA section
            appendHeader(buffer, context, codePage);
            // An embedded "]]>" would end the CDATA section early, so it is broken up; for example
            // "a]]>b" is written as "a]]&gt;b".
            buffer.append("<![CDATA[" + this.text.replace("]]>", "]]&gt;") + "]]>");
            // The text branch ignores protocolVersion and options; it always writes the same
            // markup.
            appendFooter(buffer, context);
            return buffer;
        }
    }


    public @Override Namespace getType() {
        return SEARCH_TYPE;
    }

    public @Override String getName() {
        return "Query";
    }

}
