// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): the served versions lack
// IWXAPI.isWXAppSupportAPI(), which the app reads. A card that opens a web page.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
