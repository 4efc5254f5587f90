/*
 * Gson fills the fields from the JSON answer. The text may arrive under message or msg, and
 * getMessage prefers message, then msg, then an empty string, so it never returns null.
 */
package com.draretec.voice.network.result;

/**
 * The backend's envelope: code 0 is success, anything else an error with its message.
 */
public class HttpResponse<T> {
    private int code;
    private String message;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message != null ? message : msg != null ? msg : "";
    }

    public String getMsg() {
        return getMessage();
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", message='" + getMessage() + "', data=" + data + "}";
    }
}
