// Stand-in for the Easemob (Hyphenate) IM SDK, whose client needs native libraries and Easemob's
// servers: its checked exception.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private int errorCode = -1;

    public HyphenateException(String description) {
        super(description);
    }

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
