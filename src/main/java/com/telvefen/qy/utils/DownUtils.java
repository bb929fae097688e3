package com.telvefen.qy.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.IntConsumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a video from its address into the app's movies folder and makes it known to the gallery;
 * start, progress (percent), end and failure reach the listener on the main thread.
 */
public class DownUtils {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnDownloadListener listener;

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    public void download(Context context, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) dir = context.getFilesDir();
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dir, name == null ? "video.mp4" : name);
        Context app = context.getApplicationContext();
        post(() -> listener.downStart());
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> listener.downFailure());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    post(() -> listener.downFailure());
                    return;
                }
                try {
                    save(body, file, percent -> post(() -> listener.load(percent)));
                } catch (IOException e) {
                    post(() -> listener.downFailure());
                    return;
                }
                MediaScannerConnection.scanFile(app, new String[]{file.getPath()}, null, null);
                post(() -> listener.downEnd());
            }
        });
    }

    /**
     * Writes a reply's body to the file, reporting each percent done when the length is known.
     */
    public static void save(ResponseBody body, File file, IntConsumer percent) throws IOException {
        long total = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) percent.accept((int) (done * 100 / total));
            }
        }
    }

    // The listener may be set just after download() is called, so it is read when each call runs.
    private void post(Runnable call) {
        main.post(() -> {
            if (listener != null) call.run();
        });
    }

    public interface OnDownloadListener {
        void downStart();

        void load(int progress);

        void downEnd();

        void downFailure();
    }
}
