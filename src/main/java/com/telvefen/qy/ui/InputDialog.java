/*
 * Builds a comment bar at the bottom whose layout and click handlers are wired in the constructor,
 * so a caller can read or fill et_input_comments right after creating it and before show. Each of
 * the three buttons has its own listener interface and setter, and a tap with no listener set does
 * nothing. The send handler only passes the current text out; clearing the box and closing the
 * dialog are left to the caller.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.telvefen.qy.R;
import com.telvefen.qy.view.AtEditText;
import com.telvefen.qy.whs.BaseDialog;

/**
 * Comment input at the bottom of the screen: the text, an @ button for a friend, a face button and
 * send, each handed to its listener.
 */
public class InputDialog extends BaseDialog {
    /**
     * Public so callers can prefill, read or clear the text, for example after a send or when a
     * friend's name is inserted.
     */
    public AtEditText et_input_comments;
    private onClickListener onClickListener;
    private onATFriendListener onATFriendListener;
    private onEmoticonListener onEmoticonListener;

    public InputDialog(Context context) {
        super(context);
        // The layout is set here, so callers can look up its views before show().
        setContentView(R.layout.dialog_input);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        et_input_comments = findViewById(R.id.et_input_comments);
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            // The text goes out as typed, untrimmed and possibly empty; checking it is the
            // listener's job.
            if (onClickListener != null) onClickListener.onSendClick(et_input_comments.getText().toString());
        });
        findViewById(R.id.tv_at).setOnClickListener(v -> {
            if (onATFriendListener != null) onATFriendListener.onATFriendClick();
        });
        findViewById(R.id.tv_emoticon).setOnClickListener(v -> {
            if (onEmoticonListener != null) onEmoticonListener.onEmoticonClick();
        });
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Despite its name this is a setter: it only stores the listener that the @ button calls.
     */
    public void onATFriendListener(onATFriendListener onATFriendListener) {
        this.onATFriendListener = onATFriendListener;
    }

    public void onEmoticonListener(onEmoticonListener onEmoticonListener) {
        this.onEmoticonListener = onEmoticonListener;
    }

    public interface onClickListener {
        void onSendClick(String content);
    }

    public interface onATFriendListener {
        void onATFriendClick();
    }

    public interface onEmoticonListener {
        void onEmoticonClick();
    }
}
