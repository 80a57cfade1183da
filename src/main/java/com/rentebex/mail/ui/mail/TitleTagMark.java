package com.rentebex.mail.ui.mail;

/**
 * Marks where a title tag opened; HtmlTagHandler deletes the text up to its close.
 */
class TitleTagMark {
}
