// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk; not served, native code and Baidu's servers):
// the token the SDK works with once initialised.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
