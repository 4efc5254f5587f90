// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): the served versions lack
// IWXAPI.isWXAppSupportAPI(), which the app reads. A request to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
