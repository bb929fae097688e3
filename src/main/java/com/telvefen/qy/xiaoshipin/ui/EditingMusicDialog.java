/*
 * Full-width dialog pinned to the bottom of the screen that holds a scrolling music track view;
 * Done only dismisses it. The track view is public so other code can reach it directly.
 */
package com.telvefen.qy.xiaoshipin.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.telvefen.qy.R;
import com.telvefen.qy.whs.BaseDialog;
import com.telvefen.qy.xiaoshipin.activity.ui.ScrollTrackView;

/**
 * Bottom panel for trimming the music: drag the track to choose where it starts under the video.
 */
public class EditingMusicDialog extends BaseDialog {
    public ScrollTrackView scrollTrackView;

    public EditingMusicDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_editing_music);
        // Gravity pins the window to the bottom edge; the next line makes it as wide as the screen
        // and as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        scrollTrackView = findViewById(R.id.scroll_track);
        findViewById(R.id.tv_done).setOnClickListener(v -> dismiss());
    }

    /**
     * Lengths of the music and of the video, in ms.
     */
    public void setDuration(int bgmDuration, int videoDuration) {
        // Both lengths go to the track view unchanged.
        scrollTrackView.setDuration(bgmDuration, videoDuration);
    }
}
