/*
 * Serves as the base for requests whose body is a WBXML file produced from an RFC822 message. The
 * constructor checks that the target file exists, calls the subclass's convert to fill it, and
 * sends it as a FileEntity typed application/vnd.ms-sync.wbxml. A false result from convert, or an
 * I/O error, becomes ConversionException, so no request object is produced. toString shows fixed
 * placeholder text in place of the binary body.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.EmptyElement;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

import java.io.File;
import java.io.IOException;

import org.apache.http.entity.FileEntity;

/**
 * 客户端向服务器发送HTTP请求，本类提供编写请求的基本内容
 * 将RFC822邮件文件转换为WBXML文件，并以该文件作为请求Body
 * 包括：
 * 1) SmartForward命令
 */

abstract class FileConvertRequest extends ActiveSyncRequest {

	protected final static org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(FileConvertRequest.class);
    public FileConvertRequest(ActiveSyncConnection account, ContainerElement source, File rfc, File wbxml) throws ConversionException {

        super(account);
        // source is assigned before convert runs, because convert implementations read it through
        // getSource().
        this.source = source;
        // The WBXML target must already exist; convert writes into it rather than creating it.
        if(wbxml == null || !wbxml.exists()) {
            throw new ConversionException(new Exception("occurs exception during converting rfc822 file to wbxml file"));

        } else {
            try {
                // A false result from convert is reported the same way as a missing target file.
                if(!convert(wbxml, rfc)) {
                    throw new ConversionException(new Exception("occurs exception during converting rfc822 file to wbxml file"));
                } else {
                    setEntity(new FileEntity(wbxml, "application/vnd.ms-sync.wbxml"));
                }
            } catch(IOException e) {
                throw new ConversionException(e);
            }
        }
        this.body = null;
        setHeader("Content-Type", "application/vnd.ms-sync.wbxml");

    }
    
    /**
     * These helpers extract text from optional elements without failing on null; an absent element
     * yields null.
     */
    protected String textOf(EmptyElement e) {
    	return (e != null) ? e.getText() : null;
    }
    
    protected String textOf(StringElement e) {
    	return (e != null) ? e.getText() : null;
    }
    
    protected abstract boolean convert(File out, File rfc) throws IOException;
    
	public ContainerElement getSource() {
        return source;
    }
    
    /**
     * 得到请求Body(该请求不支持显示Body)
     * @return 请求Body
     */
    public String getBody() {
    	// Fixed text, so toString never dumps the binary WBXML.
    	return "Do not supported";
    }
    private final ContainerElement source;
}
