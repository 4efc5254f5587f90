// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): the served versions lack
// IWXAPI.isWXAppSupportAPI(), which the app reads.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // checkSignature is ignored here; the SDK uses it to verify the WeChat app's signature.
        return new WXApiImplV10(context, appId);
    }
}
