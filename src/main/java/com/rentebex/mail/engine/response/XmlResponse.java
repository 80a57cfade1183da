/*
 * Base for responses whose body is XML. After the superclass has read the body text, the
 * constructor parses it into a kXML document that subclasses reach through getRoot. A null body
 * leaves the document null, which getRoot reports as EmptyResponseException and getBody as
 * CommandException. getBody returns the document serialized again rather than the raw text that
 * was received.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.SyncException;
import com.rentebex.mail.engine.activesync.XmlSupport;
import com.rentebex.mail.engine.activesync.CommandException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

abstract class XmlResponse extends AbstractStringBodyResponse {

	protected static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(XmlResponse.class);
	private org.kxml2.kdom.Document document = null;


	public XmlResponse(HttpResponse httpResponse) throws SyncException, HttpResponseException {
		super(httpResponse);

		if(body!=null) {
			try {
				// getBytes uses the platform default charset, and the null encoding on setInput
				// leaves the parser to detect the encoding. Parse errors, I/O errors and running
				// out of memory all become SyncException.
				ByteArrayInputStream bais = new ByteArrayInputStream(body.getBytes());
				XmlPullParser xpp = XmlSupport.createXmlParser(false);
	        	xpp.setInput(bais, null);
	        	document = new org.kxml2.kdom.Document();
				document.parse(xpp);
			} catch (XmlPullParserException e) {
				throw new SyncException(e);
			} catch (IOException e) {
				throw new SyncException(e);
			} catch (OutOfMemoryError e) {
				throw new SyncException(e);
			}
		}
	}


	protected org.kxml2.kdom.Element getRoot() {

		if(document==null) {
			throw new EmptyResponseException("Body is empty.");
		}

		// Any failure while reading the root element is reported as EmptyResponseException rather
		// than passed through.
		try {
			return document.getRootElement();
		} catch(Exception e) {
			throw new EmptyResponseException("Root is empty.");
		}
	}


	@Override
	public String getBody() {

		if(document==null) {
			throw new CommandException("Body is empty.");
		}

        // The output is rebuilt from the parsed tree, so formatting can differ from the bytes
        // received; I/O errors and running out of memory become CommandException.
        try {
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	XmlSerializer xs = XmlSupport.createXmlSerializer(true);
        	xs.setOutput(baos, null);
        	document.write(xs);
        	return baos.toString();
        } catch (IOException e) {
        	throw new CommandException(e);
        } catch (OutOfMemoryError e) {
        	throw new CommandException(e);
        }
	}
}
