/*
 * Streams an item-operations response body, gunzipped when Content-Encoding is gzip, through a
 * TextReader given the Android context and a path, and throws ConversionException when its parse
 * reports failure. Text and count are then read from the reader, which exists only when the body
 * had non-zero length.
 */
package com.rentebex.mail.engine.response;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.activesync.reader.TextReader;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * @category [Protocol2]
 * @category [Item Operations]
 */
public class ItemOperationsTextResponse extends AbstractBodyResponse {

	public static final CommandType COMMAND = CommandType.ITEM_OPERATIONS;
	private static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory
			.getLog(ItemOperationsTextResponse.class);
	private TextReader reader;

	public ItemOperationsTextResponse(HttpResponse response, Context context,
			String path) throws HttpResponseException {
		super(response);
		// A zero-length body skips parsing and leaves reader null.
		if (getContentLength() != 0) {
			boolean gzipped = "gzip".equals(getContentEncoding());
			try {
				// parser
				if (gzipped)
					reader = new TextReader(context, path, new GZIPInputStream(
							entity.getContent()));
				else
					reader = new TextReader(context, path, entity.getContent());

				// parse
				if (!reader.parse())
					throw new ConversionException("parse fail");
			} catch (IOException e) {
				// Wraps I/O failures, including an unreadable gzip header, in ConversionException.
				throw new ConversionException(e);
			} catch (OutOfMemoryError e) {
				// out of memory
				throw new ConversionException(e);
			} finally {
				// release resource
				try {
					// Releases the entity whether parsing succeeded or not. Exceptions here are
					// dropped so the earlier error is the one thrown.
					if (entity != null)
						entity.consumeContent();
				} catch (Exception ex) {
				}
			}
		}
	}

	@Override
	public CommandType getCommand() {
		return COMMAND;
	}

	public String getText() {
		return reader.getText();
	}

	public int getCount() {
		return reader.getCount();
	}

	public int getStatus() {
		return reader.getCount();
	}
}
