// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): joining groups.
// Any group id can be joined once logged in; the calls throw like the SDK's blocking ones.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMGroupManager {
    private final EMClient client;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void joinGroup(String groupId) throws HyphenateException {
        if (!client.isLoggedInBefore()) throw new HyphenateException(EMClient.USER_NOT_LOGIN, "User is not logged in");
        client.groups.add(groupId);
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        if (!client.groups.remove(groupId)) throw new HyphenateException(EMClient.GROUP_NOT_JOINED, "not a member of " + groupId);
    }
}
