package com.rentebex.mail.ui.mail;

import java.util.regex.Pattern;

/** The patterns TextCleaner removes, in order: comments, style blocks, tags, trailing blanks, extra blank lines. */
class CleanupPatterns {
    /**
     * Non-greedy with DOTALL, so each comment ends at its own first "-->", even across lines, and
     * text between two comments survives.
     */
    static final Pattern firstPass = Pattern.compile("<!--.*?-->", Pattern.DOTALL);
    static final Pattern secondPass = Pattern.compile("<style[^>]*>.*?</style>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    static final Pattern thirdPass = Pattern.compile("<[^>]*>");
    static final Pattern fourthPass = Pattern.compile("[ \\t]+$", Pattern.MULTILINE);
    /**
     * The lookbehind keeps the first two newlines and drops the rest, so "a\n\n\n\nb" becomes
     * "a\n\nb".
     */
    static final Pattern fifthPass = Pattern.compile("(?<=\\n\\n)\\n+");
}
