// Stand-in for the Agora RTM SDK 1.x (io.agora.rtm): the real client is native code talking to
// Agora's signalling service, which is not reachable here. This one is an in-process bus: the
// clients of this JVM log in by user id, join channels and send channel and peer messages to each
// other. Answers come at once, on the caller's thread. A login needs the device to be online.
package io.agora.rtm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmClient {
    /** The service's side: logged-in clients by user id, joined channels by channel id. */
    static final Map<String, List<RtmClient>> ONLINE = new HashMap<>();
    static final Map<String, List<RtmChannel>> MEMBERS = new HashMap<>();

    private final Context context;
    final RtmClientListener listener;
    String userId;

    private RtmClient(Context context, RtmClientListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId is empty");
        return new RtmClient(context.getApplicationContext(), listener);
    }

    /**
     * The token is ignored here; Agora checks it when the project uses token authentication.
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        synchronized (ONLINE) {
            if (this.userId != null) {
                fail(callback, 8, "LOGIN_ERR_ALREADY_LOGIN");
                return;
            }
        }
        if (userId == null || userId.trim().isEmpty() || userId.length() > 64) {
            fail(callback, 3, "LOGIN_ERR_INVALID_ARGUMENT");
            return;
        }
        listener.onConnectionStateChanged(2, 1);
        if (!isOnline()) {
            listener.onConnectionStateChanged(1, 4);
            fail(callback, 9, "LOGIN_ERR_TIMEOUT");
            return;
        }
        synchronized (ONLINE) {
            this.userId = userId;
            List<RtmClient> clients = ONLINE.get(userId);
            // Several clients may log in as one user id here, and all of them get its peer
            // messages; Agora's service logs the earlier client out instead.
            if (clients == null) ONLINE.put(userId, clients = new ArrayList<>());
            clients.add(this);
        }
        listener.onConnectionStateChanged(3, 2);
        if (callback != null) callback.onSuccess(null);
    }

    /** Logging out also leaves the channels this client joined. */
    public void logout(ResultCallback<Void> callback) {
        synchronized (ONLINE) {
            if (userId == null) {
                fail(callback, 102, "LOGOUT_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            List<RtmClient> clients = ONLINE.get(userId);
            if (clients != null) clients.remove(this);
            for (List<RtmChannel> channels : MEMBERS.values()) {
                channels.removeIf(channel -> channel.client == this);
            }
            userId = null;
        }
        listener.onConnectionStateChanged(1, 6);
        if (callback != null) callback.onSuccess(null);
    }

    /** Done with the client: it is logged out if still logged in. */
    public void release() {
        if (userId != null) logout(null);
    }

    public RtmMessage createMessage() {
        return new RtmMessage("");
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    /** Reaches every client logged in as peerId; an offline peer is unreachable. */
    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        String from;
        List<RtmClient> targets;
        synchronized (ONLINE) {
            from = userId;
            List<RtmClient> clients = ONLINE.get(peerId);
            targets = clients == null ? new ArrayList<>() : new ArrayList<>(clients);
        }
        if (from == null) {
            fail(callback, 102, "PEER_MESSAGE_ERR_USER_NOT_LOGGED_IN");
            return;
        }
        if (targets.isEmpty()) {
            fail(callback, 3, "PEER_MESSAGE_ERR_PEER_UNREACHABLE");
            return;
        }
        for (RtmClient target : targets) {
            // Delivered at once on the sender's thread, unlike Agora's asynchronous delivery on
            // its callback thread.
            target.listener.onMessageReceived(new RtmMessage(message.getText()), from);
        }
        if (callback != null) callback.onSuccess(null);
    }

    /** Null for an id the service would refuse (empty or longer than 64). */
    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (channelId == null || channelId.isEmpty() || channelId.length() > 64) return null;
        return new RtmChannel(this, channelId, channelListener);
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) callback.onFailure(new ErrorInfo(code, description));
    }
}
