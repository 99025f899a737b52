// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): callback of an IM operation.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
