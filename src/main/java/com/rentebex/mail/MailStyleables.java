package com.rentebex.mail;

/**
 * Attribute sets of the app's own views, as passed to obtainStyledAttributes.
 */
public final class MailStyleables {
	/** expandPadding (0), idPrefix (1), listChoiceMode (2). */
	public static final int[] FolderListView = R.styleable.FolderListView;
}
