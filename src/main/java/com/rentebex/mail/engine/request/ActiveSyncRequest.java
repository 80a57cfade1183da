/*
 * Serves as the common HTTP POST base for ActiveSync commands: the constructor stamps headers
 * taken from the connection, and subclasses supply the command and optional query values by
 * overriding the protected getters, which buildUri turns into the request URI. addHeaders runs
 * inside this constructor, before any subclass field is assigned, so getCommand overrides must not
 * read instance fields. buildUri, by contrast, reads those fields, so the subclasses here call it
 * at the end of their own constructors. body holds a display copy of the payload that toString
 * prints after the headers.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.SyncSettings;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 客户端向服务器发送HTTP请求，本类提供编写请求的基本内容
 * 支持的ActiveSync协议中的相关请求包括：
 * 1) HTTP POST请求（基类）
 */
public abstract class ActiveSyncRequest extends HttpPost {

    protected final static org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(ActiveSyncRequest.class);
    /**
     * Supplies user, device, protocol version, locale, policy key, host and credentials to both
     * the headers and the query string; it must be non-null, since the constructor dereferences it
     * at once.
     */
    protected ActiveSyncConnection account;
    /**
     * Text shown by toString; the bytes actually sent come from whatever entity a subclass sets,
     * and null means toString prints no body section.
     */
    protected String body;

    public ActiveSyncRequest(ActiveSyncConnection account) {
    	this.account 			   = account;
    	// Headers are added before any subclass constructor body runs, so they can depend only on
    	// the account and the command constant.
    	addHeaders();
        this.body = null;

        // Construction fails with junit's AssertionFailedError unless the request's protocol
        // version is HTTP/1.1.
        Assert.assertEquals("ActiveSync Protocol works on HTTP/1.1 only...", getProtocolVersion(), HttpVersion.HTTP_1_1);
    }
    
