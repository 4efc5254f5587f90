// Stand-in for the Letv CDE SDK's download state listener (com.letv.pp): the CDE engine is a
// native P2P service that is not served.
package com.letv.pp.listener;

public interface CdeStateListener {
    void onDownloadDurationChange(int duration);
}
