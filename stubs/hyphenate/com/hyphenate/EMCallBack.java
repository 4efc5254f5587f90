// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): the result of
// a login, logout or message send.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
