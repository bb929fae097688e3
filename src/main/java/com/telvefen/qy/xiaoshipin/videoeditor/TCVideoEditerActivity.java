/*
 * Runs the editing screen for one clip: it takes the shared editor from TCVideoEditerWrapper,
 * loops a preview of the clip, opens effect screens, lets the user trim and mix background music,
 * and then generates the final file. Generation reports back through the editor's listener
 * callbacks. Progress updates a loading fragment, and on success a thumbnail is written in the
 * background before the next screen opens. mCurrentState is shared by play, stop, generate and the
 * call listener: 1 after playback starts, 4 after a stop, 8 during generation, and 0 once
 * generation ends or is cancelled. Ringing or active calls cancel generation and stop preview, and
 * onDestroy releases the editor and resets the shared effect managers.
 */
package com.telvefen.qy.xiaoshipin.videoeditor;

import android.arch.lifecycle.Lifecycle;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvefen.qy.R;
import com.telvefen.qy.xiaoshipin.activity.ReleaseVideosActivity;
import com.telvefen.qy.xiaoshipin.activity.ui.ScrollTrackView;
import com.telvefen.qy.xiaoshipin.common.utils.FileUtils;
import com.telvefen.qy.xiaoshipin.common.widget.VideoWorkProgressFragment;
import com.telvefen.qy.xiaoshipin.ui.EditingMusicDialog;
import com.telvefen.qy.xiaoshipin.ui.VolumeDialog;
import com.telvefen.qy.xiaoshipin.videoeditor.bubble.TCBubbleViewInfoManager;
import com.telvefen.qy.xiaoshipin.videoeditor.filter.TCStaticFilterViewInfoManager;
import com.telvefen.qy.xiaoshipin.videoeditor.motion.TCMotionViewInfoManager;
import com.telvefen.qy.xiaoshipin.videoeditor.paster.TCPasterViewInfoManager;
import com.telvefen.qy.xiaoshipin.videoeditor.time.TCTimeViewInfoManager;
import com.telvefen.qy.xiaoshipin.videoeditor.utils.DraftEditer;
import com.telvefen.qy.xiaoshipin.videoeditor.utils.EffectEditer;
import com.telvefen.qy.xiaoshipin.videoeditor.utils.TCEditerUtil;
import com.telvefen.qy.xiaoshipin.videopublish.TCVideoPublisherActivity;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * One instance handles view clicks, preview callbacks from the wrapper and generation callbacks
 * from the editor, so the activity itself is registered as the listener for all three.
 */
public class TCVideoEditerActivity extends FragmentActivity implements View.OnClickListener, TCVideoEditerWrapper.TXVideoPreviewListenerWrapper, TXVideoEditer.TXVideoGenerateListener {
    private static final String TAG = "TCVideoEditerActivity";
    public static TCVideoEditerActivity instance;

    private FrameLayout mVideoPlayerLayout;
    private RelativeLayout mLayoutResult;
    private LinearLayout mLlBack;
    private TextView mBtnComplete, tv_next;

    /**
     * stopPlay calls the editor only when this is 1, 2, 3 or 4, so a stop during generation (8) or
     * before any play (0) leaves both the editor and the state untouched.
     */
    private int mCurrentState      = 0;
    /**
     * Stays -1 when the launch extras carry no "resolution"; startGenerateVideo treats -1 as the
     * custom-bitrate case.
     */
    private int mVideoResolution   = -1;
    /**
     * Launch "type" extra, 4 when absent; only the value 3 changes behaviour, after a successful
     * generation.
     */
    private int mVideoFrom;
    private TXVideoEditer mTXVideoEditer;
    /**
     * Picks the destination in startPreviewActivity: true opens TCVideoPublisherActivity, false
     * opens ReleaseVideosActivity and finishes this screen.
     */
    private boolean mPublish = false;

    /**
     * A new path is taken from TCEditerUtil for each generation; the thumbnail task reads it and
     * it is passed on to the next screen.
     */
    private String mVideoOutputPath;
    private String mCoverImagePath;

    private long mPreviewAtTime;
    /**
     * Milliseconds of the clip being edited; it is the preview end, the generation cut end and the
     * length of the music window.
     */
    private long mVideoDuration;

    private VideoWorkProgressFragment mWorkLoadingProgress;

    private DraftEditer mDraftEditer;

