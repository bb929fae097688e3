package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Tencent UGC SDK's video editor (not served; an editor is a decoder, renderer and
 * encoder). It works on the file given to setVideoPath: thumbnails are that file's frames, the
 * preview shows its frame and runs a clock over the range, reporting progress and the end, and
 * generateVideo copies the file to the output path, reporting progress and completion on the main
 * thread. Cut, music, volumes and effects are kept but not rendered into the output.
 */
public class TXVideoEditer {
    private static final int TICK_MS = 100;

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeMs);

        void onPreviewFinished();
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String videoPath;
    private long cutStart, cutEnd;
    private String bgmPath;
    private long bgmStart, bgmEnd;
    private float videoVolume = 1f, bgmVolume = 1f;
    private int bitrate;
    private ImageView frameView;
    private TXVideoPreviewListener previewListener;
    private TXVideoGenerateListener generateListener;
    private Runnable playClock;
    private volatile boolean cancelled;

    public TXVideoEditer(Context context) {
        this.context = context;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Delivers up to count frames spread over the file, scaled to width x height, on a worker
     * thread; index counts the frames delivered.
     */
    public void getThumbnail(final int count, final int width, final int height, boolean fast, final TXThumbnailListener listener) {
        final String path = videoPath;
        new Thread(() -> {
            TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(path);
            long duration = info == null ? 0 : info.duration;
            int index = 0;
            for (int i = 0; i < count; i++) {
                long timeMs = duration * i / count;
                Bitmap frame = TXVideoInfoReader.getInstance().getSampleImage(timeMs, path);
                if (frame == null) {
                    continue;
                }
                if (width > 0 && height > 0) {
                    frame = Bitmap.createScaledBitmap(frame, width, height, true);
                }
                listener.onThumbnail(index++, timeMs, frame);
            }
        }).start();
    }

    public void setCutFromTime(long startTime, long endTime) {
        cutStart = startTime;
        cutEnd = endTime;
    }

    /**
     * Shows the file's first frame in the given view: render mode 1 fills it, 2 fits it.
     */
    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        if (frameView != null && frameView.getParent() instanceof FrameLayout) {
            ((FrameLayout) frameView.getParent()).removeView(frameView);
        }
        frameView = new ImageView(context);
        frameView.setScaleType(param.renderMode == 1 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        param.videoView.addView(frameView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        showFrame(cutStart);
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        previewListener = listener;
    }

    /**
     * Runs the preview clock from startTime to endTime (ms of the file), reporting the position every
     * 100 ms and the end once.
     */
    public void startPlayFromTime(final long startTime, final long endTime) {
        stopPlay();
        showFrame(startTime);
        final long begin = SystemClock.uptimeMillis();
        playClock = new Runnable() {
            @Override
            public void run() {
                long position = startTime + SystemClock.uptimeMillis() - begin;
                if (position >= endTime) {
                    playClock = null;
                    if (previewListener != null) {
                        previewListener.onPreviewProgress((int) endTime);
                        previewListener.onPreviewFinished();
                    }
                    return;
                }
                if (previewListener != null) {
                    previewListener.onPreviewProgress((int) position);
                }
                main.postDelayed(this, TICK_MS);
            }
        };
        main.postDelayed(playClock, TICK_MS);
    }

    public void stopPlay() {
        if (playClock != null) {
            main.removeCallbacks(playClock);
            playClock = null;
        }
    }

    public void setBGM(String path) {
        bgmPath = path;
    }

    public void setBGMStartTime(long startTime, long endTime) {
        bgmStart = startTime;
        bgmEnd = endTime;
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
    }

    public void setBGMVolume(float volume) {
        bgmVolume = volume;
    }

    /**
     * The bitrate is stored but never read, since generateVideo copies the file as is; the SDK
     * encodes the output at this rate.
     */
    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * The tail watermark is dropped in this stub, unlike the SDK, which adds it to the end of the
     * generated video.
     */
    public void setTailWaterMark(Bitmap bitmap, TXVideoEditConstants.TXRect rect, int duration) {
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    /**
     * Copies the file to outputPath on a worker thread; progress (0..1) and the result (0, or -1 with
     * the error) are reported on the main thread. cancel() stops it without a result.
     */
    public void generateVideo(int videoCompressed, final String outputPath) {
        cancelled = false;
        final String path = videoPath;
        new Thread(() -> {
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            File out = new File(outputPath);
            try (InputStream in = new FileInputStream(path); OutputStream os = new FileOutputStream(out)) {
                long total = new File(path).length(), done = 0;
                int percent = -1, n;
                byte[] buffer = new byte[64 * 1024];
                while ((n = in.read(buffer)) > 0) {
                    if (cancelled) {
                        break;
                    }
                    os.write(buffer, 0, n);
                    done += n;
                    if ((int) (done * 100 / total) != percent) {
                        percent = (int) (done * 100 / total);
                        final float progress = percent / 100f;
                        main.post(() -> {
                            if (generateListener != null && !cancelled) {
                                generateListener.onGenerateProgress(progress);
                            }
                        });
                    }
                }
                result.retCode = 0;
                result.descMsg = "generate success";
            } catch (Exception e) {
                result.retCode = -1;
                result.descMsg = e.toString();
            }
            if (cancelled) {
                out.delete();
                return;
            }
            main.post(() -> {
                if (generateListener != null && !cancelled) {
                    generateListener.onGenerateComplete(result);
                }
            });
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Stops preview and generation and drops the listeners; calling it again does nothing more.
     */
    public void release() {
        stopPlay();
        cancelled = true;
        previewListener = null;
        generateListener = null;
    }

    private void showFrame(long timeMs) {
        if (frameView != null && videoPath != null) {
            frameView.setImageBitmap(TXVideoInfoReader.getInstance().getSampleImage(timeMs, videoPath));
        }
    }
}
