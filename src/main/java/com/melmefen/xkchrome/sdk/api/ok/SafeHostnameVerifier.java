/*
 * Verifies TLS host names by handing each check to HttpsURLConnection's default verifier and
 * returning its verdict unchanged.
 */
package com.melmefen.xkchrome.sdk.api.ok;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SafeHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
