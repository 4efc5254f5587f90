// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): a call that
// answers with a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
