package com.tencent.qcloud.uikit.business.chat.c2c.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.view.widget.ChatListEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TUIKit one-to-one chat panel (not served): a plain message list and an input
 * row. The conversation is kept in memory for the run; a message is sent as the IM user logged in
 * through TIMManager, and nothing is sent while no one is.
 */
public class C2CChatPanel extends LinearLayout {
    private static final Map<String, List<MessageInfo>> CONVERSATIONS = new HashMap<>();

    private List<MessageInfo> messages = new ArrayList<>();
    private RecyclerView list;
    private ChatListEvent chatListEvent;
    private String chatId;

    public C2CChatPanel(Context context) {
        this(context, null);
    }

    public C2CChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the message list and the input row. */
    public void initDefault() {
        removeAllViews();
        list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new MessageAdapter());
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout input = new LinearLayout(getContext());
        EditText editText = new EditText(getContext());
        input.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = editText.getText().toString().trim();
            String self = TIMManager.getInstance().getLoginUser();
            if (chatId == null || TextUtils.isEmpty(text) || self == null) {
                return;
            }
            // The message is only added to this in-memory list and nothing goes to the IM server,
            // so the peer never gets it and no reply ever arrives, unlike TUIKit, which sends
            // through the IM SDK.
            messages.add(new MessageInfo(self, text, true));
            list.getAdapter().notifyItemInserted(messages.size() - 1);
            editText.setText("");
        });
        input.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Opens the conversation with this IM user and shows its messages so far. */
    public void setBaseChatId(String chatId) {
        this.chatId = chatId;
        messages = CONVERSATIONS.get(chatId);
        if (messages == null) {
            messages = new ArrayList<>();
            CONVERSATIONS.put(chatId, messages);
        }
        if (list != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    public void setChatListEvent(ChatListEvent chatListEvent) {
        this.chatListEvent = chatListEvent;
    }

    /** Leaves the conversation (kept for the run) and stops reporting events. */
    public void exitChat() {
        chatListEvent = null;
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setPadding(16, 16, 16, 16);
            row.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new MessageHolder(row);
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            MessageInfo info = messages.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            row.removeAllViews();
            row.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
            holder.text.setText(info.getText());
            if (info.isSelf()) {
                row.addView(holder.text);
                row.addView(holder.icon);
            } else {
                row.addView(holder.icon);
                row.addView(holder.text);
            }
            holder.icon.setOnClickListener(v -> {
                if (chatListEvent != null) {
                    chatListEvent.onUserIconClick(v, holder.getAdapterPosition(), info);
                }
            });
            holder.text.setOnLongClickListener(v -> {
                if (chatListEvent != null) {
                    chatListEvent.onMessageLongClick(v, holder.getAdapterPosition(), info);
                }
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    private static class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        MessageHolder(LinearLayout row) {
            super(row);
            int size = (int) (40 * row.getResources().getDisplayMetrics().density);
            icon = new ImageView(row.getContext());
            // Avatars are plain grey squares and no profile picture is loaded, unlike TUIKit.
            icon.setBackgroundColor(Color.LTGRAY);
            icon.setLayoutParams(new LayoutParams(size, size));
            text = new TextView(row.getContext());
            text.setPadding(size / 4, 0, size / 4, 0);
        }
    }
}
