/*
 * Downloads one track into the cache folder and reports through a single listener that any caller
 * may replace. The response is checked, the folder is created, and the body is saved with percent
 * callbacks; success hands back the file's path. Listeners must switch threads themselves for any
 * UI work.
 */
package com.telvefen.qy.xiaoshipin.videoeditor.bgm;

import com.telvefen.qy.utils.DownUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.MyApplication;
import com.telvefen.qy.xiaoshipin.videoeditor.bgm.utils.TCBGMInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches background-music tracks into the app's cache (bgm/NAME) for the recorder; the listener
 * hears of progress, success with the file's path, or failure, on the download's thread.
 */
public class TCBGMManager {
    private static final TCBGMManager INSTANCE = new TCBGMManager();
    /**
     * One listener serves all downloads; setting a new one redirects the callbacks of downloads
     * still running.
     */
    private LoadBgmListener listener;

    public static TCBGMManager getInstance() {
        return INSTANCE;
    }

    public void setOnLoadBgmListener(LoadBgmListener listener) {
        this.listener = listener;
    }

    /**
     * path is a full address or, like the other media of the app, a key on the media host.
     */
    public void downloadBgmInfo(String name, int position, String path) {
        // The prefix test also matches "https", so both schemes pass through unchanged.
        String url = path.startsWith("http") ? path : PDJMHttp.toUrl(path);
        File dir = new File(MyApplication.getInstance().getCacheDir(), "bgm");
        // The track name is the file name, so two tracks with the same name map to the same path.
        File file = new File(dir, name);
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The listener is read when the callback fires, so one set in the meantime
                // receives this event.
                if (listener != null) listener.onDownloadFail(position, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx code or a missing body is a failure, reported as for example "HTTP
                // 404".
                if (!response.isSuccessful() || body == null) {
                    if (listener != null) listener.onDownloadFail(position, "HTTP " + response.code());
                    return;
                }
                // Made only after a good response; mkdirs just returns false when the folder
                // already exists.
                dir.mkdirs();
                try {
                    // Each percent from DownUtils.save is passed on with this download's position.
                    DownUtils.save(body, file, percent -> {
                        if (listener != null) listener.onDownloadProgress(position, percent);
                    });
                } catch (IOException e) {
                    if (listener != null) listener.onDownloadFail(position, e.getMessage());
                    // Returning here keeps a failed save from also reporting success.
                    return;
                }
                // Reached only after save returned without throwing.
                if (listener != null) listener.onBgmDownloadSuccess(position, file.getPath());
            }
        });
    }

    public interface LoadBgmListener {
        void onBgmList(ArrayList<TCBGMInfo> tcBgmInfoList);

        void onBgmDownloadSuccess(int position, String filePath);

        void onDownloadFail(int position, String errorMsg);

        void onDownloadProgress(int position, int progress);
    }
}
