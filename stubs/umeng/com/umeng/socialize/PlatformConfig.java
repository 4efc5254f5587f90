// Stand-in for Umeng Share (com.umeng.socialize), not served: the platform keys the app registers.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinId = "";
    static String weixinSecret = "";

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
