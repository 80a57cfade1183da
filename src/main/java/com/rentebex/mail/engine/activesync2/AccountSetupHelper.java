package com.rentebex.mail.engine.activesync2;

import android.content.Context;
import android.util.Log;

import com.rentebex.mail.provider.EventLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Server trust for the connections: the platform's trust manager, and a store of the server
 * certificates the user accepted. It also keeps the chain the server sent last, which the setup
 * screens show after an SSL failure.
 */
public final class AccountSetupHelper {
	private static final String TAG = "AccountSetupHelper";
	private static final char[] STORE_PASSWORD = new char[0];

	static X509TrustManager defaultTrustManager;
	private static KeyStore acceptedStore;
	private static File storeFile;
	private static X509Certificate[] serverChain;

	/** Trusts a chain whose server certificate the user accepted. */
	static final X509TrustManager fallbackTrustManager = new X509TrustManager() {
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			checkServerTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			try {
				if (acceptedStore == null || acceptedStore.getCertificateAlias(chain[0]) == null) {
					throw new CertificateException("Server certificate was not accepted.");
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	};

	private AccountSetupHelper() {
	}

	/** Loads the platform trust manager and the accepted certificates, once. */
	public static synchronized void init(Context context) {
		if (acceptedStore != null) {
			return;
		}
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					defaultTrustManager = (X509TrustManager) tm;
				}
			}
			storeFile = new File(context.getFilesDir(), "accepted_certs");
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			if (storeFile.exists()) {
				InputStream in = new FileInputStream(storeFile);
				try {
					store.load(in, STORE_PASSWORD);
				} finally {
					in.close();
				}
			} else {
				store.load(null, null);
			}
			acceptedStore = store;
		} catch (GeneralSecurityException e) {
			Log.w(TAG, e);
		} catch (IOException e) {
			Log.w(TAG, e);
		}
	}

	/** Adds the certificates to the accepted ones and saves them. */
	public static synchronized void addCertificates(String alias, X509Certificate[] chain) throws CertificateException {
		if (acceptedStore == null) {
			throw new CertificateException("Certificate store is not loaded.");
		}
		try {
			for (X509Certificate cert : chain) {
				acceptedStore.setCertificateEntry(alias + cert.hashCode(), cert);
			}
			OutputStream out = new FileOutputStream(storeFile);
			try {
				acceptedStore.store(out, STORE_PASSWORD);
			} finally {
				out.close();
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		} catch (IOException e) {
			throw new CertificateException(e);
		}
	}

	static void rememberServerChain(Context context, X509Certificate[] chain) {
		serverChain = chain;
	}

	/** The chain the server sent in the last handshake, or null. */
	public static X509Certificate[] getErrorDetail() {
		return serverChain;
	}

	/** After the user accepted the chain, it is no longer shown as a pending error. */
	public static void setServerCertAccepted(Context context, boolean accepted) {
		if (accepted) {
			serverChain = null;
		}
	}

	static void handleSslHandshakeFailure(Context context) {
		X509Certificate[] chain = serverChain;
		EventLog.logError(context, TAG, "SSL handshake failed"
				+ (chain != null && chain.length > 0 ? ": " + chain[0].getSubjectX500Principal().getName() : ""));
	}
}
