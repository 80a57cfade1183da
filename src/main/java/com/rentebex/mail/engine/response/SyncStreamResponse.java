/*
 * Streams a sync response body, gunzipped when Content-Encoding is gzip, through a SyncReader
 * given the Android context and a file path, and throws ConversionException when its parse fails.
 * getText, getCount and getMimeFilePath then read from that reader, which is created only when the
 * body has non-zero length.
 */
package com.rentebex.mail.engine.response;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.activesync.reader.SyncReader;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * @category [Protocol2]
 * @category [Sync]
 */
public class SyncStreamResponse extends AbstractBodyResponse {

	public static final CommandType COMMAND = CommandType.SYNC;

	private SyncReader reader;

	public SyncStreamResponse(HttpResponse response, Context context,
			String filePath) throws HttpResponseException {
		super(response);
		// A zero length skips parsing and leaves reader null, so the getters cannot be used.
		if (getContentLength() != 0) {
			boolean gzipped = "gzip".equals(getContentEncoding());
			try {
				// parser
				if (gzipped)
					reader = new SyncReader(context, filePath,
							new GZIPInputStream(entity.getContent()));
				else
					reader = new SyncReader(context, filePath,
							entity.getContent());

				// parse
				if (!reader.parse())
					throw new ConversionException("parse fail");
			} catch (IOException e) {
				throw new ConversionException(e);
			} catch (OutOfMemoryError e) {
				// out of memory
				throw new ConversionException(e);
			} finally {
				// release resource
				try {
					// Runs after success or failure. Any exception here is swallowed so that a
					// parse error, if any, reaches the caller.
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

	public String getMimeFilePath() {
		return reader.getText();
	}
}
