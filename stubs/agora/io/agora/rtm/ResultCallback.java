// Stand-in for the Agora RTM SDK 1.x (io.agora.rtm), which is native code talking to a remote
// service: the answer to an RTM call.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
