/*
 * One list screen serves three effect pages chosen by an intent extra and titled by init. On the
 * motion and filter pages the rows come from string arrays, past picks are checked, and a tap
 * stores the position in that page's shared manager and closes. On the music page the track list
 * is fetched on a network thread and shown on the UI thread. A tap downloads the track, sets it on
 * the shared editor and the draft, and finishes with its length and id as the result.
 */
package com.telvefen.qy.xiaoshipin.videoeditor;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.BGM;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.telvefen.qy.xiaoshipin.videoeditor.bgm.TCBGMManager;
import com.telvefen.qy.xiaoshipin.videoeditor.bgm.utils.TCBGMInfo;
import com.telvefen.qy.xiaoshipin.videoeditor.filter.TCStaticFilterViewInfoManager;
import com.telvefen.qy.xiaoshipin.videoeditor.motion.TCMotionViewInfoManager;
import com.telvefen.qy.xiaoshipin.videoeditor.utils.DraftEditer;
import com.tencent.ugc.TXVideoEditer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The editor's effect pages by "fragment_type": 1 music (a track from the server, downloaded, set
 * on the editor and returned with result 1638, "mBgmDuration" and "bgm_id"), 2 motion, 4 filter.
 */
public class TCVideoEffectActivity extends BaseActivity {
    private ListView lv_effect;
    /**
     * Tracks in display order, so a list position indexes this list directly.
     */
    private final List<BGM> bgmList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_effect);
        lv_effect = findViewById(R.id.lv_effect);
        // A missing extra defaults to 1, the music page, and any value other than 2 or 4 lands
        // there as well.
        int type = getIntent().getIntExtra("fragment_type", 1);
        if (type == 2) {
            init("动效");
            lv_effect.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lv_effect.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, getResources().getStringArray(R.array.video_motion_names)));
            // Each stored index checks its row, so earlier picks show as checked.
            for (int motion : TCMotionViewInfoManager.getInstance().getMarkInfoList()) {
                lv_effect.setItemChecked(motion, true);
            }
            // A tap records that position and closes at once; the checks only show earlier picks.
            lv_effect.setOnItemClickListener((parent, view, position, id) -> {
                TCMotionViewInfoManager.getInstance().addMarkInfo(position);
                finish();
            });
        } else if (type == 4) {
            init("滤镜");
            lv_effect.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv_effect.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.video_filter_names)));
            // Checks the stored filter, which is 0 on a fresh manager.
            lv_effect.setItemChecked(TCStaticFilterViewInfoManager.getInstance().getCurrentPosition(), true);
            lv_effect.setOnItemClickListener((parent, view, position, id) -> {
                TCStaticFilterViewInfoManager.getInstance().setCurrentPosition(position);
                finish();
            });
        } else {
            init("音乐");
            // Before loading ends the list has no adapter and so no rows, so a tapped position
            // always has a matching track.
            lv_effect.setOnItemClickListener((parent, view, position, id) -> download(bgmList.get(position)));
            loadMusic();
        }
    }

    private void loadMusic() {
        // Falls back to id 0 when no user is logged in.
        int userId = getUserInfo() == null ? 0 : getUserInfo().getLoginId();
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.getSelectAllMusic(userId, 1), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, so the toast is posted to the UI
                // thread.
                runOnUiThread(() -> ToastUtils.showShort(TCVideoEffectActivity.this, "网络中断"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                try {
                    JSONObject object = new JSONObject(text);
                    // A false isSuc returns silently and leaves the list as it was.
                    if (!object.getBoolean("isSuc")) {
                        return;
                    }
                    JSONArray array = object.getJSONObject("data").getJSONArray("musicList");
                    List<BGM> list = new ArrayList<>();
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each entry maps to BGM by field names; musicName labels the row and
                        // musicPath is later the download source.
                        BGM bgm = new Gson().fromJson(array.getJSONObject(i).toString(), BGM.class);
                        list.add(bgm);
                        names.add(bgm.musicName);
                    }
                    // The tracks and the adapter are replaced together on the UI thread, so names
                    // and tracks always come from the same load.
                    runOnUiThread(() -> {
                        bgmList.clear();
                        bgmList.addAll(list);
                        lv_effect.setAdapter(new ArrayAdapter<>(TCVideoEffectActivity.this, android.R.layout.simple_list_item_1, names));
                    });
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the list stays unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Downloads the track, sets it on the editor and returns it to the editor screen.
     */
    private void download(BGM bgm) {
        // Replaces any listener already on the shared manager, so only this screen hears the
        // coming download.
        TCBGMManager.getInstance().setOnLoadBgmListener(new TCBGMManager.LoadBgmListener() {
            @Override
            public void onBgmList(ArrayList<TCBGMInfo> tcBgmInfoList) {
            }

            @Override
            public void onBgmDownloadSuccess(int position, String filePath) {
                // Callbacks arrive on the download thread, so reading metadata, touching the
                // editor and finishing all happen on the UI thread.
                runOnUiThread(() -> {
                    int duration = getDuration(filePath);
                    TXVideoEditer editer = TCVideoEditerWrapper.getInstance().getEditer();
                    // With no editor held, the track is still stored in the draft and returned.
                    if (editer != null) {
                        editer.setBGM(filePath);
                    }
                    DraftEditer.getInstance().setBgm(filePath, duration);
                    Intent intent = new Intent();
                    intent.putExtra("mBgmDuration", duration);
                    intent.putExtra("bgm_id", bgm.id);
                    // The result carries the length in ms, 0 when it can't be read, and the
                    // track's server id.
                    setResult(1638, intent);
                    finish();
                });
            }

            @Override
            public void onDownloadFail(int position, String msg) {
                runOnUiThread(() -> ToastUtils.showShort(TCVideoEffectActivity.this, "下载失败"));
            }

            @Override
            public void onDownloadProgress(int position, int progress) {
            }
        });
        // Position 0 is passed because the callbacks above never read the position.
        TCBGMManager.getInstance().downloadBgmInfo(bgm.musicName, 0, bgm.musicPath);
    }

    /**
     * Length of the track in ms, 0 when it can't be read.
     */
    private static int getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws on a file it can't open, caught below as 0.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is a decimal string of ms, for example "183000" for 3:03; text that
            // isn't a number throws NumberFormatException, a RuntimeException, and also gives 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // release runs on every path, and its own failure is swallowed so it can't replace
                // the returned value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
