// Stand-in for the Agora RTM SDK 1.x (io.agora.rtm), which is native code talking to a remote
// service: what a joined channel hears.
package io.agora.rtm;

/**
 * Only message delivery exists here; Agora's listener also reports members joining and leaving.
 */
public interface RtmChannelListener {
    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);
}