    /**
     * 根据账户信息和请求参数构造请求URI
     * @throws ProtocolException2
     */
    protected void buildUri() throws ProtocolException2 {
        String user 	  	   = this.account.user;
        String deviceId    	   = this.account.deviceId;
        String deviceType  	   = this.account.deviceType;
        ProtocolVersion protocolVersion = this.account.protocolVersion;
        
        // 请求参数
        CommandType command      = getCommand();
        String attachmentName    = getAttachmentName();
        String collectionId      = getCollectionId();
        String collectionName    = getCollectionName();
        String itemId            = getItemId();
        String longId            = getLongId();
        String occurrence        = getOccurrence();
        String parentId          = getParentId();
        Boolean saveInSent       = getSaveInSent();
            
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            
            // These four values are pre-encoded with URLEncoder; the form entity encodes them
            // again, and the later "%25" to "%" replacement undoes that second pass, e.g. user
            // "a@b" becomes "a%40b", then "a%2540b", then "a%40b" again.
            nvps.add(new BasicNameValuePair("Cmd",        URLEncoder.encode(command.getName()     )));
            nvps.add(new BasicNameValuePair("User",       URLEncoder.encode(user                  )));
            nvps.add(new BasicNameValuePair("DeviceId",   URLEncoder.encode(deviceId              )));
            nvps.add(new BasicNameValuePair("DeviceType", URLEncoder.encode(deviceType            )));
            if(attachmentName != null) {
                // AttachmentName is not pre-encoded: a "%" not followed by two hex digits becomes
                // "%25" so it survives the final replacement, e.g. "50%off" becomes "50%25off", is
                // form-encoded to "50%2525off" and ends as "50%25off", while an existing escape
                // such as "%41" is kept.
                nvps.add(new BasicNameValuePair("AttachmentName", attachmentName.replaceAll("%(?![0-9A-Fa-f]{2})", "%25")));
            }
            // CollectionId and ItemId are sent only when there is no LongId; a non-null LongId
            // replaces both.
            if(collectionId != null && longId == null) {
                nvps.add(new BasicNameValuePair("CollectionId", collectionId));
            }
            if(collectionName != null) {
                nvps.add(new BasicNameValuePair("CollectionName", collectionName));
            }
            if(itemId != null && longId == null) {
                // Same lone-percent escaping as AttachmentName.
                nvps.add(new BasicNameValuePair("ItemId", itemId.replaceAll("%(?![0-9A-Fa-f]{2})", "%25")));
            }
            if(longId != null) {
                nvps.add(new BasicNameValuePair("LongId", longId));
            }
            if(occurrence != null) {
                nvps.add(new BasicNameValuePair("Occurrence", occurrence));
            }
            if(parentId != null) {
                nvps.add(new BasicNameValuePair("ParentId", parentId));
            }
            // Only an explicit TRUE adds SaveInSent=T; null and FALSE both leave the parameter
            // out.
            if(saveInSent != null && saveInSent.booleanValue()) {
                nvps.add(new BasicNameValuePair("SaveInSent", "T"));
            }

            // The form-encoded content joins the pairs with "&" and percent-encodes line breaks,
            // so a single readLine returns the whole query string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new UrlEncodedFormEntity(nvps, "UTF-8").getContent()));
            // Form encoding turns ":" into "%3A", which is restored first; then each "%25"
            // collapses to "%", undoing the double encoding. The result is appended to
            // SyncSettings.prefix after "?".
            setURI(URI.create(SyncSettings.prefix + "?" + reader.readLine().replace("%3A", ":").replace("%25", "%")));

        } catch(IOException e) {
            // I/O failures and OutOfMemoryError while building the query are both rethrown as
            // ProtocolException2, so callers handle a single checked type.
            throw new ProtocolException2(e);

        } catch(OutOfMemoryError e) {
            throw new ProtocolException2(e);
        }
    }

    private void addHeaders() {
        ProtocolVersion protocolVersion = this.account.protocolVersion;
        Locale locale = this.account.locale;
        // Accept-Language is sent only when the protocol version is set and a locale exists, with
        // "_" turned into "-", e.g. zh_CN becomes zh-CN.
        if(protocolVersion.compareTo(ProtocolVersion.UNSPECIFIED) != 0 && locale != null) {
            addHeader("Accept-Language", locale.toString().replace( '_', '-'));
        }

        // setHeader replaces any earlier header of the same name while addHeader appends, so this
        // request ends up with exactly one Host, User-Agent and Connection header.
        setHeader("User-Agent", this.account.userAgent);
        String acceptMultiPart = this.account.acceptMultiPart;
        if(acceptMultiPart != null) {
            addHeader("MS-ASAcceptMultiPart", acceptMultiPart);
        }
        // getCommand() runs during construction, so it must already return non-null here; an empty
        // name skips the version header.
        String commandName = getCommand().getName();
        if(commandName != null && commandName.length() > 0) {
            // Provision is pinned to "14.0" whenever the account version is 14.0 or newer; every
            // other command, and Provision on older versions, sends protocolVersion.toString().
            if("Provision".equals(commandName) && protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0) {
                addHeader("MS-ASProtocolVersion", "14.0");
            } else {
                addHeader("MS-ASProtocolVersion", protocolVersion.toString());
            }
        }

        String policyKey = this.account.policyKey;
        if(policyKey != null) {
            addHeader("X-MS-PolicyKey", policyKey);
        }

        setHeader("Host", this.account.host);

       
        if (this.account.authorization != null) {
            // The stored credential string is placed after "Basic " unchanged, with no encoding
            // here; a null credential sends no Authorization header.
            setHeader("Authorization", "Basic " + this.account.authorization);
        }

        setHeader("Connection", "Keep-Alive");
    }

    /**
     * 返回请求当中的命令类型
     * @return 命令类型
     */
    public CommandType getCommand() {
        // The requests shown here override this with a static constant, which keeps it usable
        // while the constructor is still running.
        return null;
    }

    /**
     * 返回请求当中的Attachment名称
     * @return Attachment名称
     */
    protected String getAttachmentName() {
        // Like the other optional getters below, it returns null, so the parameter is left out
        // unless a subclass overrides it.
        return null;
    }

    /**
     * 返回Collection ID
     * @return Collection ID
     */
    protected String getCollectionId() {
        return null;
    }

    /**
     * 返回Collection名称
     * @return Collection名称
     */
    protected String getCollectionName() {
        return null;
    }

    /**
     * 返回Item ID
     * @return Item ID
     */
    protected String getItemId() {
        return null;
    }

    /**
     * 返回Long ID
     * @return Long ID
     */
    protected String getLongId() {
        return null;
    }

    /**
     * 返回请求当中的Occurrence
     * @return Occurrence
     */
    protected String getOccurrence() {
        return null;
    }

    /**
     * 返回Parent ID
     * @return Parent ID
     */
    protected String getParentId() {
        return null;
    }

    /**
     * 返回保存选项
     * @return 保存选项
     */
    protected Boolean getSaveInSent() {
        return null;
    }
    
    /**
     * 得到请求Body(XML或者文本模式)
     * @return 请求Body
     */
    public String getBody() {
    	return this.body;
    }

    /**
     * 返回表示请求的字符串
     * @return 请求
     */
    public String toString() {
    	// Writes the request line and then each header, each followed by CRLF; a blank line and
    	// the body follow only when getBody() is non-null, so subclass overrides of getBody change
    	// this output.
    	StringBuffer buffer = new StringBuffer();
    	
    	buffer.append(getRequestLine());
    	buffer.append("\r\n");

    	for(Header header: getAllHeaders()) {
            buffer.append(header);
            buffer.append("\r\n");
        }
    	
    	String content = getBody();
    	if(content != null) {
    		buffer.append("\r\n");
    		buffer.append(content);
    	}
    	
    	return buffer.toString();
    }
    
    private static HashMap localeIds = new HashMap();
    
    static {
        // Simple Locales
        localeIds.put(Locale.CHINESE, (short)0x0804);
        localeIds.put(Locale.ENGLISH, (short)0x0409);
        localeIds.put(Locale.FRENCH,  (short)0x040C);
        localeIds.put(Locale.GERMAN,  (short)0x0407);
        localeIds.put(Locale.ITALIAN, (short)0x0410);
        localeIds.put(Locale.JAPANESE,(short)0x0411);
        localeIds.put(Locale.KOREAN,  (short)0x0412);
        localeIds.put(new Locale("nl"), (short)0x0413);
        localeIds.put(new Locale("pl"), (short)0x0415);
        localeIds.put(new Locale("cs"), (short)0x0405);
        localeIds.put(new Locale("es"), (short)0x0C0A);
        localeIds.put(new Locale("ru"), (short)0x0419);

        localeIds.put(new Locale("cs","CZ"), (short)0x0405);
        localeIds.put(new Locale("de","AT"), (short)0x0C07);
        localeIds.put(new Locale("de","CH"), (short)0x0807);
        localeIds.put(new Locale("de","DE"), (short)0x0407);
        localeIds.put(new Locale("de","LI"), (short)0x1407);
        localeIds.put(new Locale("en","AU"), (short)0x0C09);
        localeIds.put(new Locale("en","CA"), (short)0x1009);
        localeIds.put(new Locale("en","GB"), (short)0x0809);
        localeIds.put(new Locale("en","NZ"), (short)0x1409);
        localeIds.put(new Locale("en","SG"), (short)0x4809);
        localeIds.put(new Locale("en","US"), (short)0x0409);
        localeIds.put(new Locale("es","ES"), (short)0x0C0A);
        localeIds.put(new Locale("fr","BE"), (short)0x080C);
        localeIds.put(new Locale("fr","CA"), (short)0x0C0C);
        localeIds.put(new Locale("fr","CH"), (short)0x100C);
        localeIds.put(new Locale("fr","FR"), (short)0x040C);
        localeIds.put(new Locale("it","CH"), (short)0x0810);
        localeIds.put(new Locale("it","IT"), (short)0x0410);
        localeIds.put(new Locale("ja","JP"), (short)0x0411);
        localeIds.put(new Locale("ko","KR"), (short)0x0412);
        localeIds.put(new Locale("nl","BE"), (short)0x0813);
        localeIds.put(new Locale("nl","NL"), (short)0x0413);
        localeIds.put(new Locale("pl","PL"), (short)0x0415);
        localeIds.put(new Locale("ru","RU"), (short)0x0419);
        localeIds.put(new Locale("zh","CN"), (short)0x0804);
        localeIds.put(new Locale("zh","TW"), (short)0x0404);
    }
}
