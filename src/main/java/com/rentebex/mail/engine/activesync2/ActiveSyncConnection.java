/*
 * Opens an HTTP or HTTPS link to a sync server for one account, built from a Properties set of
 * account values, and sends protocol requests over it. The constructor parses host, path prefix
 * and port, derives the device id, user agent and Basic credentials, then builds an Apache
 * DefaultHttpClient. When SSL is on and no Context is given, it uses HttpsURLConnection instead.
 * If the account holds no protocol version yet, the constructor sends an OPTIONS request through
 * requestServerSettings and writes what the server reports back into the Properties. execute then
 * sends each request and sets the socket timeout by request kind, and abort cancels through
 * whichever transport was chosen. Static caches for device id, app version and user-agent prefix
 * are shared by every instance.
 */
package com.rentebex.mail.engine.activesync2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.engine.ExtraMessageException;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.SyncSettings;
import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.request.ActivateRequest;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.OptionsRequest;
import com.rentebex.mail.engine.request.PingRequest;
import com.rentebex.mail.engine.request.SyncRequest2;
import com.rentebex.mail.engine.response.OptionsResponse;
import com.rentebex.mail.provider.EventLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * protocolVersion, provision, settings and policyKey are public and non-final, so callers can
 * change them after construction; the other public fields are fixed once the constructor returns.
 */
public class ActiveSyncConnection {
	private final Context context;
	private final int port;
	private final String domain;
	public final String authorization;
    private final String password;
	public final String host;
	public final String user;
	public final Locale locale;
	public final String userAgent;
	public final String acceptMultiPart;
	public final String roundTripId;
	/**
	 * First 16 characters of a hex digest, produced by deriveDeviceId.
	 */
	public final String deviceId;
	public final String deviceType;

	public ProtocolVersion protocolVersion;
    public final String serverActiveSync;
	
	/**
	 * Both flags are "T" when the OPTIONS reply listed the matching command, otherwise null; they
	 * are read back from the account properties at the end of the constructor.
	 */
	public String provision;
	public String settings;
	/**
	 * Taken from the X-MS-PolicyKey property and may be null; it is the only one of these that the
	 * constructor never writes back.
	 */
	public String policyKey;
	private static final String logTag = ActiveSyncConnection.class.getSimpleName();
	private static final Log log = LogFactory.getLog(ActiveSyncConnection.class);

    /**
     * Listed from the highest version number to the lowest.
     */
    public static final ProtocolVersion[] protocolVersions = new ProtocolVersion[]
    {
        ProtocolVersion.V14_1,
        ProtocolVersion.V14_0,
        ProtocolVersion.V12_1,
        ProtocolVersion.V12_0,
        ProtocolVersion.V2_5,
    };	

	/**
	 * Always set; its scheme ("https" or "http") and port also form the base URL in the
	 * HttpsURLConnection path.
	 */
	private final HttpHost httpHost;
	/**
	 * Null only when SSL is on and the context is null; requestServerSettings, execute and abort
	 * all test it to pick the HttpsURLConnection path instead.
	 */
	private final DefaultHttpClient httpClient;

    private final boolean useSsl;
    private final boolean useProxy;
    private final boolean useClientCertificate;
    /**
     * Static and shared; it is set only after the package version name parses, so a failed parse
     * lets the next instance try again.
     */
    public static String cachedAppVersion = null;

	// Connection timeout of 60 seconds
	private final int connectTimeout = 60000;

	// Socket timeout of 60 seconds
	private final int soTimeout = 60000;

	// 5 minutes
	private final int longRequestTimeout = 300000;
	
	// 43 minutes. This timeout is fail safe, just in case server becomes unresponsive.
	private final int heartbeatTimeout = 2580000;

	// Options timeout
	private final int optionsTimeout = 60000;
	
	/**
	 * 30 seconds, applied only to ActivateRequest.
	 */
	private final int shortRequestTimeout = 30000;

