// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): the served versions lack
// IWXAPI.isWXAppSupportAPI(), which the app reads. Requests go to the WeChat app when it is
// installed on the device and are recorded here as delivered. WeChat never answers by itself:
// a sign-in request gets no authorisation back.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXApiImplV10 implements IWXAPI {
    /** The requests the WeChat app received, in order. */
    public static final List<BaseReq> SENT = new ArrayList<>();

    private final Context context;
    private String appId;

    WXApiImplV10(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isWXAppSupportAPI() {
        // The SDK also checks that the installed WeChat is new enough; this stub checks
        // installation only.
        return isWXAppInstalled();
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return isWXAppInstalled();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        SENT.add(req);
        return true;
    }
}
