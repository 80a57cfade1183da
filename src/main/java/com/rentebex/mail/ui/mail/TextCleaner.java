/*
 * Removes all text matching five fixed cleanup patterns, with each pass run on the previous pass's
 * output.
 */
package com.rentebex.mail.ui.mail;

import java.util.regex.Matcher;

public class TextCleaner
{
    /** Removes every match of a series of patterns, applied one after another. */
    public static String clean(String html)
    {
        String result = html;
        // A null input is returned as null and no pattern is applied.
        if (html != null)
        {
            Matcher matcher = CleanupPatterns.firstPass.matcher(html);
            result = matcher.replaceAll("");
            // Because the passes chain, a later pattern can match text that only becomes adjacent
            // once an earlier match is removed, so the order of the passes matters.
            matcher = CleanupPatterns.secondPass.matcher(result);
            result = matcher.replaceAll("");
            matcher = CleanupPatterns.thirdPass.matcher(result);
            result = matcher.replaceAll("");
            matcher = CleanupPatterns.fourthPass.matcher(result);
            result = matcher.replaceAll("");
            matcher = CleanupPatterns.fifthPass.matcher(result);
            result = matcher.replaceAll("");
        }
        return result;
    }
}
