/*
 * Parses a WBXML response body into a kDOM document during construction, gunzipping first when
 * Content-Encoding is gzip, and then releases the entity. Subclass constructors call getRoot to
 * build typed results, and isProvisionRequired and getBody read the same stored document. Parsing
 * failures surface as ConversionException, and a zero-length body leaves the document null.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.XmlParserFactory;
import com.rentebex.mail.engine.activesync.XmlSupport;
import com.rentebex.mail.engine.activesync.CommandException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * @category [Protocol2]
 * @category [Abstract]
 */
abstract class AbstractWbxmlResponse extends AbstractBodyResponse {

	protected static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory
			.getLog(AbstractWbxmlResponse.class);
	private org.kxml2.kdom.Document document = null;

	public AbstractWbxmlResponse(HttpResponse response) throws HttpResponseException {
		super(response);
		if (getContentLength() != 0) {
			// Exact, case-sensitive match on the encoding value; any other value is parsed as raw
			// bytes.
			boolean gzipped = "gzip".equals(getContentEncoding());
			try {
				// parser
				XmlPullParser parser = XmlParserFactory.createXmlParser(false);

				// input
				if (gzipped) {
					InputStream in = new GZIPInputStream(entity.getContent());
					parser.setInput(in, null);
				} else
					parser.setInput(entity.getContent(), null);

				// parse
				document = new org.kxml2.kdom.Document();
				document.parse(parser);
			} catch (XmlPullParserException ex) {
				// Pull-parser errors all collapse to one fixed message.
				throw new ConversionException("wbxml_parsing_error(undef)");
			} catch (IOException e) {
				String message = e != null && e.getMessage() != null ? e
						.getMessage() : "";
				// IOExceptions whose message contains one of these fragments get the same fixed
				// message as parser errors. Any other IOException is wrapped whole.
				if (message.contains("wbxml_parsing_error(undef)")
						|| message
								.contains("ActiveSync do not use String tables")
						|| message.contains("Unexpected EOF")
						|| message.contains("invalid sp"))
					throw new ConversionException("wbxml_parsing_error(undef)");
				else
					throw new ConversionException(e);
			} catch (OutOfMemoryError e) {
				// out of memory
				throw new ConversionException(e, 0);
			} finally {
				// release resource
				try {
					// Attempted whether or not parsing succeeded, so the entity is released. Its
					// own exception is dropped.
					entity.consumeContent();
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * Both a missing document and a failure fetching the root become EmptyResponseException, which
	 * subclass constructors catch to leave their result null.
	 */
	protected org.kxml2.kdom.Element getRoot() throws EmptyResponseException {
		if (document == null)
			throw new EmptyResponseException("Body is empty.");

		try {
			return document.getRootElement();
		} catch (Exception e) {
			throw new EmptyResponseException("Root is empty.");
		}
	}

	/**
	 * Checks only the first direct child element named Status: text 140 through 144 gives true, so
	 * "141" does but "1" does not. No Status, empty text or a missing document all give false.
	 */
	public boolean isProvisionRequired() {
		try {
			org.kxml2.kdom.Element root = getRoot();

			for (int i = 0, n = root.getChildCount(); i < n; i++) {
				org.kxml2.kdom.Element tag = (org.kxml2.kdom.Element) root
						.getChild(i);
				if (tag.getName().equals("Status")) {
					String text;
					if (tag.getChildCount() > 0)
						text = (String) tag.getChild(0);
					else
						text = "";

					if (text != null && text.length() > 0) {
						if ("140".equals(text) || "141".equals(text)
								|| "142".equals(text) || "143".equals(text)
								|| "144".equals(text))
							return true;
					}
					break;
				}
			}
		} catch (EmptyResponseException ex) {
		}
		return false;
	}

	@Override
	public String getBody() {
		// Unlike the other bases, an empty body throws CommandException here rather than returning
		// null.
		if (document == null)
			throw new CommandException("Body is empty.");

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XmlSerializer ser = XmlSupport.createXmlSerializer(true);
			ser.setOutput(out, null);
			document.write(ser);
			return out.toString();
		} catch (IOException e) {
			throw new CommandException(e);
		} catch (OutOfMemoryError e) {
			// out of memory
			throw new CommandException(e);
		}
	}
}