	/**
	 * The connection last opened by execute in the HttpsURLConnection path; abort disconnects
	 * whichever connection is stored here, and each call to execute replaces it.
	 */
	private HttpsURLConnection httpsConnection;
	
	private static TrustManager[] trustManagers;
	
	/**
	 * Static; computed once from the telephony device id, after which instances with a null
	 * context reuse it too.
	 */
	private static String cachedDeviceId = null;
	private static final String deviceSuffix = "SAM";
	private static final String agentPrefix;
	static {
		String value;
		try {
			// A tag made of the first 8 characters of the hex form of a fixed name, plus the
			// device suffix; a hex string shorter than 8 characters makes substring throw and
			// selects the fallback below.
			value = EngineNotifier.toHex("Quillmail").substring(0, 8) + deviceSuffix;
			// Joins the upper-cased manufacturer, model and tag, removes every character other
			// than letters, digits, dash and parentheses, then shortens some upper-case words. For
			// example manufacturer "acme" and model "X 1" give "ACME-X1(tag)". The replacements
			// match case, and the model keeps its own case, so only upper-case text is shortened.
			value =
					(Build.MANUFACTURER.toUpperCase() + "-" + Build.MODEL + "(" + value + ")")
							.replaceAll("[^A-Za-z0-9\\-()]", "")
							.replaceAll("SONYERICSSON", "SEMC")
							.replaceAll("DOCOMO", "NTTDCM")
							.replaceAll("BLAZER", "BLZR")
							.replaceAll("WINDOWS", "WIN")
							.replaceAll("SYMBIAN", "SYBN")
							.replaceAll("MOZILLA", "MZLA")
							.replaceAll("OPERA", "OPRA");
			// Keeps the prefix to at most 150 characters.
			if (value.length() > 150) {
				value = value.substring(0, 150);
			}
		} catch (Exception e) {
			// Any exception from the build above leaves the plain fixed name as the prefix.
			value = "Quillmail";
		}
		agentPrefix = value;
	}

	/**
	 * Builds the whole connection and may do network I/O: when the account has no stored protocol
	 * version it sends OPTIONS, so it can throw socket, SSL and HTTP exceptions. It changes
	 * accountInfo in place (Port and the server keys). mContext may be null; then no telephony id
	 * is read and SSL accounts use HttpsURLConnection.
	 */
	public ActiveSyncConnection(Context mContext, Properties accountInfo)
			throws CommandException, ExtraMessageException, IOException {

		if (accountInfo == null) {
			throw new CommandException("Null account information submitted.");
		}

		context = mContext;

		// Only the exact value "T" turns a flag on; any other value, including lower case, leaves
		// it off.
		useSsl = accountInfo.getProperty("UseSSL", "F").equals("T");
        useClientCertificate = accountInfo.getProperty("UseClientCertificate", "F").equals("T");
		useProxy = accountInfo.getProperty("UseProxy", "F").equals("T");
		domain = accountInfo.getProperty("Domain");
		user = accountInfo.getProperty("User");
		password = accountInfo.getProperty("Password");
		// Splits at the first "/" into the host part and a path prefix; "srv:8443/eas" gives host
		// part "srv:8443" and prefix "/eas".
		String[] hosts = accountInfo.getProperty("Host", "").split("/", 2);
		String host_name = hosts[0];
		// SyncSettings.prefix is static, so the last connection constructed sets the prefix for
		// all of them.
		if(hosts.length > 1) {
			// Host name specified has a prefix. So we can set this value
			SyncSettings.prefix = "/" + hosts[1];
		} else {
			// No prefix given set it to default
			SyncSettings.prefix = "/Microsoft-Server-ActiveSync";
		}
		
		// Extract port number if specified along with host name.
		String[] host_port = host_name.split(":", 2);
		host = host_port[0];
		// Writes the port back into the caller's Properties so that the Port lookups in the
		// branches below use it; "srv:8443" stores "8443".
		if (host_port.length > 1) {
			// Host string contained a port number. Let it
			// overwrite the port number field in parameters.
			accountInfo.setProperty("Port", host_port[1]);
		}

		locale = Locale.getDefault();
		acceptMultiPart = accountInfo.getProperty("MS-ASAcceptMultiPart");
		policyKey = accountInfo.getProperty("X-MS-PolicyKey");
		roundTripId = accountInfo.getProperty("RoundTripId");
		// A missing type becomes "Android"; "My-Phone 2" becomes "MyPhone2".
		deviceType = normalizeDeviceType(accountInfo.getProperty("DeviceType"));
		String id = null;
		// The hashed id is computed only once per process and only when a context is available;
		// otherwise id stays null and deriveDeviceId uses its fixed input.
		if (cachedDeviceId == null) {
			if (context != null) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				id = tm.getDeviceId() + deviceSuffix;
				id = EngineNotifier.md5Hex(id);
				cachedDeviceId = id;
			}
		} else {
			id = cachedDeviceId;
		}

