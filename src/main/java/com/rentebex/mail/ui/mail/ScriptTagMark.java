package com.rentebex.mail.ui.mail;

/**
 * Marks where a script tag opened; HtmlTagHandler deletes the text up to its close.
 */
class ScriptTagMark {
}
