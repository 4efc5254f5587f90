// Stand-in for the Agora RTM SDK 1.x (io.agora.rtm), which is native code talking to a remote
// service: what a client hears. Connection states: 1 disconnected, 2 connecting, 3 connected,
// 4 reconnecting, 5 aborted; reasons: 1 login, 2 login success, 3 login failure, 4 login timeout,
// 6 logout.
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);

    /** A peer message; peerId is the sender's user id. */
    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();

    void onPeersOnlineStatusChanged(Map<String, Integer> status);
}
