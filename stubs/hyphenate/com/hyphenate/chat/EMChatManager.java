// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): sends messages
// and keeps the conversations. A sent message is stored at once and reaches the other clients of
// this process on the same thread (see EMClient).
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fails with 201 when no one is logged in, and with 602 for a chat room or group the client has
     * not joined; otherwise the message is stored, succeeds and is delivered.
     */
    public void sendMessage(EMMessage message) {
        if (!client.isLoggedInBefore()) {
            fail(message, EMClient.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        EMMessage.ChatType chatType = message.getChatType();
        if ((chatType == EMMessage.ChatType.ChatRoom && !client.chatRooms.contains(message.getTo()))
                || (chatType == EMMessage.ChatType.GroupChat && !client.groups.contains(message.getTo()))) {
            fail(message, EMClient.GROUP_NOT_JOINED, "not a member of " + message.getTo());
            return;
        }
        message.setFrom(client.getCurrentUser());
        message.setStatus(EMMessage.Status.SUCCESS);
        if (message.getType() != EMMessage.Type.CMD) store(message);
        // The callback runs on the caller's thread before sendMessage returns; the SDK sends in
        // the background and reports later from its own thread.
        if (message.callback != null) message.callback.onSuccess();
        for (EMClient other : EMClient.clients) {
            if (other == client || !other.isLoggedInBefore()) continue;
            boolean reaches;
            if (chatType == EMMessage.ChatType.Chat) reaches = message.getTo().equals(other.getCurrentUser());
            else if (chatType == EMMessage.ChatType.ChatRoom) reaches = other.chatRooms.contains(message.getTo());
            else reaches = other.groups.contains(message.getTo());
            if (reaches) other.chatManager().receive(message.receivedCopy());
        }
    }

    private void fail(EMMessage message, int code, String error) {
        message.setStatus(EMMessage.Status.FAIL);
        if (message.callback != null) message.callback.onError(code, error);
    }

    private void receive(EMMessage message) {
        List<EMMessage> messages = Collections.singletonList(message);
        if (message.getType() == EMMessage.Type.CMD) {
            for (EMMessageListener listener : listeners) listener.onCmdMessageReceived(messages);
            return;
        }
        store(message);
        for (EMMessageListener listener : listeners) listener.onMessageReceived(messages);
    }

    private void store(EMMessage message) {
        getConversation(message.conversationId(), EMConversation.typeOf(message.getChatType()), true).messages.add(message);
    }

    public Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(client.store());
    }

    public EMConversation getConversation(String id) {
        return client.store().get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = client.store().get(id);
        if (conversation == null && createIfNotExists && client.isLoggedInBefore()) {
            conversation = new EMConversation(id, type);
            client.store().put(id, conversation);
        }
        return conversation;
    }

    /** Gives whether there was such a conversation; its messages go with it. */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        // Here deleteMessages is ignored and the messages are dropped even when it is false; the
        // SDK keeps them in its database in that case.
        return client.store().remove(username) != null;
    }

    /** Unread messages of all private and group chats; chat room messages are not counted. */
    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : client.store().values()) {
            if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) count += conversation.getUnreadMsgCount();
        }
        return count;
    }
}
