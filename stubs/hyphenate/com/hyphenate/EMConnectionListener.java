// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): the state of
// the connection to the IM server. onDisconnected gets 206 when the same user logs in elsewhere.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
