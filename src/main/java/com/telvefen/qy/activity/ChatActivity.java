/*
 * Opens a one-to-one chat with the user whose id arrives in the "chatId" extra, using the Tencent
 * IM UI kit's C2CChatPanel. The title is the peer's nickname from a locally queried profile. The
 * panel is bound to that chat id. This activity receives the panel's list events, and when a
 * message's icon is tapped it opens the profile page of whoever sent that message.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.view.widget.ChatListEvent;

public class ChatActivity extends BaseActivity implements ChatListEvent {

    private C2CChatPanel chat_panel;
    private String chatId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColorNoTranslucent(ChatActivity.this, Color.parseColor("#ffffff"));
        setContentView(R.layout.activity_chat);

        chatId = getIntent().getStringExtra("chatId");

        TIMUserProfile timUserProfile = TIMFriendshipManager.getInstance().queryUserProfile(chatId);
        // The queried profile may be null or have no nickname; in either case the title falls back
        // to an empty label.
        if (timUserProfile == null || TextUtils.isEmpty(timUserProfile.getNickName())) {
            init("");
        } else {
            init(timUserProfile.getNickName());
        }

        chat_panel = findViewById(R.id.chat_panel);

        // Must come after findViewById, because initView uses chat_panel.
        initView();
    }

    private void initView() {
        chat_panel.initDefault();
        // Without an id, the panel is still initialized but has no chat bound to it, and the user
        // gets a toast.
        if (!TextUtils.isEmpty(chatId)) {
            chat_panel.setBaseChatId(chatId);
        } else {
            ToastUtils.showShort(ChatActivity.this, "没有获取到id");
        }

        // 聊天面板事件监听
        chat_panel.setChatListEvent(this);
    }

    @Override
    public void finish() {
        super.finish();
        chat_panel.exitChat();
    }

    @Override
    public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {

    }

    @Override
    public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
        // getFromUser must hold a decimal integer, or Integer.valueOf throws
        // NumberFormatException. The same number is passed as followId to whichever profile page
        // opens.
        int fromUser = Integer.valueOf(messageInfo.getFromUser());
        Intent intent = null;
        if (fromUser == getUserInfo().getLoginId()) {
            intent = new Intent(ChatActivity.this, MyHomePageActivity.class);
        } else {
            intent = new Intent(ChatActivity.this, OtherHomePageActivity.class);
        }
        intent.putExtra("followId", fromUser);
        startActivity(intent);
    }
}
