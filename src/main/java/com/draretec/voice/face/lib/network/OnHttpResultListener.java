/*
 * Receives exactly one of onResult or onError per APIService request.
 */
package com.draretec.voice.face.lib.network;

/**
 * The answer of a face service request, given on the main thread.
 */
public interface OnHttpResultListener<T> {
    void onResult(T result);

    void onError(FaceException e);
}
