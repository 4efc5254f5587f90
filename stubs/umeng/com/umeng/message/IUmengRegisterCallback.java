// Stand-in for Umeng push (com.umeng.message), a remote service with native code: the answer to a
// device registration.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
