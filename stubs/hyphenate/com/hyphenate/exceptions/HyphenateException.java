// Stand-in for the Easemob (Hyphenate) IM SDK, whose client needs native libraries and Easemob's
// servers: its checked exception.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String description) {
        super(description);
    }
}
