/*
 * Records one clip with an optional background track and hands it to the video editor. onCreate
 * reads the track from the intent and attaches it to the shared TXUGCRecord. The record button
 * toggles between startRecord and stopRecord, and mRecording is the only state kept between taps.
 * The SDK then calls onRecordProgress while recording and onRecordComplete after stopping.
 * onRecordComplete resets the button, builds a TXVideoEditer for the clip and fills
 * TCVideoEditerWrapper before starting TCVideoEditerActivity, and onDestroy releases the recorder.
 */
package com.telvefen.qy.xiaoshipin.videorecord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.telvefen.qy.xiaoshipin.videoeditor.TCVideoEditerActivity;
import com.telvefen.qy.xiaoshipin.videoeditor.TCVideoEditerWrapper;
import com.telvefen.qy.xiaoshipin.videoeditor.utils.DraftEditer;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.util.Locale;

/**
 * Records a clip with the chosen track ("bgm_id", "bgm_path", "bgm_name"): the first tap starts,
 * the second stops; the clip then goes to the editor (TCVideoEditerActivity) with the track.
 */
public class TCVideoRecordActivity extends BaseActivity implements TXRecordCommon.ITXVideoRecordListener {
    private TXUGCRecord mTXUGCRecord;
    private TextView tv_record, tv_record_time;
    private boolean mRecording;
    /**
     * Defaults to 0 when the intent carries no bgm_id, and is passed on unchanged as mBgmId.
     */
    private int bgmId;
    private String bgmPath;
    /**
     * Stays 0 without a track, or when setBGM returns a negative value, because of the Math.max
     * clamp; the same value goes to both DraftEditer and the editor intent.
     */
    private int bgmDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        bgmId = getIntent().getIntExtra("bgm_id", 0);
        bgmPath = getIntent().getStringExtra("bgm_path");
        String bgmName = getIntent().getStringExtra("bgm_name");
        ((TextView) findViewById(R.id.tv_bgm_name)).setText(bgmName == null ? "无背景音乐" : bgmName);
        tv_record_time = findViewById(R.id.tv_record_time);
        tv_record = findViewById(R.id.tv_record);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        // The listener is registered before the click handler exists, so every recording started
        // here reports to this activity.
        mTXUGCRecord = TXUGCRecord.getInstance(getApplicationContext());
        mTXUGCRecord.setVideoRecordListener(this);
        if (bgmPath != null) {
            // setBGM is called only when a path was given; for example, a return of -1 leaves
            // bgmDuration at 0, while 15000 stores 15000.
            bgmDuration = Math.max(mTXUGCRecord.setBGM(bgmPath), 0);
        }
        tv_record.setOnClickListener(v -> {
            // mRecording is set only after startRecord returns 0 and is cleared only in
            // onRecordComplete, so a tap while recording calls stopRecord and a failed start
            // leaves the button ready for another try.
            if (!mRecording) {
                // One recording at a time: the editor deletes the clip once it has made its own.
                File dir = new File(Environment.getExternalStorageDirectory(), "txrtmp");
                dir.mkdirs();
                // Every recording writes the same two file names in txrtmp, so a new one
                // overwrites the last. Any non-zero return is treated as failure and leaves the
                // state unchanged.
                if (mTXUGCRecord.startRecord(new File(dir, "record.mp4").getPath(), new File(dir, "record.jpg").getPath()) != 0) {
                    ToastUtils.showShort(this, "无法开始拍摄");
                    return;
                }
                mRecording = true;
                tv_record.setText("停止");
            } else {
                // Stopping leaves mRecording true; the button returns to its start state only when
                // the SDK reports completion.
                mTXUGCRecord.stopRecord();
            }
        });
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        // Example: 12345 ms shows as 12.3 followed by the seconds suffix, since one decimal is
        // kept.
        tv_record_time.setText(String.format(Locale.CHINA, "%.1f秒", milliSecond / 1000f));
    }

    /**
     * Hands the clip to the editor through TCVideoEditerWrapper and opens the edit screen.
     */
    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // The reset comes before the result check, so a failed recording also returns the button
        // to its start state.
        mRecording = false;
        tv_record.setText("拍摄");
        if (result.retCode != 0) {
            ToastUtils.showShort(this, "拍摄失败：" + result.descMsg);
            return;
        }
        // A fresh editer is made for each clip, built on the application context rather than on
        // this activity.
        TXVideoEditer editer = new TXVideoEditer(getApplicationContext());
        editer.setVideoPath(result.videoPath);
        if (bgmPath != null) {
            editer.setBGM(bgmPath);
            // The track goes both to the editer and to the DraftEditer singleton, and the draft
            // also gets the clamped duration.
            DraftEditer.getInstance().setBgm(bgmPath, bgmDuration);
        }
        TCVideoEditerWrapper wrapper = TCVideoEditerWrapper.getInstance();
        wrapper.setEditer(editer);
        // Both wrapper values are set before startActivity, so they are in place when the editor
        // screen starts.
        wrapper.setTXVideoInfo(TXVideoInfoReader.getInstance().getVideoFileInfo(result.videoPath));

        Intent intent = new Intent(this, TCVideoEditerActivity.class);
        // bgmPath may be null here, in which case the editor gets a null mBGMPath and a duration
        // of 0.
        intent.putExtra("type", 3);
        intent.putExtra("key_video_editer_path", result.videoPath);
        intent.putExtra("mBGMPath", bgmPath);
        intent.putExtra("mBgmId", bgmId);
        intent.putExtra("mBGMDuration", bgmDuration);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder obtained through getInstance in onCreate.
        mTXUGCRecord.release();
    }
}
