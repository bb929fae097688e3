/*
 * Runs the recorder and the video editor screens under Robolectric, together with the TXUGCRecord,
 * TXVideoEditer and TXVideoInfoReader classes they call. Recording writes record.mp4 in txrtmp.
 * openEditor builds that clip, puts an Editer and the clip's info into the TCVideoEditerWrapper
 * singleton, and opens the editor, which reads both. Because the folder, the camera clip and the
 * wrapper are static, every test resets them first and releases the recorder after. Editer keeps
 * the values the edit screen sets, so trims and volumes can be asserted without real playback.
 */
package com.telvefen.qy.shortvideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.xiaoshipin.activity.ReleaseVideosActivity;
import com.telvefen.qy.xiaoshipin.ui.EditingMusicDialog;
import com.telvefen.qy.xiaoshipin.videoeditor.TCVideoEditerActivity;
import com.telvefen.qy.xiaoshipin.videoeditor.TCVideoEditerWrapper;
import com.telvefen.qy.xiaoshipin.videoeditor.TCVideoEffectActivity;
import com.telvefen.qy.xiaoshipin.videoeditor.filter.TCStaticFilterViewInfoManager;
import com.telvefen.qy.xiaoshipin.videorecord.TCVideoRecordActivity;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

/** Jobs 1 and 2: record a clip with a track, then edit it and generate the video for publishing. */
@RunWith(RobolectricTestRunner.class)
public class RecordEditTest {
    private final Context context = TestApp.context();
    /**
     * Where recording writes the clip and the editor reads it; generating the video deletes it.
     */
    private final String recorded = new File(Media.txrtmp(), "record.mp4").getPath();

    /** The editor as the recorder leaves it, noting what the edit screen sets on it. */
    static class Editer extends TXVideoEditer {
        /**
         * Last values the screen set. videoVolume starts at -1 so an untouched volume is told
         * apart from a volume set to 0.
         */
        long bgmStart, bgmEnd;
        float videoVolume = -1;
        String bgm;
        /**
         * Counts preview starts; the call-state check compares it before and after.
         */
        int plays;

        Editer() {
            // The editer is built before any activity exists, so the app context is passed to
            // super.
            super(TestApp.context());
        }

        @Override
        public void setBGMStartTime(long startTime, long endTime) {
            // Not passed to super; only the recorded values matter to the tests.
            bgmStart = startTime;
            bgmEnd = endTime;
        }

        @Override
        public void setVideoVolume(float volume) {
            videoVolume = volume;
        }

        @Override
        public void setBGM(String path) {
            bgm = path;
        }

        @Override
        public void startPlayFromTime(long startTime, long endTime) {
            plays++;
            // Still calls through so the preview really starts; only the count is added.
            super.startPlayFromTime(startTime, endTime);
        }
    }

    @Before
    public void clean() {
        // The folder, the camera clip and the wrapper's editer and info are static, so they are
        // cleared before each test to keep earlier runs from showing through.
        Media.delete(Media.txrtmp());
        TXUGCRecord.setCameraClip(null);
        TCVideoEditerWrapper.getInstance().clear();
    }

    @After
    public void stopRecorder() {
        // Releases the recorder singleton so the next test's getInstance starts from a released
        // recorder.
        TXUGCRecord.getInstance(context).release();
    }

    /**
     * Kept so a test can drive the lifecycle, such as pause, after openEditor returns.
     */
    private ActivityController<TCVideoEditerActivity> editor;

    /**
     * Sets up what recording leaves behind: a 5 s clip at the recorded path, the editer pointed at
     * it, and its info in the wrapper, all before the activity reads them in create. Type 3, music
     * id and track length are the extras recording sends, as the recording test checks.
     */
    private TCVideoEditerActivity openEditor(Editer editer, int musicId, int bgmDuration) {
        Media.clip(new File(recorded), 5000);
        editer.setVideoPath(recorded);
        TCVideoEditerWrapper.getInstance().setEditer(editer);
        TCVideoEditerWrapper.getInstance().setTXVideoInfo(TXVideoInfoReader.getInstance().getVideoFileInfo(recorded));
        Intent intent = new Intent(context, TCVideoEditerActivity.class).putExtra("type", 3)
                .putExtra("key_video_editer_path", recorded).putExtra("mBgmId", musicId).putExtra("mBGMDuration", bgmDuration);
        editor = Robolectric.buildActivity(TCVideoEditerActivity.class, intent).setup();
        return editor.get();
    }

