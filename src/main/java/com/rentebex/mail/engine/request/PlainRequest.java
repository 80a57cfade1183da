/*
 * Serves as the base for requests without a payload: only the base headers are set, and no entity
 * is attached.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

/**
 * 客户端向服务器发送HTTP请求，本类提供编写不带Body的请求的基本内容
 * 包括：
 * 1) GetAttachment命令
 */

abstract class PlainRequest extends ActiveSyncRequest {
	protected final static org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(PlainRequest.class);

    public PlainRequest(ActiveSyncConnection account) {
    	super(account);    	
        this.body = null;
    }   
}
