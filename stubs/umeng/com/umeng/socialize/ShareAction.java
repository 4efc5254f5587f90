// Stand-in for Umeng Share (com.umeng.socialize), not served: a share goes to the target's app when
// it is installed on the device and is recorded here as delivered; without the app it fails.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    /** What was delivered, as "platform|url|title|description|thumb". */
    public static final List<String> SHARED = new ArrayList<>();

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (platform == null || web == null) {
            return;
        }
        if (listener != null) listener.onStart(platform);
        String app = appOf(platform);
        if (app != null && !installed(app)) {
            if (listener != null) listener.onError(platform, new IllegalStateException(app + " is not installed"));
            return;
        }
        SHARED.add(platform + "|" + web.toUrl() + "|" + web.getTitle() + "|" + web.getDescription() + "|"
                + (web.getThumbImage() == null ? "" : web.getThumbImage().toUrl()));
        // The result is reported at once, in the caller's thread; Umeng reports it only after the
        // user finishes or backs out in the target app, so onCancel never fires here.
        if (listener != null) listener.onResult(platform);
    }

    /** The app that takes the share; SMS goes to the device's own messaging. */
    private static String appOf(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) return "com.tencent.mm";
        if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) return "com.tencent.mobileqq";
        if (platform == SHARE_MEDIA.SINA) return "com.sina.weibo";
        return null;
    }

    private boolean installed(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