    @Test
    public void recordingTakesTheCameraClipAndOpensTheEditorWithTheTrack() {
        // A 300 ms camera clip. Recording copies its bytes to record.mp4, and the elapsed time
        // shows as 0.3秒.
        String clip = Media.clip(new File(context.getFilesDir(), "camera.mp4"), 300);
        // record.mp4's metadata is registered ahead of time because the copy lands at a known path
        // and the wrapper reads 300 ms from it.
        Media.describe(recorded, 300);
        String track = Media.track(new File(context.getFilesDir(), "bgm.mp3"), 20000);
        // This is the clip recording copies; with none set, recording fails, as the next test
        // shows.
        TXUGCRecord.setCameraClip(clip);
        Intent intent = new Intent(context, TCVideoRecordActivity.class).putExtra("bgm_id", 4).putExtra("bgm_position", 0)
                .putExtra("bgm_path", track).putExtra("bgm_name", "溪水");
        TCVideoRecordActivity activity = Robolectric.buildActivity(TCVideoRecordActivity.class, intent).setup().get();
        assertEquals("溪水", ((TextView) activity.findViewById(R.id.tv_bgm_name)).getText().toString());

        activity.findViewById(R.id.tv_record).performClick();
        // Recording finishes off the main thread, so the test idles until the editor intent
        // appears.
        TestApp.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCVideoEditerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(recorded, editor.getStringExtra("key_video_editer_path"));
        assertArrayEquals(Media.read(clip), Media.read(recorded));
        assertEquals(3, editor.getIntExtra("type", 0));
        assertEquals(track, editor.getStringExtra("mBGMPath"));
        assertEquals(4, editor.getIntExtra("mBgmId", 0));
        assertEquals(20000, editor.getIntExtra("mBGMDuration", 0));
        assertEquals("0.3秒", ((TextView) activity.findViewById(R.id.tv_record_time)).getText().toString());
        assertEquals(300, TCVideoEditerWrapper.getInstance().getTXVideoInfo().duration);
    }

