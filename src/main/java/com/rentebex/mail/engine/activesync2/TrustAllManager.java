/*
 * Trust manager whose client and server checks return without throwing for any input, so every
 * chain passes, and whose getAcceptedIssuers returns null rather than an array.
 */
package com.rentebex.mail.engine.activesync2;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) {
        // every certificate is accepted
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) {
        // every certificate is accepted
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