		// Without a context and without a cached id, deriveDeviceId receives null and falls back
		// to its fixed input.
		deviceId = deriveDeviceId(id);
        String version = null;
        // The ApplicationVersion property (default "1.0") is used only if reading the package
        // version fails; any exception, including a null context, is swallowed and the property
        // value is kept.
        if (cachedAppVersion == null) {
            version = accountInfo.getProperty("ApplicationVersion", "1.0");

            try {
                PackageManager manager = mContext.getPackageManager();
                String packageName = mContext.getPackageName();
                PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                String arr[] = info.versionName.split("\\.");
                // Pads the second and third parts to two digits and joins them after a dot:
                // "2.3.5" gives "2.0305", "12.10.7" gives "12.1007". A version name with fewer
                // than three parts throws here, and the property value is kept.
                version = arr[0] + '.' + (arr[1].length() == 1 ? "0" : "") + arr[1] + (arr[2].length() == 1 ? "0" : "") + arr[2];
                cachedAppVersion = version;
            } catch (Exception e) {
            }
        } else {
            version = cachedAppVersion;
        }
		// agentPrefix plus "/" and the version, for example "ACME-X1(tag)/2.0305".
		userAgent = buildUserAgent(deviceType, version);
		authorization = encodeCredentials(domain, user, password);
		
		log.info("Host = " + host);
		log.info("Username = " + user);
		log.info("DeviceId = " + deviceId);
		log.info("DeviceType = " + deviceType);

