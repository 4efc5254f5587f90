/*
 * Carries the message of a failed face compare to OnHttpResultListener.onError.
 */
package com.draretec.voice.face.lib.network;

/**
 * Why a face service request failed.
 */
public class FaceException extends Exception {
    public FaceException(String message) {
        super(message);
    }
}
