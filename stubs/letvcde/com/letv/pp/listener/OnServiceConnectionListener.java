// Stand-in for the Letv CDE SDK's service listener (com.letv.pp): the CDE engine is a native P2P
// service that is not served; see func/CdeHelper.
package com.letv.pp.listener;

public interface OnServiceConnectionListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
