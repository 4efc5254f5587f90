/*
 * Carries the answer's JSON text as it came; callers parse the score or error themselves.
 */
package com.draretec.voice.face.lib.model;

/**
 * A face service answer: its JSON, e.g. {"error_code":0,"result":{"score":92.5}} for a compare.
 */
public class ResponseResult {
    private final String jsonRes;

    public ResponseResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
