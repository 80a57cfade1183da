/*
 * Checks an account's settings against the server and fills in what it learns. validate() reads
 * the email address, user, password, host and other keys from the supplied Properties. When no
 * host is given, autodiscover() builds connection properties by querying the mail domain and then
 * its autodiscover subdomain for a mobile sync URL. The resulting properties go to ServerInfo to
 * learn the protocol version and server details, with a retry through a proxy on failure, and the
 * findings are written back into the same settings object. Every outcome becomes an int code: 1
 * for success, the HTTP status for HTTP errors, and 0 or negative values for other failures.
 */
package com.rentebex.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;

import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.DataException;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.SyncSettings;
import com.rentebex.mail.engine.command.RequestListener;
import com.rentebex.mail.engine.command.AutodiscoverRequest;
import com.rentebex.mail.engine.command.ServerInfo;
import com.rentebex.mail.engine.activesync.ActiveSyncException;
import com.rentebex.mail.engine.response.AutodiscoverResponse;
import com.rentebex.mail.engine.activesync.model.autodiscover.AcceptableResponseSchemaElement;
import com.rentebex.mail.engine.activesync.model.autodiscover.EmailAddressElement;
import com.rentebex.mail.engine.activesync.model.autodiscover.RequestElement;
import com.rentebex.mail.engine.activesync.model.autodiscover.ResponseElement;
import com.rentebex.mail.engine.activesync.model.autodiscover.ServerElement;
import com.rentebex.mail.engine.activesync.model.autodiscover.ServiceType;
import com.rentebex.mail.provider.EventLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

public final class AccountValidator {
	private static final String TAG = AccountValidator.class.getSimpleName();
	/**
	 * Both input and output of validate(): read at the start, and on success updated with host,
	 * SSL, certificate and server details.
	 */
	private final Properties settings;
	private final Context context;
	@SuppressWarnings("unused")
	private final BroadcastReceiver receiver;
	/**
	 * Always null here, since the constructor assigns null to this final field; it is passed to
	 * each AutodiscoverRequest.execute call.
	 */
	private final RequestListener callback;
	/**
	 * Holds the most recent AutodiscoverRequest built by autodiscover(); it is replaced on every
	 * attempt, including proxy retries.
	 */
	AutodiscoverRequest connection;

	public AccountValidator(Context context, Properties settings) {
		this.context = context;
		this.settings = settings;
		this.receiver = new AccountReceiver(this);
		this.callback = null;
	}

	/**
	 * Returns connection properties pointing at the first host whose Autodiscover reply lists a
	 * mobile sync server URL, or null if none does. The properties start with the credentials, the
	 * default protocol version and SSL on; an SSLException from any attempt ends the search and
	 * propagates to validate().
	 */
	private Properties autodiscover(Context context, String emailAddress, String user, String password, String deviceType) throws SSLException {
		Properties accountProperties;
		accountProperties = new Properties();
		accountProperties.setProperty("EmailAddress", emailAddress);
		accountProperties.setProperty("User", user);
		accountProperties.setProperty("Password", password);
		if (!TextUtils.isEmpty(deviceType))
			accountProperties.setProperty("DeviceType", deviceType);
		accountProperties.setProperty("MS-ASProtocolVersion", ProtocolVersion.DEFAULT.toString()); // NOTE DEFAULT protocol used for AutoDiscover
		accountProperties.setProperty("UseSSL", "T");
				
		int atSignPos = emailAddress.indexOf("@");
		String host = emailAddress.substring(atSignPos + 1);
		// Try to "find" the correct server with Autodiscover
		// We try the generic domain that was passed first (contoso.com)
		Vector hosts = new Vector();
		hosts.add(host); // try contoso.com
		hosts.add("autodiscover." + host); // try autodiscover.contoso.com
		EmailAddressElement address = new EmailAddressElement(emailAddress);
		RequestElement re = new RequestElement(address, AcceptableResponseSchemaElement.ACCEPTABLE_RESPONSE_SCHEMA);
		RequestElement[] requestElements = new RequestElement[] { re };
		// One request body, built once and reused for every host and every proxy retry.
		com.rentebex.mail.engine.activesync.model.autodiscover.AutodiscoverResponse request = new com.rentebex.mail.engine.activesync.model.autodiscover.AutodiscoverResponse(requestElements);
		Iterator iter = hosts.iterator();
		while (iter.hasNext()) {
			// Return the first valid server found
			AutodiscoverResponse response = null;
			host = (String)iter.next();
			accountProperties.setProperty("Host", host);
			// Cleared for each host so every host is first tried directly, even if the previous
			// host needed the proxy.
			accountProperties.remove("UseProxy");
			try {
				connection = new AutodiscoverRequest(this.context, accountProperties, request);
				response = (AutodiscoverResponse)connection.execute(callback);
			} catch (Exception e) {
				// SSL failures are not retried through the proxy; they end autodiscovery, and
				// validate() maps them to -4.
				if(e instanceof SSLException)
					throw new SSLException(e);
				// Retry with proxy
				accountProperties.setProperty("UseProxy", "T");
				// Second attempt through the proxy; any non-SSL failure here is swallowed,
				// response stays null and the loop moves on to the next host.
				try {
					connection = new AutodiscoverRequest(this.context, accountProperties, request);
					response = (AutodiscoverResponse)connection.execute(callback); 
				} catch (Exception proxyEx) {
					if(proxyEx instanceof SSLException)
						throw new SSLException(proxyEx);
				}
			}
			if (response != null) {

				Assert.assertNotNull(response);
				ResponseElement[] urls = response.getServerUrls();
				// Scans the response elements in order and returns at the first mobile sync server
				// that has a URL.
				if (urls != null) {
					for (ResponseElement url : urls) {
						ServerElement server = url.findServer(ServiceType.MOBILE_SYNC);
						if (server != null) {
							if (server.type == ServiceType.MOBILE_SYNC) {
								if (server.url != null) {
									String modifiedUrlString = server.url.getValue();
									// The URL scheme decides SSL: an http URL removes UseSSL,
									// which validate() then reads as SSL off.
									if (modifiedUrlString.startsWith("https")) {
										accountProperties.setProperty("UseSSL", "T");
									} else {
										accountProperties.remove("UseSSL");
									}
									accountProperties.setProperty("Host", modifiedUrlString.replaceAll("https://|http://", "").replace(SyncSettings.prefix, ""));
									// Removed so the version used for discovery is not carried
									// into the ServerInfo probe in validate().
									accountProperties.remove("MS-ASProtocolVersion");
									return accountProperties;
								}
							}
						} 
					}
				}
			}
		}
		// Reached when both hosts fail or neither lists a usable server; validate() then throws
		// ActiveSyncException.
		return null;
	}