		// Create and initialize HTTP parameters
		HttpParams params =  new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// Disabling Expect: 100-continue makes bodies go out at once instead of waiting for an
		// interim reply.
		HttpProtocolParams.setUseExpectContinue(params, false);

		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);

		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
		// the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(params, soTimeout);

		if (context != null) {
			// Initialize the https context
			AccountSetupHelper.init(context.getApplicationContext());
		}

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// The manager keeps the same registry it is given, so the schemes registered later through
		// getConnectionManager().getSchemeRegistry() land here; the thread-safe manager lets one
		// client serve concurrent requests.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		int httpPort;

		// Create an HTTP or HTTPS client
		if (useSsl) {
			// Defaults to 443; a non-numeric Port throws NumberFormatException, which is not
			// wrapped.
			port = Integer.parseInt(accountInfo.getProperty("Port", "443"));
			httpPort = port;
			httpHost = new HttpHost(host, httpPort, "https");

			if (context != null) {
				try {
					// Create the http client
					httpClient = new DefaultHttpClient(cm, params);

					// The socket factory is bound to the "https" scheme on the account port;
					// failures while building it are wrapped as CommandException.
					SocketFactory sf = new ClientCertSocketFactory(context, host, true, useClientCertificate);
					httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", sf, port));

				} catch (NoSuchAlgorithmException e) {
					throw new CommandException(e);
				} catch (KeyManagementException e) {
					throw new CommandException(e);
				} catch (IllegalArgumentException e) {
					throw new CommandException(e);
				}
			} else {
				// With no context there is no client; allowAllSsl sets the process-wide default
				// socket factory used by every HttpsURLConnection.
				httpClient = null;
				allowAllSsl();
			}
		} else {
			// Defaults to 80 for plain HTTP.
			port = Integer.parseInt(accountInfo.getProperty("Port", "80"));
			httpPort = port;
			httpHost = new HttpHost(host, httpPort, "http");

			// Create the http client
			httpClient = new DefaultHttpClient(cm, params);

			try {
				// Accept any 'plain' socket
				SocketFactory sf = new PlainSocketFactory();
				httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("http", sf, port));

			} catch (IllegalArgumentException e) {
				throw new CommandException(e);
			}
		}

		// A proxy is configured only for the Apache client path.
		if (useProxy && (httpClient != null)) {
			String proxyHost = null;
			int proxyPort = -1;

			// Get proxy host and port
			String prox = Settings.Secure.getString(context.getContentResolver(), "http_proxy");
			if (prox != null) {
				// "proxy:8080" gives host "proxy" and port 8080; a missing or bad port leaves
				// proxyPort at -1, and that triggers the fallback below.
				String [] prox_port = prox.split(":");
				try {
					proxyHost = prox_port [0];
					proxyPort = Integer.parseInt(prox_port [1]);
				} catch (Exception e) {}
			}
			if ((proxyHost == null) || (proxyPort == -1)) {
				// Falls back to the platform default proxy; a null host or -1 port means no proxy
				// is set.
				proxyHost = Proxy.getDefaultHost();
				proxyPort = Proxy.getPort(context);
			}

			if ((proxyHost != null) && (proxyPort != -1)) {

				// Set the proxy
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY,
						new HttpHost(proxyHost, proxyPort));
				// new HttpHost(proxyHost, proxyPort) uses the "http" scheme, which the SSL branch
				// did not register, so the client can only reach the proxy once "http" is
				// registered on the proxy port.
				if (useSsl) {
					try {
						// Accept any 'plain' socket
						SocketFactory sf = new PlainSocketFactory();
						httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("http", sf, proxyPort));

					} catch (IllegalArgumentException e) {
						EventLog.logError(context, logTag, "Invalid Proxy Host: " + proxyHost + ", Port: " + proxyPort);
						throw new CommandException("Invalid Proxy Host: " + proxyHost + ", Port: " + proxyPort);
					}
				}
			}
		}

		// Options request
		// - Find out protocol version to use
		// - Find out active sync server version and supported commands
		
		String protocol_version = accountInfo.getProperty("MS-ASProtocolVersion");
		String server_activesync = accountInfo.getProperty("MS-Server-ActiveSync");
		String provision = accountInfo.getProperty("Provision");
		String settings = accountInfo.getProperty("Settings");
		// OPTIONS is sent only when no protocol version is stored; otherwise the constructor does
		// no network I/O.
		if(protocol_version == null) {

			// Need to perform options command
			ServerSettings sett = requestServerSettings();
			if (sett != null) {
				protocol_version = sett.protocolVersion;
				server_activesync = sett.serverActiveSync;
				provision = sett.provision;
				settings = sett.settings;
			}
		
			// Only non-null values are written, so a value the server omits keeps whatever the
			// properties already held.
			if (protocol_version != null) {
				accountInfo.setProperty("MS-ASProtocolVersion", protocol_version);
			}
	
			if (server_activesync != null) {
				accountInfo.setProperty("MS-Server-ActiveSync", server_activesync);
			}

			if (provision != null) {
				accountInfo.setProperty("Provision", provision);
			}

			if (settings != null) {
				accountInfo.setProperty("Settings", settings);
			}
		}

		// serverActiveSync, provision and settings are read back from the properties, so when the
		// version was already stored they come from earlier runs rather than from the local
		// variables.
		protocolVersion = ProtocolVersion.fromString(protocol_version);
		serverActiveSync = accountInfo.getProperty("MS-Server-ActiveSync");
		this.provision = accountInfo.getProperty("Provision");
		this.settings = accountInfo.getProperty("Settings");
	}

	/**
	 * Method to send options request to the server and return the settings
	 * the server reports.
	 * 
	 * @return Server settings
	 */
	private ServerSettings requestServerSettings() throws CommandException, ExtraMessageException, IOException {
		// Both paths turn the advertised command list into the "T"/null flags; the Apache path
		// returns a result for any response that OptionsResponse accepts, while the
		// HttpsURLConnection path accepts only 200.
		ServerSettings sett = null;
		OptionsRequest httpRequest = new OptionsRequest(host, userAgent, authorization);
		log.debug(httpRequest);

		// If disconnected from network, throw exception, which UI will catch and handle.
		if (this.context != null) {
			// Fails fast with a SocketException before any I/O when the device has no network.
			if (!EngineNotifier.isNetworkConnected(context)) {
				throw new SocketException("Network is disconnected...");
			}
		}

		if (httpClient != null) {
			// Set updated socket timeout. 1 minute
			HttpParams params = httpClient.getParams();
			// Changes the client's shared parameters, so the 60-second read timeout stays in force
			// for later requests that execute does not give their own timeout.
			HttpConnectionParams.setSoTimeout(params, optionsTimeout);
			httpClient.setParams(params);

			OptionsResponse response = null;
			HttpResponse httpResponse = null;
			try {
				httpResponse = httpClient.execute(httpHost, httpRequest);
				response = new OptionsResponse(httpResponse);

				log.debug(response);
			} catch (SocketException e) {
				throw e;
			} catch (SocketTimeoutException e) {
				throw e;
			} catch (InterruptedIOException e) {
				throw e;
			} catch (UnknownHostException e) {
				throw e;
			} catch (SSLException e) {
				throw e;
			} catch (HttpResponseException e) {
				// httpResponse is non-null only when the exception came from OptionsResponse after
				// execute returned; for status 451 the redirect location is read from it and
				// carried in ExtraMessageException.
				switch (e.getStatusCode()) {
					case 451:
						// Http status 451.
						// Retrieve the redirect url and throw ExtraMessage exception,
						// which will hold the redirected url.
						if (httpResponse != null) {
							String url = EngineNotifier.extractRedirectLocation(httpResponse);
							throw new ExtraMessageException(e, url);
						} else {
							throw e;
						}
	
					default:
						throw e;
				}
			} catch (ClientProtocolException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			} catch (RuntimeException e) {
				// Unchecked failures from the client or the response parser reach callers as
				// CommandException.
				throw new CommandException(e);
			}

			// The command list is checked case-insensitively as a substring; a list that contains
			// the PROVISION name and not the SETTINGS name gives prov "T" and settings null.
			String hdr = response.getProtocolCommands();
			String prov = null;
			String settings = null;
			if(hdr != null) {
				if(hdr.toUpperCase().contains(CommandType.PROVISION.getName().toUpperCase())) {
					prov = "T";
				}
				if(hdr.toUpperCase().contains(CommandType.SETTINGS.getName().toUpperCase())) {
					settings = "T";
				}
			}
			sett = new ServerSettings(response.getASProtocolVersion(), response.getActiveSyncServer(), prov, settings);
		} else {
			// No http client: use HttpsURLConnection
			HttpsURLConnection connection;
	
			try {
				URL url = new URL(httpHost.toString() + SyncSettings.prefix);
				connection = (HttpsURLConnection) url.openConnection();
			} catch (MalformedURLException e) {
				throw e;
			} catch (SocketException e) {
				throw e;
			} catch (SocketTimeoutException e) {
				throw e;
			} catch (InterruptedIOException e) {
				throw e;
			} catch (UnknownHostException e) {
				throw e;
			} catch (SSLException e) {
				throw e;
			} catch (ProtocolException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			}
			

			if (connection == null) {
				throw new CommandException("Https connection failure.");
			}

			// Set connect timeout to 1 minute
			connection.setConnectTimeout(optionsTimeout);
			try {
				// Set the HTTP request method.
				connection.setRequestMethod("OPTIONS");
			} catch (ProtocolException e) {
				throw e;
			}
			
			connection.setRequestProperty("Authorization", "Basic " + encodeCredentials(domain, user, password));
		
			// Reading header 0 sends the request and returns the status line; null or empty means
			// no reply came, which is reported as UnknownHostException.
			String statusString = connection.getHeaderField(0);
			if (statusString == null || statusString.length() == 0) {
				throw new UnknownHostException("Host is unresolved: " + httpHost.toString());
			}
			OptionsResponse httpResponse = null;
			// "HTTP/1.1 200 OK" splits into "HTTP/1.1", "200" and "OK"; a non-numeric code becomes
			// CommandException.
			String[] vals = statusString.split(" ", 3);
			try {
				httpResponse = new OptionsResponse(new BasicHttpResponse(
						new BasicStatusLine(HttpVersion.HTTP_1_1, Integer.parseInt(vals[1]), vals[2])));
			} catch (NumberFormatException e) {
				throw new CommandException(e);
			}

			// Header 0 is the status line, so copying starts at 1 and stops at the first missing
			// value.
			int i = 1;
			while (connection.getHeaderField(i) != null) {
				httpResponse.addHeader(connection.getHeaderFieldKey(i), connection.getHeaderField(i));
				i++;
			}

			log.debug(httpResponse);

			// Only 200 yields settings; every other code, including 451, is logged and thrown as
			// HttpResponseException without reading a redirect.
			switch (httpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
            	String hdr = httpResponse.getProtocolCommands();
            	String prov = null;
				String settings = null;
            	if(hdr != null) {
            		if(hdr.toUpperCase().contains(CommandType.PROVISION.getName().toUpperCase())) {
            			prov = "T";
            		}
            		if(hdr.toUpperCase().contains(CommandType.SETTINGS.getName().toUpperCase())) {
            			settings = "T";
            		} 
            	}
				sett = new ServerSettings(httpResponse.getASProtocolVersion(), httpResponse.getActiveSyncServer(), prov, settings);
				break;
				
			default:
				log.warn(httpRequest);
				log.error(httpResponse);
				throw new HttpResponseException(httpResponse.getStatusLine().getStatusCode(),
						httpResponse.getStatusLine().getReasonPhrase());
			}
		}
		return sett;
	}
	
	/**
	 * Method to execute supplied request using active sync connection
	 * 
	 * @param request request to execute
	 * @return Server response
	 */
	public HttpResponse execute(ActiveSyncRequest request) throws CommandException, IOException {

		// If disconnected from network, throw exception, which UI will catch and handle.
		if (this.context != null) {
			// The same network check as in requestServerSettings, done before each request.
			if (!EngineNotifier.isNetworkConnected(context)) {
				throw new SocketException("Network is disconnected...");
			}
		}

		HttpResponse response = null;
		if (httpClient != null) {
			if (request instanceof PingRequest) {

				// Set updated socket timeout
				HttpParams params = httpClient.getParams();
				// getInterval returns the requested heartbeat in seconds. The socket timeout is
				// that value plus 180 seconds, for example 480 seconds gives 660000 ms. A value of
				// zero or less keeps the 43-minute fallback.
				int hbSec = ((PingRequest) request).getInterval();
				int timeout = heartbeatTimeout;

                if (hbSec > 0) {
                    // Add 180 secs to the requested heartbeat
                    hbSec += 180;
                    timeout = hbSec * 1000;
                }

				// The timeout is stored in the shared client parameters, so it persists for later
				// requests of kinds that do not set their own.
				HttpConnectionParams.setSoTimeout(params, timeout);
				httpClient.setParams(params);
			} else if (request instanceof SyncRequest2) {
				// Set updated socket timeout
				HttpParams params = httpClient.getParams();
				// Sync requests get 5 minutes to wait for data.
				HttpConnectionParams.setSoTimeout(params, longRequestTimeout);
				httpClient.setParams(params);
			}
			else if (request instanceof ActivateRequest) {
				// Set a small socket timeout
				HttpParams params = httpClient.getParams();
				HttpConnectionParams.setSoTimeout(params, shortRequestTimeout);
				httpClient.setParams(params);
			}
			try {
				response = httpClient.execute(httpHost, request);

			} catch (OutOfMemoryError e) {
				throw new CommandException(e);

			} catch (UnknownHostException e) {
				throw e;
				
			} catch (SSLHandshakeException e) {
				// The helper is told about the handshake failure before the exception is rethrown.
				AccountSetupHelper.handleSslHandshakeFailure(context);
				throw e;

			} catch (SSLException e) {
				throw e;
				
			} catch (SocketException e) {
				throw e;
				
			} catch (SocketTimeoutException e) {
				throw e;
				
			} catch (InterruptedIOException e) {
				throw e;
				
			} catch (ClientProtocolException e) {
				// Unlike in requestServerSettings, protocol errors are wrapped here rather than
				// rethrown.
				throw new CommandException(e);
				
			} catch (IOException e) {
				throw e;
				
			} catch (RuntimeException e) {
				throw new CommandException(e);
			}
		} else {
			// No http client: use HttpsURLConnection
			URL url;
			try {
				// The request URI supplies the path and query, appended to the scheme, host and
				// port.
				url = new URL(httpHost.toString() + request.getURI().toString());
			} catch (MalformedURLException e) {
				throw new CommandException(e);
			}

			try {
				// Stored in the field so that abort can disconnect it.
				httpsConnection = (HttpsURLConnection) url.openConnection();

			} catch (UnknownHostException e) {
				throw e;

			} catch (SSLException e) {
				throw e;
				
			} catch (SocketException e) {
				throw e;
				
			} catch (SocketTimeoutException e) {
				throw e;
				
			} catch (InterruptedIOException e) {
				throw e;

			} catch (IOException e) {
				throw e;
			}
			
			if (httpsConnection == null) {
				throw new CommandException("Http connection failure.");
			}

			try {
				// Set the HTTP request method.
				httpsConnection.setRequestMethod("POST");
			} catch (ProtocolException e) {
				throw new CommandException(e);
			}
			
			httpsConnection.setDoOutput(true);
			httpsConnection.setDoInput(true);

			// Set the HTTP Header
			for (Header header : request.getAllHeaders()) {
				httpsConnection.addRequestProperty(header.getName(), header.getValue());
			}

			// Set the HTTP Body
			HttpEntity body = request.getEntity();
			// The body is written only when its length is known and positive; a length of 0 or a
			// negative (unknown) length takes the empty branch.
			if ((body != null) && (body.getContentLength() > 0)) {
				
				try {
					OutputStream out = httpsConnection.getOutputStream();
					body.writeTo(out);
					out.flush();
					out.close();

				} catch (UnknownHostException e) {
					throw e;
					
				} catch (SSLException e) {
					throw e;

				} catch (SocketException e) {					
					throw e;
					
				} catch (IOException e) {
					throw new CommandException(e);			
				}

			} else {
				httpsConnection.addRequestProperty("Content-Length", "0");
			}

			// Reading the status line sends the request; the parse below follows the same rules as
			// in requestServerSettings.
			String statusString = httpsConnection.getHeaderField(0);
			if (statusString == null || statusString.length() == 0) {
				throw new UnknownHostException("Host is unresolved: " + httpHost.toString());
			}
			String[] vals = statusString.split(" ", 3);
			response = new BasicHttpResponse(
					new BasicStatusLine(HttpVersion.HTTP_1_1, Integer.parseInt(vals[1]), vals[2]));

			// The switch has only a default case, so every status is handled the same way.
			switch (response.getStatusLine().getStatusCode()) {
			default: {
				int i = 1;
				while (true) {
					String headerName = httpsConnection.getHeaderFieldKey(i);
					String headerValue = httpsConnection.getHeaderField(i);
					// Header keys start at index 1 because key 0 (the status line) is null; the
					// first null key ends the loop.
					if (headerName == null ) {
						break;
					}
					// setHeader replaces earlier values, so a repeated header keeps only its last
					// value.
					response.setHeader(headerName, headerValue);
					i++;
				}

				int length = httpsConnection.getContentLength();
				// getContentLength returns -1 when the length is unknown, and that still wraps the
				// stream; if the stream cannot be opened, the exception is swallowed and the
				// response has headers but no entity.
				if (length != 0) {
					try {
						InputStreamEntity entity = new InputStreamEntity(httpsConnection.getInputStream(), length);
						response.setEntity(entity);
					} catch (FileNotFoundException e) {
					} catch (IOException e) {	
					}
				}
				break;
			}
			}
		}
		return response;
	}

	/**
	 * With the Apache client the request itself is aborted; otherwise the stored connection,
	 * opened by the most recent execute, is disconnected.
	 */
	public void abort(ActiveSyncRequest request) {
		if(this.httpClient != null) {
			request.abort();
		} else if (this.httpsConnection != null) {
			this.httpsConnection.disconnect();
		}
	}

	
	/**
	 * Method to normalize device type by removing spaces and dashes.
	 * 
	 * @param deviceType Device type to normalize, "Android" if null
	 * @return Normalized device type.
	 */
	private String normalizeDeviceType(String deviceType) {
		if (deviceType == null) {
			deviceType = "Android";
		}
		
		// Removes every space and every dash.
		return deviceType.replaceAll(" |-", "");
	}
	
	
	/**
	 * Method to derive final device id from supplied input string
	 * 
	 * @param deviceId Id to use as source for deriving final device id.
	 * @return Final device id generated from 'deviceId'
	 */
	private String deriveDeviceId(String deviceId) {
		String id = null;

		// An empty or null id is replaced by the hex MD5 of a fixed digit string, or by its plain
		// hex form if the digest comes back empty.
		if ((deviceId == null) || (deviceId.length() == 0)) {
			deviceId = "000000000000000";	        
			id = EngineNotifier.md5Hex(deviceId);
	        if (id.length() == 0) {
	        	id = EngineNotifier.toHex(deviceId);
	        }
	        
		} else {
			id = deviceId;
		}
        
        // Keeps the first 16 characters, for example half of a 32-character hex digest; a shorter
        // id makes substring throw.
        id = id.substring(0, 16);
        
        return id;
	}
	
	
	/**
	 * Method to initialize user agent string
	 * 
	 * @param deviceType Type of the device
	 * @param appVersion Full application version
	 * @return User agent string
	 */
	private String buildUserAgent(String deviceType, String appVersion) {
		// The device type does not change the agent; only agentPrefix and the version are used.
		String version = "/" + appVersion;

		return agentPrefix + version;
	}
	
	
	/**
	 * Method to init authorization header data
	 * 
	 * @param domain
	 * @param user
	 * @param password
	 * @return Base64 encoded credentials, or null if there is no domain and
	 *         'user' or 'password' is null.
	 */
	private String encodeCredentials(String domain, String user, String password) {
		String authorization = null;
		String uname;
		
	    if (domain != null) {
	    	uname = domain + "\\" + user;
			authorization = new String(org.apache.commons.codec.binary.Base64.encodeBase64((uname + ":" + password).getBytes()));
	    } else if ((user != null) && (password != null)) {
			authorization = new String(org.apache.commons.codec.binary.Base64.encodeBase64((user + ":" + password).getBytes()));
	    }
	    
	    return authorization;
	}
	
	
	/**
	 * 
	 * Method to set up ssl for https url connections, using the platform's
	 * default certificate and host name validation.
	 */
	private static void allowAllSsl() {
		// Install an ssl context backed by the platform's default trust managers
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the platform defaults; the factory
			// installed below becomes the default for every HttpsURLConnection in the process.
			sc.init(null, null, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			log.info("allowAllSSL: " + e.toString());
		} catch (KeyManagementException e) {
			log.info("allowAllSSL: " + e.toString());
		}

		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}
}
