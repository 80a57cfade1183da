/*
 * Removes the contents of style, script, title and comment-like tags from text built by
 * Html.fromHtml. An opening tag leaves an empty marker span at the current end of the output. The
 * matching closing tag removes that marker and deletes everything appended after it.
 */
package com.rentebex.mail.ui.mail;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.XMLReader;

class HtmlTagHandler implements Html.TagHandler {
	HtmlTagHandler() {
	}
	
    @Override
    public void handleTag( final boolean opening, final String tag,
            final Editable output, final XMLReader xmlReader ) {

        final String tagName = tag.toLowerCase();

        // Matching uses contains on the lowercased name, so a tag such as "noscript" also falls
        // into the script branch.
        if ( tagName.contains("style") ) {
            applySpan( opening, output, new StyleTagMark(), null ); 
        } else if ( tagName.contains("script") ) {
            applySpan( opening, output, new ScriptTagMark(), null ); 
        } else if ( tagName.contains("title") ) {
            applySpan( opening, output, new TitleTagMark(), null ); 
        } else if ( tagName.contains("!") ) {
            applySpan( opening, output, new CommentTagMark(), null ); 
        }
    }
    private void applySpan( final boolean opening, Editable output, final Object tag,
            final Object replace) {
        final int len = output.length();
        if ( opening ) {
            // A zero-length SPAN_MARK_MARK span stays in front of text inserted at its position,
            // so it keeps marking where the element began.
            output.setSpan( tag, len, len, Spanned.SPAN_MARK_MARK );
        } else {
            final Object span = findSpan( output, tag.getClass() );
            final int where = output.getSpanStart( span );

            output.removeSpan(span);

            if ( where != len ) {
                if ( replace != null ) {
                    output.setSpan( replace, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                } else {
                    // Since replace is always null here, the element's text is deleted. For
                    // example, a mark at 10 and a length of 13 after "a{}" is appended removes
                    // offsets 10 to 13.
                    output.delete( where, len );
                }
            }
        }
    }
    private static Object findSpan( Spanned text, final Class kind ) {
        Object[] spans = text.getSpans( 0, text.length(), kind );
        return spans.length == 0 ? null : spans[spans.length - 1];
    }

}
