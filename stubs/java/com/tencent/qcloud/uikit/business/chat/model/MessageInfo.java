package com.tencent.qcloud.uikit.business.chat.model;

/**
 * Stand-in for the TUIKit chat message (not served): a text message and the IM user who sent it.
 */
public class MessageInfo {
    private final String fromUser;
    private final String text;
    private final boolean self;

    public MessageInfo(String fromUser, String text, boolean self) {
        this.fromUser = fromUser;
        this.text = text;
        this.self = self;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getText() {
        return text;
    }

    public boolean isSelf() {
        return self;
    }
}
