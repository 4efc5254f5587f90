// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): contacts,
// that is the blacklist of this client's user.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    private final List<String> blackList = new ArrayList<>();

    public synchronized void aysncGetBlackListFromServer(EMValueCallBack<List<String>> callback) {
        // This answers at once with the list held by this client; the SDK fetches the list from
        // its server and answers later.
        callback.onSuccess(new ArrayList<>(blackList));
    }

    /** The users blacklisted from this client. */
    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList);
    }

    public synchronized void addUserToBlackList(String username, boolean both) {
        if (!blackList.contains(username)) blackList.add(username);
    }

    public synchronized void removeUserFromBlackList(String username) {
        blackList.remove(username);
    }
}
