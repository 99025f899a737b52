// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java), which no registry here serves:
// its caching proxy. This player plays straight from the url and caches nothing, so no video is
// ever cached in advance; the TLS settings are kept for the connections it would make.
package com.shuyu.gsyvideoplayer.cache;

import android.content.Context;

import java.io.File;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

public class ProxyCacheManager implements ICacheManager {
    private static ProxyCacheManager instance;

    private HostnameVerifier hostnameVerifier;
    private TrustManager[] trustAllCerts;

    public static synchronized ProxyCacheManager instance() {
        if (instance == null) {
            instance = new ProxyCacheManager();
        }
        return instance;
    }

    @Override
    public boolean cachePreview(Context context, File cacheDir, String url) {
        return false;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public void setTrustAllCerts(TrustManager[] trustAllCerts) {
        this.trustAllCerts = trustAllCerts;
    }

    public TrustManager[] getTrustAllCerts() {
        return trustAllCerts;
    }
}
