/*
 * Builds an ActiveSync request from a command element. The element is rendered as XML for the
 * connection's protocol version, parsed into a kDOM document, and written out as WBXML bytes that
 * become the HTTP entity. The parsed document is kept so that getBody can later write it back out
 * as XML text.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.WbxmlFactory;
import com.rentebex.mail.engine.activesync.XmlSupport;
import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

abstract class BaseRequest extends ActiveSyncRequest {
    protected static final Log LOG = LogFactory.getLog(BaseRequest.class);
    private final ContainerElement command;
    /**
     * Stays null when no command is given, which makes getBody return null.
     */
    private org.kxml2.kdom.Document wbxmlDocument;
    public BaseRequest(ActiveSyncConnection connection, ContainerElement command) {
        super(connection);
        this.command = command;
        if (command != null) {
            // The inherited body holds the XML text, which depends on connection.protocolVersion.
            body = command.appendXml(new StringBuffer(), connection.protocolVersion).toString();
            try {
                // the XML body is parsed and re-serialized as WBXML for the entity
                InputStream inputStream = new ByteArrayInputStream(body.getBytes());
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                XmlPullParser parser = XmlSupport.createXmlParser(true);
                parser.setInput(inputStream, null);
                wbxmlDocument = new org.kxml2.kdom.Document();
                wbxmlDocument.parse(parser);

                XmlSerializer serializer = WbxmlFactory.createSerializer();
                serializer.setOutput(outputStream, null);
                wbxmlDocument.write(serializer);
                setEntity(new ByteArrayEntity(outputStream.toByteArray()));
            } catch (XmlPullParserException e) {
                throw new ConversionException(e);
            } catch (IOException e) {
                throw new ConversionException(e);
            }

        } else {
            body = null;
        }
        // Set in both branches, so a request without a command still carries the WBXML content
        // type.
        setHeader("Content-Type", "application/vnd.ms-sync.wbxml");
    }

    public ContainerElement getCommandElement() {
        return command;
    }

    @Override
    public String getBody() {
        // The document is null only when the constructor received a null command.
        if(wbxmlDocument == null) {
            return null;
        }else {
            try {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                XmlSerializer xmlSerializer = XmlSupport.createXmlSerializer(true);
                xmlSerializer.setOutput(outStream, null);
                wbxmlDocument.write(xmlSerializer);
                return outStream.toString();
            } catch (IOException e) {
                // A write failure also returns null, so callers cannot tell it apart from having
                // no command.
                return null;
            }
        }
    }
}
