// Stand-in for the Letv CDE SDK's library upgrade listener (com.letv.pp): the CDE engine is a
// native P2P service that is not served.
package com.letv.pp.listener;

public interface OnUpgradeListener {
    void progress(int progress);

    void completed(boolean success, String version);
}
