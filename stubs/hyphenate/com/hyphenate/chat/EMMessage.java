// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): one message,
// with its extension attributes. A receiver gets a copy of the sent message marked RECEIVE and
// unread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Type { TXT, IMAGE, CMD }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private String from = "";
    private String to;
    private Type type;
    private Direct direct = Direct.SEND;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private Status status = Status.CREATE;
    private boolean unread;
    private Map<String, String> attributes = new HashMap<>();
    EMCallBack callback;

    private EMMessage(Type type, String to, EMMessageBody body) {
        this.type = type;
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, username, new EMTextMessageBody(content));
    }

    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String username) {
        // Here sendOriginalImage is ignored; in the SDK, false lets it send a compressed copy
        // instead of the original file.
        return new EMMessage(Type.IMAGE, username, new EMImageMessageBody(new File(imagePath)));
    }

    /** What the receiver gets: the same message, received and unread. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(type, to, body);
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.from = from;
        copy.chatType = chatType;
        copy.attributes = new HashMap<>(attributes);
        copy.direct = Direct.RECEIVE;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }

    /** The conversation the message belongs to on its own side. */
    String conversationId() {
        return direct == Direct.RECEIVE && chatType == ChatType.Chat ? from : to;
    }

    public String getMsgId() { return msgId; }
    public long getMsgTime() { return msgTime; }
    public String getFrom() { return from; }
    void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public Type getType() { return type; }
    public Direct direct() { return direct; }
    public ChatType getChatType() { return chatType; }
    public void setChatType(ChatType chatType) { this.chatType = chatType; }
    public EMMessageBody getBody() { return body; }
    public Status status() { return status; }
    void setStatus(Status status) { this.status = status; }
    public boolean isUnread() { return unread; }
    void setUnread(boolean unread) { this.unread = unread; }

    /**
     * Only string values are taken here; the SDK's setAttribute also stores int, long, boolean and
     * JSON values.
     */
    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    /** Throws when the message has no such attribute, like the SDK. */
    public String getStringAttribute(String attribute) throws HyphenateException {
        String value = attributes.get(attribute);
        if (value == null) throw new HyphenateException(500, "attribute " + attribute + " not found");
        return value;
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        String value = attributes.get(attribute);
        return value == null ? defaultValue : value;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
