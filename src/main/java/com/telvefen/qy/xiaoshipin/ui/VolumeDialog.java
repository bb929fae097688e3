/*
 * Bottom panel whose two seek bars turn positions into volume fractions by dividing by 100 and
 * report each change to a single listener. The setters go the other way and scale a volume by 100
 * to move a bar. A SeekBar also fires onProgressChanged when code changes its value, so setting
 * start volumes while a listener is attached reports them back.
 */
package com.telvefen.qy.xiaoshipin.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.telvefen.qy.R;
import com.telvefen.qy.whs.BaseDialog;

/**
 * Bottom panel with two sliders for the volumes (0..1) of the video's own sound and of the music.
 */
public class VolumeDialog extends BaseDialog {
    /**
     * Final because both are bound once in the constructor.
     */
    private final SeekBar sb_video, sb_bgm;
    private OnVolumeListener onVolumeListener;

    public VolumeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_volume);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        sb_video = findViewById(R.id.sb_video);
        sb_bgm = findViewById(R.id.sb_bgm);
        // Every change is reported, whether the user dragged the bar or code moved it, because
        // fromUser is never checked.
        sb_video.setOnSeekBarChangeListener(new Change() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onVolumeListener != null) {
                    // Dividing by 100f keeps the fraction: progress 35 gives 0.35, where integer
                    // division would give 0.
                    onVolumeListener.onVideoListener(progress / 100f);
                }
            }
        });
        sb_bgm.setOnSeekBarChangeListener(new Change() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onVolumeListener != null) {
                    onVolumeListener.onBgmListener(progress / 100f);
                }
            }
        });
    }

    public void setVideo_position(float volume) {
        // The cast truncates, so 0.999 becomes 99, and the bar clamps values outside its own
        // range.
        sb_video.setProgress((int) (volume * 100));
    }

    public void setBgm_position(float volume) {
        sb_bgm.setProgress((int) (volume * 100));
    }

    public void setOnVolumeListener(OnVolumeListener onVolumeListener) {
        this.onVolumeListener = onVolumeListener;
    }

    /**
     * Empty touch callbacks leave only onProgressChanged to write in each anonymous listener.
     */
    private abstract static class Change implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public interface OnVolumeListener {
        void onVideoListener(float value);

        void onBgmListener(float value);
    }
}
