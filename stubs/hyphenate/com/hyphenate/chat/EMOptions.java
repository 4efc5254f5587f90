// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): the settings
// given to EMClient.init. They are kept; the in-process client needs none of them.
package com.hyphenate.chat;

public class EMOptions {
    boolean autoLogin = true;
    boolean requireAck, requireDeliveryAck, acceptInvitationAlways, autoAcceptGroupInvitation;
    boolean deleteMessagesAsExitGroup = true, chatroomOwnerLeave, autoTransferAttachments, autoDownloadThumbnail;
    boolean useFCM;
    String miPushAppId, miPushAppKey;

    public void setAutoLogin(boolean autoLogin) { this.autoLogin = autoLogin; }
    public void setRequireAck(boolean requireAck) { this.requireAck = requireAck; }
    public void setRequireDeliveryAck(boolean requireDeliveryAck) { this.requireDeliveryAck = requireDeliveryAck; }
    public void setAcceptInvitationAlways(boolean value) { this.acceptInvitationAlways = value; }
    public void setAutoAcceptGroupInvitation(boolean value) { this.autoAcceptGroupInvitation = value; }
    public void setDeleteMessagesAsExitGroup(boolean value) { this.deleteMessagesAsExitGroup = value; }
    public void allowChatroomOwnerLeave(boolean value) { this.chatroomOwnerLeave = value; }
    public void setAutoTransferMessageAttachments(boolean value) { this.autoTransferAttachments = value; }
    public void setAutoDownloadThumbnail(boolean value) { this.autoDownloadThumbnail = value; }
    public void setUseFCM(boolean useFCM) { this.useFCM = useFCM; }

    public void setMipushConfig(String appId, String appKey) {
        this.miPushAppId = appId;
        this.miPushAppKey = appKey;
    }
}
