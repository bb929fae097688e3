package com.tencent.qcloud.uikit.common.component.face;

import android.text.SpannableString;
import android.widget.TextView;

/**
 * Stand-in for the TUIKit emoji helper (not served): it has no emoji pictures, so the text is set
 * as it comes, emoji codes included.
 */
public class FaceManager {

    public static void handlerEmojiText(TextView textView, String content) {
        textView.setText(content == null ? "" : content);
    }

    /** Sets prefix, then name, then the content, as the second-level comment line shows them. */
    public static void handlerEmojiTextCommentSecond(TextView textView, String content, SpannableString prefix, SpannableString name) {
        textView.setText(prefix);
        textView.append(name);
        textView.append(content == null ? "" : content);
    }
}
