// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): joining chat
// rooms. Any room id can be joined once logged in.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

public class EMChatRoomManager {
    private final EMClient client;

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        if (!client.isLoggedInBefore()) {
            callback.onError(EMClient.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        client.chatRooms.add(roomId);
        // The callback runs before joinChatRoom returns; the SDK answers later from its own
        // thread.
        callback.onSuccess(new EMChatRoom(roomId));
    }

    public void leaveChatRoom(String roomId) {
        client.chatRooms.remove(roomId);
    }
}
