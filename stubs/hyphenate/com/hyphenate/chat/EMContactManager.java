// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): contacts. No
// one is ever blacklisted, so the blacklist is empty.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    public void aysncGetBlackListFromServer(EMValueCallBack<List<String>> callback) {
        callback.onSuccess(new ArrayList<String>());
    }
}
