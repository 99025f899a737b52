// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): callback of an IM operation with a result.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
