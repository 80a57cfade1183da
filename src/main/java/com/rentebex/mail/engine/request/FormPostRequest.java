/*
 * Serves as the base for form POSTs: the given name/value pairs become a URL-encoded entity, and a
 * readable copy goes into body for toString.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * 客户端向服务器发送HTTP请求，本类提供编写POST请求的基本内容
 * 支持的ActiveSync协议中的以Form POST HTTP请求
 * 包括：
 * 1) Activate命令
 */

abstract class FormPostRequest extends ActiveSyncRequest {
    protected final static org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(FormPostRequest.class);

	/**
     * 构造Form POST请求
     * @param account 账户信息
     * @param parameters 参数
     * @throws UnsupportedEncodingException
     */
    public FormPostRequest(ActiveSyncConnection account, List<NameValuePair> parameters) throws UnsupportedEncodingException {
    	super(account);
    	
        // A null list leaves both body and entity unset, so the request carries no body.
        if(parameters != null) {
	    	StringBuffer buffer = new StringBuffer();
	    	
	        for(NameValuePair parameter: parameters) {
	        	// The display copy keeps raw values one pair per line, e.g. pairs (a,1) and (b,2)
	        	// give "a=1\nb=2\n", while the entity sends "a=1&b=2".
	        	buffer.append(String.format("%s=%s\n", parameter.getName(), parameter.getValue()));
	        }
	        
	        this.body = buffer.toString();
	
	        setEntity(new UrlEncodedFormEntity(parameters));
        }
    }   
}
