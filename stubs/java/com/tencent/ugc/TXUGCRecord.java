package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Tencent UGC SDK's recorder (not served; a recorder is a camera and an encoder).
 * Its camera sees the clip that the run or a test hands to setCameraClip: startRecord runs a clock
 * that reports progress up to the clip's length, and stopRecord (or the clip's end) writes the clip
 * to the video path and its first frame to the cover path, then reports the result on the main
 * thread. Without a clip startRecord answers -1.
 */
public class TXUGCRecord {
    private static final int TICK_MS = 100;
    private static TXUGCRecord instance;
    private static String cameraClip;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TXRecordCommon.ITXVideoRecordListener listener;
    private Runnable clock;
    private String videoPath, coverPath;
    private long elapsed;

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    /**
     * The clip the camera sees (a video file path).
     */
    public static void setCameraClip(String path) {
        cameraClip = path;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Length of the music file in ms, or -1 when it can't be read.
     */
    public int setBGM(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public int startRecord(String videoPath, String coverPath) {
        if (cameraClip == null || clock != null) {
            return -1;
        }
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(cameraClip);
        final long length = info == null ? 0 : info.duration;
        final long begin = SystemClock.uptimeMillis();
        clock = new Runnable() {
            @Override
            public void run() {
                elapsed = SystemClock.uptimeMillis() - begin;
                if (length > 0 && elapsed >= length) {
                    elapsed = length;
                }
                if (listener != null) {
                    listener.onRecordProgress(elapsed);
                }
                if (length > 0 && elapsed >= length) {
                    stopRecord();
                } else {
                    main.postDelayed(this, TICK_MS);
                }
            }
        };
        main.postDelayed(clock, TICK_MS);
        return 0;
    }

    public int stopRecord() {
        if (clock == null) {
            return -1;
        }
        main.removeCallbacks(clock);
        clock = null;
        final String clip = cameraClip, video = videoPath, cover = coverPath;
        new Thread(() -> {
            TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
            // The whole clip is copied however much time has passed, so stopping 2000 ms into a
            // 10000 ms clip still gives a 10000 ms video, where the SDK's file holds only what was
            // recorded.
            try (InputStream in = new FileInputStream(clip); OutputStream out = new FileOutputStream(video)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                Bitmap frame = TXVideoInfoReader.getInstance().getSampleImage(0, clip);
                if (frame != null) {
                    try (OutputStream os = new FileOutputStream(cover)) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    }
                    result.coverPath = cover;
                }
                result.retCode = 0;
                result.videoPath = video;
            } catch (Exception e) {
                result.retCode = -1;
                result.descMsg = e.toString();
            }
            main.post(() -> {
                if (listener != null) {
                    listener.onRecordComplete(result);
                }
            });
        }).start();
        return 0;
    }

    /**
     * Stops the clock without output and drops the listener.
     */
    public void release() {
        if (clock != null) {
            main.removeCallbacks(clock);
            clock = null;
        }
        listener = null;
    }
}