    private TXPhoneStateListener mPhoneListener;
    private KeyguardManager mKeyguardManager;
    private String              bgmPath;
    /**
     * Read for width and height in initPlayerLayout, and deleted after a successful generation
     * when mVideoFrom is 3.
     */
    private String mRecordProcessedPath;
    /**
     * Zero keeps the editor's own bitrate; the value is applied only when mVideoResolution is -1.
     */
    private int mCustomBitrate;
    private TextView mTvBgm;
    private TextView mTvMotion;
    private TextView mTvFilter;
    private TextView tv_tailor_music;
    private TextView tv_volume;
    /**
     * Zero means no track is chosen; it gates the trim button and is forwarded to
     * ReleaseVideosActivity.
     */
    private int musicId;
    /**
     * Milliseconds: the track's length from the launch extras, 30000 when they give none.
     */
    public  int mBgmDuration = 30 * 1000;
    /**
     * The volumes last reported by VolumeDialog, handed back to it each time it opens; the dialog
     * starts at 0 for video and 1 for music.
     */
    private float video_volume = 0f;
    private float bgm_volume = 1f;
    /**
     * Both toolbars are hidden while the music-trim dialog is open and shown again when it is
     * dismissed.
     */
    private LinearLayout li_editer_bottom;
    private LinearLayout li_editer_top;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editer2);
        Log.d("666", "成功2");

        // The wrapper is filled by an earlier screen. Without an editor or video info nothing can
        // be previewed, so the activity closes right away and skips the rest of setup.
        TCVideoEditerWrapper wrapper = TCVideoEditerWrapper.getInstance();

        mTXVideoEditer = wrapper.getEditer();

        if (mTXVideoEditer == null || (wrapper.getTXVideoInfo() == null)) {
            Toast.makeText(this, getResources().getString(R.string.tc_video_editer_activity_oncreate_status_is_abnormal_finish_editing), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        long cutterStartTime = wrapper.getCutterStartTime();
        long cutterEndTime = wrapper.getCutterEndTime();

        // A zero-length cut means no cut was made, so the whole clip's duration is used. Example:
        // start 2000 and end 12000 give 10000 ms, while start and end both 0 fall back to the
        // info's duration.
        if (cutterEndTime - cutterStartTime != 0) {
            mVideoDuration = cutterEndTime - cutterStartTime;
        } else {
            mVideoDuration = wrapper.getTXVideoInfo().duration;
        }
        // The editor's range starts at 0 and lasts mVideoDuration; startGenerateVideo sets the
        // same range again just before generating.
        mTXVideoEditer.setCutFromTime(0, mVideoDuration);

        mVideoResolution = getIntent().getIntExtra("resolution", -1);
        mCustomBitrate = getIntent().getIntExtra("record_config_bite_rate", 0);

        mVideoFrom = getIntent().getIntExtra("type", 4);
        mRecordProcessedPath = getIntent().getStringExtra("key_video_editer_path");
        li_editer_bottom = findViewById(R.id.li_editer_bottom);
        li_editer_top = findViewById(R.id.li_editer_top);
        // Must run before the music extras below, because that code changes tv_tailor_music.
        initViews();

        Bundle bundle = getIntent().getExtras();
        // 背景音乐
        bgmPath = bundle.getString("mBGMPath");
        musicId = bundle.getInt("mBgmId", 0);
        // Id 0 means no track was chosen. Trimming is then disabled. The track's length comes
        // from the extras.
        if (musicId == 0) {
            tv_tailor_music.setAlpha(0.35f);
            tv_tailor_music.setClickable(false);
        }
        mBgmDuration = bundle.getInt("mBGMDuration", mBgmDuration);
        // Registers for call-state changes, so a call can stop preview and cancel generation;
        // onDestroy unregisters the listener.
        initPhoneListener();
        Log.d("666", "成功3");

        // Depends on mRecordProcessedPath, which is read from the extras above.
        initPlayerLayout();
        Log.d("666", "成功4");
        // Kept for onResume, which holds back the preview while the lock screen restricts input.
        mKeyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        Log.d("666", "成功5");

    }

    /**
     * Registers at most once. The listener holds the activity only through a weak reference, so
     * registration with the telephony service does not by itself keep the activity reachable.
     */
    private void initPhoneListener() {
        if (mPhoneListener == null) {
            mPhoneListener = new TXPhoneStateListener(this);
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Looks up the buttons and routes their clicks to onClick; the two toolbar containers are
     * looked up in onCreate.
     */
    private void initViews() {
        mTvBgm = findViewById(R.id.tv_bgm);
        mTvBgm.setOnClickListener(this);
        mTvMotion = findViewById(R.id.tv_motion);
        mTvMotion.setOnClickListener(this);
        mTvFilter = findViewById(R.id.tv_filter);
        mTvFilter.setOnClickListener(this);
        mLlBack = findViewById(R.id.editer_back_ll);
        mLlBack.setOnClickListener(this);
        mVideoPlayerLayout = findViewById(R.id.editer_fl_video);
        mLayoutResult = findViewById(R.id.layout_publish_success);
        mLayoutResult.setOnClickListener(this);
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_tailor_music = findViewById(R.id.tv_tailor_music);
        tv_tailor_music.setOnClickListener(this);
        tv_volume = findViewById(R.id.tv_volume);
        tv_volume.setOnClickListener(this);
    }

    /**
     * Chooses the editor's render mode from the processed file's shape: taller than wide gives
     * mode 1, otherwise mode 2, so a square clip gets 2. Example: 720 wide and 1280 high gives
     * mode 1. onActivityResult calls this again each time an effect screen returns.
     */
    private void initPlayerLayout() {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = mVideoPlayerLayout;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mRecordProcessedPath);
        String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        if (Integer.valueOf(videoHeight) > Integer.valueOf(videoWidth)) {
            param.renderMode = 1;//全屏模式
        } else {
            param.renderMode = 2;
        }
        mTXVideoEditer.initWithPreview(param);
    }

    /**
     * Stops at once and starts again from 0 after 500 ms; the Handler posts to the looper of the
     * calling thread.
     */
    public void restartPlay() {
        stopPlay();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlay(0, mVideoDuration);
            }
        }, 500);
    }

    /**
     * Plays the given millisecond range and sets state 1 without checking the current state.
     */
    public void startPlay(long st, long et) {
        mTXVideoEditer.startPlayFromTime(st, et);
        mCurrentState = 1;
    }

    /**
     * Repeated calls are allowed: from 4 it stops the editor again, and the state stays 4.
     */
    public void stopPlay() {
        if (mCurrentState == 2 || mCurrentState == 1 || mCurrentState == 4 || mCurrentState == 3) {
            mTXVideoEditer.stopPlay();
            mCurrentState = 4;
        }
    }

    /**
     * A result code of 1638 with data carries a newly chosen track: its length (0 if the extra is
     * missing) and its id. A non-zero id enables the trim button, while an id of 0 leaves the
     * button as it was. Every return, including a cancel, rebuilds the preview through
     * initPlayerLayout.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && resultCode == 1638) {
            mBgmDuration = data.getIntExtra("mBgmDuration", 0);
            Log.d("888","时长 == " +mBgmDuration);
            musicId = data.getIntExtra("bgm_id", 0);
            if (musicId != 0) {
                tv_tailor_music.setAlpha(1);
                tv_tailor_music.setClickable(true);
            }
            Log.d("888","id == " +musicId);
        }
        initPlayerLayout();

    }


    /**
     * The preview listener is added and playback restarts only when the keyguard is not
     * restricting input.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TXCLog.i(TAG, "onResume");

        if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
            TCVideoEditerWrapper.getInstance().addTXVideoPreviewListenerWrapper(this);

            restartPlay();
        }
    }

    /**
     * stopPlay runs first but leaves state 8 alone, so the check below still sees a running
     * generation and cancels it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCVideoEditerWrapper.getInstance().removeTXVideoPreviewListenerWrapper(this);

        stopPlay();
        if (mCurrentState == 8) {
            stopGenerate();
        }
    }

    /**
     * clearConfig releases the editor and resets the shared singletons; the call listener is then
     * unregistered with LISTEN_NONE.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearConfig();
        if (mPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Called from startPreviewActivity before finish and again from onDestroy. The generate
     * listener is cleared before release, so no further generation callbacks reach this activity.
     */
    private void clearConfig() {
        if (mTXVideoEditer != null) {
            mTXVideoEditer.setVideoGenerateListener(null);
            mTXVideoEditer.release();
        }

        TCVideoEditerWrapper.getInstance().clear();

        mDraftEditer = DraftEditer.getInstance();
        mDraftEditer.clear();
        EffectEditer.getInstance().clear();
        TCBubbleViewInfoManager.getInstance().clear();
        TCPasterViewInfoManager.getInstance().clear();
        TCMotionViewInfoManager.getInstance().clearMarkInfoList();
        TCTimeViewInfoManager.getInstance().clearEffect();
        TCStaticFilterViewInfoManager.getInstance().clearCurrentPosition();
    }

    /**
     * Progress ticks are ignored; only the end of the preview is handled.
     */
    @Override
    public void onPreviewProgressWrapper(int time) {

    }

    /**
     * Loops the preview: when the range ends, playback starts again from 0 at once, with no delay
     * as in restartPlay.
     */
    @Override
    public void onPreviewFinishedWrapper() {
        TXCLog.i(TAG, "---------------onPreviewFinished-----------------");

        stopPlay();
        startPlay(0, mVideoDuration);

    }

    /**
     * Takes the frame at time 0 of the output file off the main thread, saves it as thumbnail.jpg
     * and hands its path to onPostExecute on the main thread. If the output file is missing or no
     * frame comes back, the path is null and the next screen still opens, without a cover.
     */
    private void createThumbFile(final TXVideoEditConstants.TXGenerateResult result) {
        AsyncTask<Void, String, String> task = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                File file = new File(mVideoOutputPath);
                Log.d("777","视频大小 == "+file.length());
                if (!file.exists()) {
                    return null;
                }
                Bitmap bitmap = TXVideoInfoReader.getInstance().
                        getSampleImage(0, mVideoOutputPath);
                if (bitmap == null) {
                    return null;
                }

                // The folder name is the output's full path without its extension, placed under a
                // txrtmp folder at the external storage root. Example: /a/b/v.mp4 gives a folder
                // ending in txrtmp/a/b/v.
                String videoName = file.getAbsolutePath();
                if (videoName.lastIndexOf(".") != -1) {
                    videoName = videoName.substring(0, videoName.lastIndexOf("."));
                }

                String folder = Environment.getExternalStorageDirectory() + File.separator + "txrtmp" + File.separator + videoName;
                File dirFile = new File(folder);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                String filename = "thumbnail.jpg";
                File f = new File(dirFile, filename);
                // The path is returned whether or not the write succeeded; errors are only
                // printed.
                try {
                    FileOutputStream out = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return f.getAbsolutePath();
            }

            @Override
            protected void onPostExecute(String path) {
                // 3: video came from the recorder, its processed file is no longer needed
                if (mVideoFrom == 3) {
                    FileUtils.deleteFile(mRecordProcessedPath);
                }

                startPreviewActivity(result, path);
            }
        };
        task.execute();

    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Closes the progress dialog, then either opens the publisher with the generate result or
     * opens ReleaseVideosActivity with path, cover, duration and music id. Only the second branch
     * clears the config and finishes this screen; the first leaves it in the back stack.
     */
    private void startPreviewActivity(final TXVideoEditConstants.TXGenerateResult result, String coverImagePath) {
        mWorkLoadingProgress.dismiss();

        mCoverImagePath = coverImagePath;

        Intent intent;
            if (mPublish) {
                intent = new Intent(getApplicationContext(), TCVideoPublisherActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("result", result.retCode);
                intent.putExtra("descmsg", result.descMsg);
                intent.putExtra("path", mVideoOutputPath);

                if (coverImagePath != null) {
                    intent.putExtra("coverpath", coverImagePath);
                }

                intent.putExtra("duration", mVideoDuration);
                startActivity(intent);
            } else {

                mLayoutResult.setVisibility(View.VISIBLE);
                intent = new Intent(this, ReleaseVideosActivity.class);
                intent.putExtra("videoPath", mVideoOutputPath);
                intent.putExtra("mCoverImagePath", mCoverImagePath);
                intent.putExtra("mVideoDuration", mVideoDuration);
                intent.putExtra("musicId",musicId);
                Log.d("888","imagePath ==" +mCoverImagePath);
                Log.d("888","路径 == " + mVideoOutputPath);
                Log.d("888","时长 == " + mVideoDuration);
                Log.d("888","音乐id == " + musicId);
                startActivity(intent);
                clearConfig();
                finish();
            }
    }


    /**
     * Sets the music window, in milliseconds, on the wrapper's editor.
     */
    private void onSetBGMStartTime(long startTimeMs, long endTimeMs) {
        TXVideoEditer editer = TCVideoEditerWrapper.getInstance().getEditer();
        editer.setBGMStartTime(startTimeMs, endTimeMs);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.editer_back_ll:
                back();
                break;
            // Each effect screen opens for a result, so onActivityResult rebuilds the preview on
            // return. Music uses request code 1 and motion and filter share 2, but
            // onActivityResult does not check the request code.
            case R.id.tv_bgm:
                intent = new Intent(this, TCVideoEffectActivity.class);
                intent.putExtra("fragment_type", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_motion:
                intent = new Intent(this, TCVideoEffectActivity.class);
                intent.putExtra("fragment_type", 2);
                startActivityForResult(intent, 2);
                break;

            case R.id.tv_filter:
                intent = new Intent(this, TCVideoEffectActivity.class);
                intent.putExtra("fragment_type", 4);
                startActivityForResult(intent, 2);
                break;

            case R.id.tv_next:
                startGenerateVideo();
                break;
            case R.id.tv_tailor_music:
                // Both toolbars are hidden while the trim dialog shows; the dismiss listener below
                // restores them.
                EditingMusicDialog dialog = new EditingMusicDialog(this);
                li_editer_bottom.setVisibility(View.GONE);
                li_editer_top.setVisibility(View.GONE);
                dialog.show();

                if (mDraftEditer != null) {
                    Log.d("7777", "getBgmPath() == " + mDraftEditer.getBgmPath() + ",时长 == " + mDraftEditer.getBgmDuration());
                }
                // The dialog gets the track length and the clip length in milliseconds; the long
                // clip length is cast to int to fit its signature.
                dialog.setDuration(mBgmDuration, (int) (mVideoDuration));

                dialog.scrollTrackView.setOnProgressRunListener(new ScrollTrackView.OnProgressRunListener() {
                    @Override
                    public void onTrackStart(int value) {

                    }

                    @Override
                    public void onTrackStartTimeChange(int value) {

                        Log.d("777", "start == " + value + ",end == " + (mVideoDuration + value));
                        // The chosen offset opens a music window exactly as long as the clip.
                        // Example: offset 5000 with a 15000 ms clip sets the music to 5000 to
                        // 20000.
                        onSetBGMStartTime(value, (mVideoDuration + value));
                    }

                    @Override
                    public void onTrackEnd() {
                    }
                });
                Log.d("777", "mVideoDuration == " + mVideoDuration + " ,mBgmDuration == " + mBgmDuration);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        li_editer_bottom.setVisibility(View.VISIBLE);
                        li_editer_top.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.tv_volume:
                // Each change goes to the editor as the dialog reports it, and the fields keep the
                // values for the next time the dialog opens.
                final VolumeDialog volumeDialog = new VolumeDialog(this);
                volumeDialog.setBgm_position(bgm_volume);
                volumeDialog.setVideo_position(video_volume);
                volumeDialog.show();


                volumeDialog.setOnVolumeListener(new VolumeDialog.OnVolumeListener() {
                    @Override
                    public void onVideoListener(float value) {
                        Log.d("666","video == " + value);
                        video_volume = value;
                        mTXVideoEditer.setVideoVolume(value);
                    }

                    @Override
                    public void onBgmListener(float value) {
                        Log.d("666","bgm == " + value);
                        bgm_volume = value;
                        mTXVideoEditer.setBGMVolume(value);
                    }
                });
                break;
            default:
                break;

        }
    }

    /**
     * Serves both the back arrow and the system back key. Only the positive button finishes, and
     * because the dialog is not cancelable, back or an outside touch cannot dismiss it.
     */
    private void back() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.tips))
                .setCancelable(false)
                .setMessage(R.string.confirm_cancel_edit_content)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                .setNegativeButton(getString(R.string.wrong_click),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        alertDialog.show();
        // The button colours are set after show, once the dialog has built its buttons.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FF00DD91"));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF00DD91"));
    }

    /**
     * Stops the preview before setting state 8, since stopPlay ignores state 8. The progress
     * dialog is created once and reused, and it is not cancelable, so only its stop button ends
     * generation early.
     */
    private void startGenerateVideo() {
        stopPlay();

        mCurrentState = 8;

        mVideoOutputPath = TCEditerUtil.generateVideoPath();

        if (mWorkLoadingProgress == null) {
            initWorkLoadingProgress();
        }

        mWorkLoadingProgress.setProgress(0);
        mWorkLoadingProgress.setCancelable(false);
        mWorkLoadingProgress.show(getSupportFragmentManager(), "progress_dialog");

        mTXVideoEditer.setCutFromTime(0, mVideoDuration);
        mTXVideoEditer.setVideoGenerateListener(this);


        // resolution 0/1/2 (360x640, 540x960, 720x1280) maps to compression level 0/2/3
        if (mVideoResolution == -1) {

            if (mCustomBitrate != 0) {
                mTXVideoEditer.setVideoBitrate(mCustomBitrate);
            }
            mTXVideoEditer.generateVideo(3, mVideoOutputPath);
        } else if (mVideoResolution == 0) {
            mTXVideoEditer.generateVideo(0, mVideoOutputPath);
        } else if (mVideoResolution == 1) {
            mTXVideoEditer.generateVideo(2, mVideoOutputPath);
        } else if (mVideoResolution == 2) {
            mTXVideoEditer.generateVideo(3, mVideoOutputPath);
        }
    }

    /**
     * Has no effect unless the state is 8, so later calls from onPause, the call listener or the
     * stop button do nothing once generation has ended. Otherwise it closes and resets the dialog,
     * returns to state 0 and cancels the editor.
     */
    private void stopGenerate() {
        if (mCurrentState == 8) {
            mWorkLoadingProgress.dismiss();

            Toast.makeText(this, getResources().getString(R.string.tc_video_editer_activity_cancel_video_generation), Toast.LENGTH_SHORT).show();
            mWorkLoadingProgress.setProgress(0);
            mCurrentState = 0;
            if (mTXVideoEditer != null) {
                mTXVideoEditer.cancel();
            }
        }
    }


    /**
     * Centres the logo at a quarter of the video width; x and y are top-left offsets as fractions
     * of the frame. Example: a 720x1280 video and a 2:1 logo give a logo 180 wide and 90 high, so
     * x = (720-180)/1440 = 0.375 and y = (1280-90)/2560 ≈ 0.465.
     */
    private void addTailWaterMark() {

        TXVideoEditConstants.TXVideoInfo videoInfo = TCVideoEditerWrapper.getInstance().getTXVideoInfo();

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tcloud_logo);
        float ratio = (float) bmp.getWidth() / (float) bmp.getHeight();
        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
        rect.width = 0.25f;
        rect.x = (videoInfo.width - rect.width * videoInfo.width) / (videoInfo.width * 2);
        rect.y = (videoInfo.height - rect.width * videoInfo.width / ratio) / (videoInfo.height * 2);

        mTXVideoEditer.setTailWaterMark(bmp, rect, 3);
    }

    /**
     * The editor reports 0 to 1, which is scaled and truncated to a whole percent; for example
     * 0.437 shows 43.
     */
    @Override
    public void onGenerateProgress(float progress) {
        mWorkLoadingProgress.setProgress((int) (progress * 100));
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // Code 0 means success and leads to the thumbnail and then the next screen. Otherwise
        // the progress closes and descMsg is shown. Either way the state returns to 0.
        if (result.retCode == 0) {
            createThumbFile(result);
        } else {
            mWorkLoadingProgress.dismiss();
            Toast.makeText(this, result.descMsg, Toast.LENGTH_SHORT).show();
        }

        mCurrentState = 0;
    }

    /**
     * The stop button cancels generation and then restarts the preview loop.
     */
    private void initWorkLoadingProgress() {
        if (mWorkLoadingProgress == null) {
            mWorkLoadingProgress = new VideoWorkProgressFragment();
            mWorkLoadingProgress.setOnClickStopListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopGenerate();

                    restartPlay();
                }
            });
        }
        mWorkLoadingProgress.setProgress(0);
    }

    /**
     * Replaces the default finish with the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Static, so it holds no hidden reference to the activity. Once the activity is collected, the
     * weak reference returns null and the callback does nothing.
     */
    static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TCVideoEditerActivity> mEditer;

        public TXPhoneStateListener(TCVideoEditerActivity editer) {
            mEditer = new WeakReference<TCVideoEditerActivity>(editer);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            TCVideoEditerActivity activity = mEditer.get();
            if (activity == null) return;

            // Idle, including the end of a call, restarts preview while the screen shows (onResume
            // restarts it otherwise). Ringing or an active call cancels generation first, then
            // stops preview.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: //空闲
                    if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) break;
                    Log.e("TCVideoEditerActivity", "onCallStateChanged restartPlay");
                    activity.restartPlay();
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //来电
                case TelephonyManager.CALL_STATE_OFFHOOK: //通话状态
                    if (activity.mCurrentState == 8) {
                        activity.stopGenerate();
                    }
                    Log.e("TCVideoEditerActivity", "onCallStateChanged stopPlay");
                    activity.stopPlay();
                    break;
                default:
                    break;
            }
        }
    }

}
