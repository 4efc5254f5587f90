/*
 * Holds the certification reply; is_auth() reads the is_auth field.
 */
package com.draretec.voice.identify.lib.bean;

/**
 * The answer to a certification: is_auth 1 when the user is now verified.
 */
public class CertifyBean {
    private int is_auth;

    public int is_auth() {
        return is_auth;
    }
}
