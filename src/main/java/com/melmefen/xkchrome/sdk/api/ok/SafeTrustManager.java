/*
 * Wraps the first X509TrustManager that the platform's default TrustManagerFactory yields and
 * forwards the client check, the server check and the issuer list to it unchanged.
 */
package com.melmefen.xkchrome.sdk.api.ok;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Delegates every check to the platform's default trust manager, so only certificates the system
 * trusts pass (the counterpart of SafeHostnameVerifier).
 */
public class SafeTrustManager implements X509TrustManager {

    private final X509TrustManager defaultTrustManager;

    public SafeTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default certificate store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // The first X509 instance is taken and the search stops there.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    found = (X509TrustManager) trustManager;
                    break;
                }
            }
            if (found == null) {
                // This exception is caught just below and wrapped again, so construction fails
                // with an IllegalStateException in every failure case.
                throw new IllegalStateException("No default X509TrustManager");
            }
            defaultTrustManager = found;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A rejected chain surfaces as the delegate's CertificateException, thrown on to the
        // caller.
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Server chains are checked the same way; a rejection aborts the TLS handshake that asked.
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
