/*
 * Hands the body of an item-operations response, gunzipped when needed, to an AttachmentReader
 * along with the request uri, and requires its parse to succeed. The file name, type, size and
 * status getters then delegate to that reader. They rely on the body having been non-empty, since
 * a zero-length body never creates a reader.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.activesync.reader.AttachmentReader;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * @category [Protocol2]
 * @category [Item Operations]
 */
public class ItemOperationsFileResponse extends AbstractBodyResponse {

	public static final CommandType COMMAND = CommandType.ITEM_OPERATIONS;

	private AttachmentReader reader;

	public ItemOperationsFileResponse(String uri, HttpResponse response) throws HttpResponseException {
		super(response);
		if (getContentLength() != 0) {
			boolean gzipped = "gzip".equals(getContentEncoding());
			try {
				// parser
				if (gzipped)
					reader = new AttachmentReader(uri, new GZIPInputStream(
							entity.getContent()));
				else
					reader = new AttachmentReader(uri, entity.getContent());

				// parse
				if (!reader.parse())
					throw new ConversionException("parse fail");
			} catch (IOException e) {
				// Covers read errors, including a gzip header that cannot be read, and wraps them
				// whole.
				throw new ConversionException(e);
			} catch (OutOfMemoryError e) {
				// out of memory
				throw new ConversionException(e);
			} finally {
				// release resource
				try {
					// Runs whether or not parsing succeeded, and swallows any exception so the
					// original error propagates.
					if (entity != null)
						entity.consumeContent();
				} catch (Exception ex) {
				}
			}
		}
	}

	/*
	 * return attachment information
	 */
	@Override
	public String toString() {
		// A missing name or type is printed as none, each on its own line.
		String fileName = getFileName();
		if (fileName == null) {
			fileName = "none";
		}

		String fileType = getFileType();
		if (fileType == null) {
			fileType = "none";
		}

		return "download file : " + fileName + "\n" + "file type : " + fileType;
	}

	@Override
	public CommandType getCommand() {
		return COMMAND;
	}

	public String getFileName() {
		return reader.getFileName();
	}

	public String getFileType() {
		return reader.getFileType();
	}

	public int getFileSize() {
		return reader.getFileSize();
	}

	public int getStatus() {
		return reader.getStatus();
	}
}
