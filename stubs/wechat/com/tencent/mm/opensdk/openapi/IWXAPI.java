// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): the served versions lack
// isWXAppSupportAPI(), which the app reads. The link to the WeChat app.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
