// Stand-in for the Agora RTM SDK 1.x (io.agora.rtm), which is native code talking to a remote
// service: a member of a channel, the sender of a channel message.
package io.agora.rtm;

public class RtmChannelMember {
    private final String userId;
    private final String channelId;

    RtmChannelMember(String userId, String channelId) {
        this.userId = userId;
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelId() {
        return channelId;
    }
}
