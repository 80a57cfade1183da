/*
 * Checks certificates for connections through one shared instance that delegates to
 * AccountSetupHelper's default trust manager. A server chain is first recorded with
 * rememberServerChain and then checked by the default manager. If that check fails, or no default
 * manager exists, only the leaf certificate goes to the fallback manager, and its exception
 * decides the outcome. Client checks have no fallback.
 */
package com.rentebex.mail.engine.activesync2;

import android.content.Context;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class CertificateTrustManager implements X509TrustManager {
    private String host;
    private static CertificateTrustManager instance = null;
    private Context context;

    private CertificateTrustManager() {
    }

    /**
     * Each call overwrites host and context on the single shared instance, so every holder of the
     * returned manager sees the values from the most recent call.
     */
    public static X509TrustManager getInstance(Context context, String host) {
        if (instance == null) {
            instance = new CertificateTrustManager();
        }
        instance.host = host;
        instance.context = context;
        return instance;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        if (AccountSetupHelper.defaultTrustManager == null) {
            throw new CertificateException("Default trust manager was not found.");
        }
        AccountSetupHelper.defaultTrustManager.checkClientTrusted(x509Certificates, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // The chain is recorded before any check, so it is stored even when the handshake is then
        // rejected.
        AccountSetupHelper.rememberServerChain(context, x509Certificates);

        try {
            if (AccountSetupHelper.defaultTrustManager != null) {
                AccountSetupHelper.defaultTrustManager.checkServerTrusted(x509Certificates, authType); // throws CertificateException
            } else {
                throw new CertificateException("Default trust manager was not found.");
            }
        } catch (CertificateException ce) {
            AccountSetupHelper.fallbackTrustManager.checkServerTrusted(new X509Certificate[]{x509Certificates[0]}, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return AccountSetupHelper.defaultTrustManager != null ? AccountSetupHelper.defaultTrustManager.getAcceptedIssuers() : null;
    }
}
