/*
 * Converts HTML to plain text with Html.fromHtml and HtmlTagHandler, turns object-replacement and
 * no-break-space characters into plain spaces, then cleans it with TextCleaner.
 */
package com.rentebex.mail.ui.mail;

import android.content.Context;
import android.text.Html;
import android.util.Log;

public class HtmlTextConverter {

	public static String htmlToText(Context context ,String html) {
    	String text = null;
    	try { 
            text = Html.fromHtml(html, 
                    null, 
                    new HtmlTagHandler()).toString();
            text = text.replace('\ufffc', ' ');
            text = text.replace('\u00A0', ' ');
    	     }
        catch (RuntimeException e) { 
            Log.e("HtmlToText", "RuntimeException" + e.getMessage());
            // The exception is logged and rethrown wrapped, so callers still see the failure.
            throw new RuntimeException(e);        }

         text = TextCleaner.clean(text);
         return text;
    }
	
}
