// Stand-in for Umeng Share (com.umeng.socialize), not served: the share targets. The library's is
// an enum of many more targets; with only the app's six, Kotlin would ask the app's `when`s over
// them to name SMS too, so here they are plain constants.
package com.umeng.socialize.bean;

public final class SHARE_MEDIA {
    public static final SHARE_MEDIA WEIXIN = new SHARE_MEDIA("WEIXIN");
    public static final SHARE_MEDIA WEIXIN_CIRCLE = new SHARE_MEDIA("WEIXIN_CIRCLE");
    public static final SHARE_MEDIA QQ = new SHARE_MEDIA("QQ");
    public static final SHARE_MEDIA QZONE = new SHARE_MEDIA("QZONE");
    public static final SHARE_MEDIA SINA = new SHARE_MEDIA("SINA");
    public static final SHARE_MEDIA SMS = new SHARE_MEDIA("SMS");

    private final String name;

    private SHARE_MEDIA(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
