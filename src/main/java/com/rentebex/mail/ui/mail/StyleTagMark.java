package com.rentebex.mail.ui.mail;

/**
 * Marks where a style tag opened; HtmlTagHandler deletes the text up to its close.
 */
class StyleTagMark {
}
