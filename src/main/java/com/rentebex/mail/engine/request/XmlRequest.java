/*
 * Serves as the base for XML POSTs: the container element is serialized for the account's protocol
 * version into one string, which is both sent as a StringEntity and kept as body. getBody
 * reformats that string for display only.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.XmlSupport;
import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 客户端向服务器发送HTTP请求，本类提供编写XML请求的基本内容
 * 包括：
 * 1) AutoDiscover命令
 */

abstract class XmlRequest extends ActiveSyncRequest {

	protected final static org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(XmlRequest.class);
	/**
     * 构造XML请求
     * @param account 账户信息
     * @param objects XML数据
     * @throws UnsupportedEncodingException
     */
    public XmlRequest(ActiveSyncConnection account, ContainerElement objects) throws UnsupportedEncodingException {
    	super(account);

        // A null container leaves body null and attaches no entity, though Content-Type is still
        // set to text/xml.
        this.body = objects != null ? objects.write(new StringBuffer(), this.account.protocolVersion).toString() : null;
        if(objects != null) {
            setEntity(new StringEntity(this.body));
        }
        setHeader("Content-Type", "text/xml");
    }
    
    /**
     * 得到格式化后的请求Body(XML模式)
     * @return 请求Body
     */
    @Override
    public String getBody() {
    	if(this.body != null) {
	    	// The stored string is reparsed into a kxml2 Document and serialized again to produce
	    	// display text; the entity already set is not changed.
	    	ByteArrayInputStream input = new ByteArrayInputStream(this.body.getBytes());
	    	ByteArrayOutputStream output = new ByteArrayOutputStream();
	    	XmlPullParser parser;
	    	org.kxml2.kdom.Document document;
	    	XmlSerializer serializer;
	    	
	    	try {
	    		parser = XmlSupport.createXmlParser(true);
	    		// Passing a null encoding lets the parser detect the input encoding itself.
	    		parser.setInput(input, null);
	    		
	    		document = new org.kxml2.kdom.Document();
	    		document.parse(parser);
	    		
	    		serializer = XmlSupport.createXmlSerializer(true);
	            serializer.setOutput(output, null);
	            
	            document.write(serializer);
	            
	            // Decoded with the platform default charset.
	            return output.toString();
	    	} catch(XmlPullParserException e) {
	    		// Ignore
	    	} catch(IOException e) {
	    		// Ignore
	    	}
    	}
    	
    	// Parse or write errors are swallowed and yield null, so toString then prints no body
    	// section rather than the raw XML.
    	return null;
    }
}
