package com.tencent.qcloud.uikit.business.chat.view.widget;

import android.view.View;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

/**
 * Stand-in for the TUIKit chat list events (not served): a long press on a message, a tap on a
 * sender's avatar.
 */
public interface ChatListEvent {
    void onMessageLongClick(View view, int position, MessageInfo messageInfo);

    void onUserIconClick(View view, int position, MessageInfo messageInfo);
}
