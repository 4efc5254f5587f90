// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): a command,
// delivered to onCmdMessageReceived and kept in no conversation.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
