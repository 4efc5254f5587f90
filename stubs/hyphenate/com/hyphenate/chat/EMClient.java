// Stand-in for the Easemob (Hyphenate) IM SDK, whose client loads native libraries and talks to
// Easemob's servers: an IM client in memory. Every client of this process is one device; a message
// sent to a user reaches the clients logged in as that user, a chat room or group message the other
// clients that joined it. Each user's conversations are kept per client, as the SDK keeps one store
// per user. Test hook: newClient() makes another user's client in this process.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    // The SDK's error codes used here.
    static final int INVALID_USER_NAME = 101;
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    static final int GROUP_NOT_JOINED = 602;

    private static final EMClient instance = new EMClient();
    /** Every client of this process. */
    static final List<EMClient> clients = new CopyOnWriteArrayList<>();

    static {
        clients.add(instance);
    }

    EMOptions options;
    private String currentUser;
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    final Set<String> chatRooms = new HashSet<>();
    final Set<String> groups = new HashSet<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMContactManager contactManager = new EMContactManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /** Test hook: another user's client (another device) in this process, not logged in yet. */
    public static EMClient newClient() {
        EMClient client = new EMClient();
        clients.add(client);
        return client;
    }

    /** Starts the app's client afresh, as a new process would: no user, no stored messages, no other clients. */
    public void init(Context context, EMOptions options) {
        this.options = options;
        currentUser = null;
        stores.clear();
        chatRooms.clear();
        groups.clear();
        connectionListeners.clear();
        chatManager.listeners.clear();
        clients.retainAll(Collections.singleton(instance));
    }

    /**
     * This body is empty, so nothing changes; the SDK turns its debug logging on or off here.
     */
    public void setDebugMode(boolean debugMode) {
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Any password is taken. A client already logged in as the user elsewhere is logged out with 206. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            callback.onError(INVALID_USER_NAME, "Invalid user name");
            return;
        }
        if (currentUser != null) {
            callback.onError(USER_ALREADY_LOGIN, "User is already login");
            return;
        }
        for (EMClient other : clients) {
            if (other != this && username.equals(other.currentUser)) other.kick();
        }
        currentUser = username;
        for (EMConnectionListener listener : connectionListeners) listener.onConnected();
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) callback.onSuccess();
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        chatRooms.clear();
        groups.clear();
        return 0;
    }

    private void kick() {
        logout(false);
        for (EMConnectionListener listener : connectionListeners) listener.onDisconnected(USER_LOGIN_ANOTHER_DEVICE);
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        // Here "connected" just means someone is logged in; the SDK reports the live link to its
        // server, which can drop while the user stays logged in.
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** The logged-in user's conversations; an empty store when no one is logged in. */
    Map<String, EMConversation> store() {
        if (currentUser == null) return new HashMap<>();
        Map<String, EMConversation> store = stores.get(currentUser);
        if (store == null) {
            store = new HashMap<>();
            stores.put(currentUser, store);
        }
        return store;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