	/**
	 * Returns 1 when the server accepted the settings, otherwise a code derived from the failure
	 * as mapped by the catch clauses below. The settings object is written only after ServerInfo
	 * has succeeded.
	 */
	public int validate() {
		String emailAddress;
		String user;
		String password;
		String host;
		String domain;
		boolean useSsl;
		boolean useClientCertificate;
		String deviceType;
		int code;

		emailAddress = settings.getProperty("email_address");
		user = settings.getProperty("user_id");
		password = settings.getProperty("password");
		host = settings.getProperty("host");
		domain = settings.getProperty("domain");

		// These flags are presence-based: any value for use_ssl or use_client_cert, even F, counts
		// as on.
		useSsl = settings.getProperty("use_ssl") != null;
		useClientCertificate = settings.getProperty("use_client_cert") != null;
		deviceType = settings.getProperty("user_device_type");
		try {
			Properties accountProperties;
			// Thrown inside the try so it is caught below and reported as code 0.
			if ((emailAddress == null) || (user == null) || (password == null))
				throw new IllegalStateException("Email/UserId/Password should not be NULL.");
			// An empty or missing host triggers autodiscovery; a given host is used as is,
			// together with the supplied domain, SSL, certificate and device type settings.
			if (TextUtils.isEmpty(host)) {
				accountProperties = autodiscover(context, emailAddress, user, password, deviceType);
				if (accountProperties != null) {
					host = accountProperties.getProperty("Host");
					// Autodiscover's SSL choice, taken from the server URL scheme, replaces the
					// user's use_ssl value.
					useSsl = accountProperties.getProperty("UseSSL") != null;
					if (useClientCertificate)
						accountProperties.setProperty("UseClientCertificate", "T");
				}
			} else {
				accountProperties = new Properties();
				if (accountProperties != null) {
					accountProperties.setProperty("Host", host);
					accountProperties.setProperty("EmailAddress", emailAddress);
					accountProperties.setProperty("User", user);
					accountProperties.setProperty("Password", password);
					if (!TextUtils.isEmpty(domain))
						accountProperties.setProperty("Domain", domain);
					if (useSsl)
						accountProperties.setProperty("UseSSL", "T");
					if (useClientCertificate)
						accountProperties.setProperty("UseClientCertificate", "T");
					if (!TextUtils.isEmpty(deviceType))
						accountProperties.setProperty("DeviceType", deviceType);
				}
			}
			if (accountProperties != null) {
				// The first ServerInfo probe is always direct; the proxy is switched on only after
				// a failure.
				accountProperties.setProperty("UseProxy", "F");
				// Try to acquire the protocol version and server settings
				ProtocolVersion protocolVersion;
				String asHost;
				String usePath = null;
				String useSettings = null;
				try {
					ServerInfo serverInfo = new ServerInfo(context, accountProperties);
					protocolVersion = serverInfo.getPolicy();
					asHost = serverInfo.getHost();
					usePath = serverInfo.getPath();
					useSettings = serverInfo.getUrl();
				} catch (HttpResponseException e) {
					// Status codes other than 451 are rethrown, and because a catch clause does
					// not cover exceptions thrown from a sibling catch, they reach the outer
					// handler, which returns the status code itself.
					switch(e.getStatusCode()) {
					default:
						throw e;
					case 451: // Redirect: retry with the host carried by the exception
						if(e instanceof ExtraMessageException) {
							// The redirect host also replaces the local host variable, so it is
							// the value later saved into settings.
							host = ((ExtraMessageException)e).getExtraMessage();
							if(!TextUtils.isEmpty(host)) {
								accountProperties.setProperty("Host", host);
								try {
									ServerInfo serverInfo = new ServerInfo(context, accountProperties);
									protocolVersion = serverInfo.getPolicy();
									asHost = serverInfo.getHost();
									usePath = serverInfo.getPath();
									useSettings = serverInfo.getUrl();
									break;
								} catch (Exception e1) {
									// If the redirected host fails directly, it is retried through
									// the proxy; a failure there propagates to the outer handlers.
									accountProperties.setProperty("UseProxy", "T");
									ServerInfo serverInfo = new ServerInfo(context, accountProperties);
									protocolVersion = serverInfo.getPolicy();
									asHost = serverInfo.getHost();
									usePath = serverInfo.getPath();
									useSettings = serverInfo.getUrl();
									break;
								}
							} else
								throw e;
						} else
							throw e;
					}
				} catch (Exception e) {
					// Any other first-attempt failure is retried once through the proxy; a second
					// failure is mapped by the outer catch clauses.
					accountProperties.setProperty("UseProxy", "T");
					ServerInfo serverInfo = new ServerInfo(context, accountProperties);
					protocolVersion = serverInfo.getPolicy();
					asHost = serverInfo.getHost();
					usePath = serverInfo.getPath();
					useSettings = serverInfo.getUrl();
				}
				// Set the user's provided host
				if (!TextUtils.isEmpty(host))
					settings.setProperty("host", host);
				// Set the user's provided domain
				if (!TextUtils.isEmpty(domain))
					settings.setProperty("domain", domain);
				// Set SSL state
				if (useSsl)
					settings.setProperty("use_ssl", "T");
				else
					settings.remove("use_ssl");
				// Set client certificate requirement state
				if (useClientCertificate)
					settings.setProperty("use_client_cert", "T");
				else
					settings.remove("use_client_cert");
				// protocolVersion is assigned on every path that reaches here, because each
				// ServerInfo branch either sets it or throws.
				settings.setProperty("protocol_version", protocolVersion.toString());
				if (asHost != null)
					settings.setProperty("server_as_version", asHost);
				if (!TextUtils.isEmpty(usePath))
					settings.setProperty("server_use_provision", usePath);
				if (!TextUtils.isEmpty(useSettings))
					settings.setProperty("server_use_setings", useSettings);
				code = 1;
			} else
				throw new ActiveSyncException("No account properties...");
		} catch (HttpResponseException e) {
			// HttpResponseException is a ClientProtocolException, so it comes first to report its
			// own status, e.g. 401, rather than -15 or -16.
			code = e.getStatusCode();
			EventLog.logError(context, TAG, e.toString());
		} catch (IllegalStateException e) {
			code = 0; // Warning
			EventLog.logError(context, TAG, e.toString());
		} catch (HttpHostConnectException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -1;
		} catch (SocketException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -1;
		} catch (SocketTimeoutException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -2;
		} catch (InterruptedIOException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -12;
		} catch (UnknownHostException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -3;
		} catch (SSLException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -4;
		} catch (DataException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -5;
		} catch (CommandException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -8;
		} catch (MalformedURLException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -13;
		} catch (ProtocolException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -14;
		} catch (ClientProtocolException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -15;
		} catch (IOException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -16;
		} catch (IllegalArgumentException e) {
			code = 0; // Warning
			EventLog.logError(context, TAG, e.toString());
		} catch (ActivatedAccountNotFoundException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -102;
		} catch (MailboxNotReadyException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -103;
		} catch (StorageNotReadyException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -100;
		} catch (ActiveSyncException e) {
			EventLog.logError(context, TAG, e.toString());
			code = -999; // Unknown error
		}
		return code;
	}
}
