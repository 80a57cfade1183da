package com.rentebex.mail.viewer.model;

import java.util.ArrayList;

/**
 * The attachments of a parsed message, each saved to a file.
 */
public class AttachmentList extends ArrayList<AttachmentList.Attachment> {

	/** One saved attachment part. */
	public static class Attachment {
		public final String fileName, filePath, mimeType;
		public final long size;

		/**
		 * Only this package creates attachments. size is the saved file's length in bytes.
		 */
		Attachment(String fileName, String filePath, String mimeType, long size) {
			this.fileName = fileName;
			this.filePath = filePath;
			this.mimeType = mimeType;
			this.size = size;
		}
	}
}
