// Stand-in for the Agora RTM SDK 1.x (io.agora.rtm), which is native code talking to a remote
// service: a channel of the in-process bus (see RtmClient). A message sent to it reaches the
// other users that joined it; the sender's own clients don't hear it.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmChannel {
    final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public String getId() {
        return channelId;
    }

    public void join(ResultCallback<Void> callback) {
        synchronized (RtmClient.ONLINE) {
            if (client.userId == null) {
                RtmClient.fail(callback, 102, "JOIN_CHANNEL_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            List<RtmChannel> members = RtmClient.MEMBERS.get(channelId);
            if (members == null) RtmClient.MEMBERS.put(channelId, members = new ArrayList<>());
            if (members.contains(this)) {
                RtmClient.fail(callback, 6, "JOIN_CHANNEL_ERR_ALREADY_JOINED");
                return;
            }
            members.add(this);
        }
        if (callback != null) callback.onSuccess(null);
    }

    public void leave(ResultCallback<Void> callback) {
        synchronized (RtmClient.ONLINE) {
            List<RtmChannel> members = RtmClient.MEMBERS.get(channelId);
            if (members == null || !members.remove(this)) {
                RtmClient.fail(callback, 3, "LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL");
                return;
            }
        }
        if (callback != null) callback.onSuccess(null);
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        String from;
        List<RtmChannel> targets = new ArrayList<>();
        synchronized (RtmClient.ONLINE) {
            from = client.userId;
            List<RtmChannel> members = RtmClient.MEMBERS.get(channelId);
            if (from == null || members == null || !members.contains(this)) {
                RtmClient.fail(callback, 5, "CHANNEL_MESSAGE_ERR_NOT_IN_CHANNEL");
                return;
            }
            for (RtmChannel member : members) {
                if (!from.equals(member.client.userId)) targets.add(member);
            }
        }
        for (RtmChannel target : targets) {
            // Delivered at once on the sender's thread here; Agora delivers channel messages
            // through its service on its own callback thread.
            target.listener.onMessageReceived(new RtmMessage(message.getText()), new RtmChannelMember(from, channelId));
        }
        if (callback != null) callback.onSuccess(null);
    }

    /** Done with the channel: it is left if still joined. */
    public void release() {
        synchronized (RtmClient.ONLINE) {
            List<RtmChannel> members = RtmClient.MEMBERS.get(channelId);
            if (members != null) members.remove(this);
        }
    }
}
