package com.rentebex.mail.ui.mail;

/**
 * Marks where a tag containing "!", such as a comment, opened; HtmlTagHandler deletes the text
 * up to its close.
 */
class CommentTagMark {
}
