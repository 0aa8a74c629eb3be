// Stand-in for the chat SDK's message (the SDK is not served): a text message between two users,
// with string attributes, that travels in an Intent. See README "Stand-ins".
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class EMMessage implements Parcelable {

    public enum ChatType { Chat, GroupChat, ChatRoom }

    private String from;
    private String to;
    private long msgTime;
    private ChatType chatType = ChatType.Chat;
    private EMTextMessageBody body;
    private final Map<String, String> attributes = new HashMap<>();

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.msgTime = System.currentTimeMillis();
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    /**
     * No method of this stub fills the attributes, so a message made by createTxtSendMessage, or a
     * parcelled copy of one, always answers defaultValue here, unlike the SDK's messages, which
     * carry the attributes their sender set.
     */
    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(from);
        out.writeString(to);
        out.writeLong(msgTime);
        out.writeString(chatType.name());
        out.writeString(body.getMessage());
        out.writeMap(attributes);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage();
            message.from = in.readString();
            message.to = in.readString();
            message.msgTime = in.readLong();
            message.chatType = ChatType.valueOf(in.readString());
            message.body = new EMTextMessageBody(in.readString());
            in.readMap(message.attributes, EMMessage.class.getClassLoader());
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
