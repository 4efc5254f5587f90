// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): a chat room
// the client joined.
package com.hyphenate.chat;

/**
 * Only the id is kept here; the SDK's chat room also carries its name, owner and members.
 */
public class EMChatRoom {
    private final String id;

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