    @Test
    public void recordingWithoutACameraStartsNothing() {
        // No camera clip was set, so the record tap only toasts, the button keeps its label and
        // nothing opens.
        TCVideoRecordActivity activity = Robolectric.buildActivity(TCVideoRecordActivity.class).setup().get();
        activity.findViewById(R.id.tv_record).performClick();
        TestApp.settle();
        assertEquals("无法开始拍摄", ShadowToast.getTextOfLatestToast());
        assertEquals("拍摄", ((TextView) activity.findViewById(R.id.tv_record)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editorPreviewsTheClipTrimsTheTrackAndSetsTheVolumes() {
        Editer editer = new Editer();
        TCVideoEditerActivity activity = openEditor(editer, 4, 20000);
        FrameLayout video = activity.findViewById(R.id.editer_fl_video);
        // The preview's first child must already hold a drawn image.
        assertNotNull(((ImageView) video.getChildAt(0)).getDrawable());

        // the track (20 s) slides under the 5 s video: its start goes from 0 to 15 s
        activity.findViewById(R.id.tv_tailor_music).performClick();
        EditingMusicDialog trim = (EditingMusicDialog) ShadowDialog.getLatestDialog();
        // The bottom bar hides while the trim dialog is open, and the done tap brings it back.
        assertEquals(View.GONE, activity.findViewById(R.id.li_editer_bottom).getVisibility());
        TestApp.settle();
        // Scrolling far past the end clamps to the last position: 20000 minus the 5000 video gives
        // a start of 15000, and the end stays at 20000.
        trim.scrollTrackView.scrollTo(1_000_000, 0);
        assertEquals(15000, editer.bgmStart);
        assertEquals(20000, editer.bgmEnd);
        trim.findViewById(R.id.tv_done).performClick();
        TestApp.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_editer_bottom).getVisibility());

        activity.findViewById(R.id.tv_volume).performClick();
        SeekBar videoVolume = ShadowDialog.getLatestDialog().findViewById(R.id.sb_video);
        // The volume dialog starts with video at 0 and track at 100. Setting video to 40 gives the
        // editer 0.4, and reopening shows 40, so the value outlives the dialog.
        assertEquals(0, videoVolume.getProgress());
        assertEquals(100, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_bgm)).getProgress());
        videoVolume.setProgress(40);
        assertEquals(0.4f, editer.videoVolume, 0.001f);
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.tv_volume).performClick();
        assertEquals(40, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_video)).getProgress());
    }

    @Test
    public void effectPagesSetTheDownloadedTrackAndTheFilter() throws Exception {
        // Port 0 lets the system pick a free port; the backend's musicPath is built from it.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/bgm.mp3", exchange -> {
            // Length 5 matches the five bytes written below.
            exchange.sendResponseHeaders(200, 5);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("track".getBytes());
            }
        });
        host.start();
        try {
            TestApp.start("{\"music\":[{\"id\":4,\"musicName\":\"溪水\",\"musicPath\":\"http://127.0.0.1:"
                    + host.getAddress().getPort() + "/bgm.mp3\"}]}");
            String file = new File(context.getCacheDir(), "bgm/溪水").getPath();
            // Metadata goes on the download's path beforehand so the trim dialog reads a 20000 ms
            // track once the file lands there.
            addMetadata(file, METADATA_KEY_DURATION, "20000");
            Editer editer = new Editer();
            // Opened with music id 0 and no track length, so the trim button starts unclickable.
            TCVideoEditerActivity activity = openEditor(editer, 0, 0);
            View trimButton = activity.findViewById(R.id.tv_tailor_music);
            assertFalse(trimButton.isClickable());

            activity.findViewById(R.id.tv_bgm).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            // fragment_type 1 opens the music page of the effect screen.
            assertEquals(1, page.getIntExtra("fragment_type", 0));
            TCVideoEffectActivity music = Robolectric.buildActivity(TCVideoEffectActivity.class, page).setup().get();
            ListView tracks = music.findViewById(R.id.lv_effect);
            TestApp.idleUntil(() -> tracks.getChildCount() == 1);
            assertEquals("溪水", ((TextView) tracks.getChildAt(0)).getText().toString());
            tracks.performItemClick(tracks.getChildAt(0), 0, 0);
            TestApp.idleUntil(music::isFinishing);
            assertEquals(1638, shadowOf(music).getResultCode());
            assertEquals(4, shadowOf(music).getResultIntent().getIntExtra("bgm_id", 0));
            // The music page downloads the track into the cache's bgm folder under its name and
            // sets that file as the editer's BGM before finishing with 1638.
            assertEquals(file, editer.bgm);

            // Handing the result back makes trimming clickable, and the 20 s track then clamps to
            // a start of 15000 as before.
            shadowOf(activity).receiveResult(page, 1638, shadowOf(music).getResultIntent());
            assertTrue(trimButton.isClickable());
            trimButton.performClick();
            TestApp.settle();
            ((EditingMusicDialog) ShadowDialog.getLatestDialog()).scrollTrackView.scrollTo(1_000_000, 0);
            assertEquals(15000, editer.bgmStart);

            activity.findViewById(R.id.tv_filter).performClick();
            TCVideoEffectActivity filters = Robolectric.buildActivity(TCVideoEffectActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ListView list = filters.findViewById(R.id.lv_effect);
            // Tapping position 2 makes filter 2 current in the shared filter manager, and the page
            // finishes at once.
            list.performItemClick(list.getChildAt(2), 2, 2);
            assertEquals(2, TCStaticFilterViewInfoManager.getInstance().getCurrentPosition());
            assertTrue(filters.isFinishing());
        } finally {
            // Stops with no grace period.
            host.stop(0);
        }
    }

    @Test
    public void generateWritesTheVideoAndItsCoverThenOpensThePublishScreen() {
        TCVideoEditerActivity activity = openEditor(new Editer(), 4, 20000);
        byte[] clip = Media.read(recorded);
        // The next tap shows the progress fragment, which executePendingTransactions makes
        // findable right away.
        activity.findViewById(R.id.tv_next).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
        // the generated file shows the clip's frames
        long end = System.currentTimeMillis() + 5000;
        File[] out;
        while ((out = Media.txrtmp().listFiles((dir, name) -> name.startsWith("TXVideo_"))).length == 0) {
            assertTrue(System.currentTimeMillis() < end);
        }
        Media.describe(out[0].getPath(), 5000);

        TestApp.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseVideosActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(out[0].getPath(), publish.getStringExtra("videoPath"));
        // The output holds the recorded clip's exact bytes.
        assertArrayEquals(clip, Media.read(out[0].getPath()));
        assertTrue(new File(publish.getStringExtra("mCoverImagePath")).length() > 0);
        assertEquals(5000, publish.getLongExtra("mVideoDuration", 0));
        assertEquals(4, publish.getIntExtra("musicId", 0));
        // Generating ends by deleting the recording, finishing the editor and clearing the
        // wrapper's editer.
        assertFalse("the recording is dropped", new File(recorded).exists());
        assertTrue(activity.isFinishing());
        assertNull(TCVideoEditerWrapper.getInstance().getEditer());
    }

    @Test
    public void editorFaults() {
        // nothing recorded: the editor closes at once
        TCVideoEditerActivity empty = Robolectric.buildActivity(TCVideoEditerActivity.class,
                new Intent(context, TCVideoEditerActivity.class)).create().get();
        assertEquals(context.getString(R.string.tc_video_editer_activity_oncreate_status_is_abnormal_finish_editing),
                ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // a clip that can't be read: the error shows and nothing opens
        TCVideoEditerActivity activity = openEditor(new Editer(), 4, 20000);
        // Deleting the clip after opening makes generation fail on the missing file. The error's
        // text reaches a toast, nothing starts and the editor stays open.
        new File(recorded).delete();
        activity.findViewById(R.id.tv_next).performClick();
        TestApp.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("FileNotFound"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // Applies the pending removal so the progress fragment's absence can be checked.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull("the progress closes", activity.getSupportFragmentManager().findFragmentByTag("progress_dialog"));

        // back asks first
        activity.findViewById(R.id.editer_back_ll).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        TestApp.settle();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.editer_back_ll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        assertTrue(activity.isFinishing());

        // a call that ends while the screen is away restarts no preview (onResume does)
        Editer editer = new Editer();
        openEditor(editer, 4, 20000);
        TestApp.settle();
        // Paused before the call state changes, so the idle call arrives while the screen is away.
        // plays is read after the pause, so only starts caused by the change would raise it.
        editor.pause();
        int plays = editer.plays;
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        TestApp.settle();
        assertEquals(plays, editer.plays);
    }
}
