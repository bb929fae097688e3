/*
 * Checks a track's video list, starting the recorder with a downloaded track, the contest page
 * with its JavaScript bridge and ranked list, and the landmark screen. seed() writes users, the
 * track and videos into the backend and returns that Backend; openMusic() builds
 * MusicCollectionActivity for track 1 and waits for its first row. Intents from one activity are
 * often fed straight into building the next, so each test follows one path across screens. The
 * recorder test also runs a loopback HTTP server from ShareSheetTest.serve.
 */
package com.telvefen.qy.video;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.AllVideoActivity;
import com.telvefen.qy.activity.LandmarkAttractionsVideoDetailsActivity;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.MusicCollectionActivity;
import com.telvefen.qy.activity.OtherVideoActivity;
import com.telvefen.qy.activity.VideoCollegeCompetitionActivity;
import com.telvefen.qy.activity.VideoRulesActivity;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.imp.AndroidJs;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.xiaoshipin.videorecord.TCVideoRecordActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A track's videos and the recorder start; the video contest's page, its bridge and its ranked list; the landmark pages. */
@RunWith(RobolectricTestRunner.class)
public class MusicAndContestTest {
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The stand-in with Bob's videos 1-3 using the track; 4 is private, 5 uses another track; and who is logged in (0: nobody). */
    private static Backend seed(String musicPath, int loginId) {
        // Video 4 gets third argument 2 and video 5 gets musicId 2, so only videos 1 to 3 should
        // count for track 1. replace swaps every closing brace, so this relies on FeedsTest.video
        // returning an object with just one.
        String videos = OtherVideoActivityTest.videos(3, 0) + "," + FeedsTest.video(4, 2, 2).replace("}", ",\"musicId\":1}")
                + "," + FeedsTest.video(5, 2, 0).replace("}", ",\"musicId\":2}");
        // The track's musicPath is replaced with the given one, which lets the recorder test point
        // it at a local server.
        Backend backend = TestApp.start("{" + FeedsTest.USERS + "," + OtherVideoActivityTest.MUSIC.replace("music/1.mp3", musicPath)
                + ",\"video\":[" + videos + "]}");
        if (loginId > 0) TestApp.login(loginId);
        return backend;
    }

    // as OtherVideoAdapter's music row starts it
    private static Intent track() {
        // followId 1 is the id of the track in MUSIC.
        return new Intent(TestApp.context(), MusicCollectionActivity.class).putExtra("followId", 1);
    }

    private static MusicCollectionActivity openMusic(String musicPath, int loginId) {
        seed(musicPath, loginId);
        MusicCollectionActivity activity = Robolectric.buildActivity(MusicCollectionActivity.class, track()).setup().get();
        TestApp.idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.rc_music)).getChildCount() > 0);
        return activity;
    }

    @Test
    public void loggedOutATracksVideosListAndOpenAtTheTappedOne() {
        MusicCollectionActivity activity = openMusic("music/1.mp3", 0);
        // Tapping row 1 while logged out must still open the pager. The started intent builds an
        // OtherVideoActivity, which is waited on until its first page holds the player; that page
        // must be v2.
        TestApp.tap(((RecyclerView) activity.findViewById(R.id.rc_music)).getChildAt(1));
        OtherVideoActivity video = Robolectric.buildActivity(OtherVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView pages = video.findViewById(R.id.rc_other_video);
        TestApp.idleUntil(() -> pages.getChildCount() > 0 && ((ViewGroup) pages.getChildAt(0).findViewById(R.id.container)).getChildCount() > 0);
        assertEquals("v2", text(pages.getChildAt(0), R.id.tv_describe));
    }

    @Test
    public void leavingBeforeTheVideosComeIsQuiet() {
        Backend backend = seed("music/1.mp3", 1);
        // The activity is built and destroyed while this thread holds the backend's monitor. Only
        // after the block ends and settle() runs can anything waiting on that monitor continue.
        // TestApp.crashes printing as "[]" means nothing crashed after the screen was gone.
        synchronized (backend) {
            Robolectric.buildActivity(MusicCollectionActivity.class, track()).setup().pause().stop().destroy();
        }
        TestApp.settle();
        assertEquals("[]", TestApp.crashes.toString());
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void aRowReusedForAVideoNotLikedShowsTheGreyHeart() {
        // Ann liked videos 1-9 of the track's ten, not 10
        StringBuilder likes = new StringBuilder();
        // Builds nine like rows, ids 1 to 9, each by user 1 for the video with the same id. The
        // comma is added only from the second row on.
        for (int id = 1; id <= 9; id++) likes.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"videoId\":").append(id).append(",\"userId\":1}");
        TestApp.start("{" + FeedsTest.USERS + "," + OtherVideoActivityTest.MUSIC + ",\"video\":[" + OtherVideoActivityTest.videos(10, 0) + "],\"like\":[" + likes + "]}");
        TestApp.login(1);
        MusicCollectionActivity activity = Robolectric.buildActivity(MusicCollectionActivity.class, track()).setup().get();
        RecyclerView videos = activity.findViewById(R.id.rc_music);
        TestApp.idleUntil(() -> videos.getChildCount() > 0);
        // The test runs on a 320dp-high screen, which holds few rows. Scrolling 40 px at a time
        // and idling the main looper after each step binds every position in turn, so position 9
        // (video 10) reuses a view that showed a liked video. It must show smallgreyheart rather
        // than keep the liked state.
        while (videos.canScrollVertically(1)) {
            videos.scrollBy(0, 40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ImageView heart = videos.getLayoutManager().findViewByPosition(9).findViewById(R.id.iv_sz);
        assertEquals(R.mipmap.smallgreyheart, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsTheTrackAndItsVideosAndOpensOneAtItsPosition() {
        MusicCollectionActivity activity = openMusic("music/1.mp3", 1);
        RecyclerView videos = activity.findViewById(R.id.rc_music);
        // Three items: videos 1 to 3. Video 4 (third argument 2) and video 5 (track 2) are left
        // out, and the header's use count agrees.
        assertEquals(3, videos.getAdapter().getItemCount());
        assertEquals("3 人使用", text(activity.getWindow().getDecorView(), R.id.tv_count));
        assertEquals("歌手：阿哥", text(activity.getWindow().getDecorView(), R.id.tv_singer));
        assertEquals("山歌", text(activity.getWindow().getDecorView(), R.id.tv_content));
        // Row 1 starts OtherVideoActivity in "music" mode with track id 1 and position 1.
        videos.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("music", started.getStringExtra("type"));
        assertEquals(1, started.getIntExtra("id", 0));
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void theTrackIsFetchedForTheRecorderOrTheFailureIsShown() throws Exception {
        byte[] track = "a short track".getBytes();
        HttpServer server = ShareSheetTest.serve("/music/1.mp3", 200, track);
        try {
            String path = "http://127.0.0.1:" + server.getAddress().getPort() + "/music/1.mp3";
            // musicPath is the full loopback URL, so the download goes to the server above.
            MusicCollectionActivity activity = openMusic(path, 1);
            activity.findViewById(R.id.music).performClick();
            // The recorder starts only after the download finishes, so this idles until an
            // activity start is queued.
            TestApp.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent record = shadowOf(activity).getNextStartedActivity();
            assertEquals(TCVideoRecordActivity.class.getName(), record.getComponent().getClassName());
            assertEquals(1, record.getIntExtra("bgm_id", 0));
            assertEquals("山歌", record.getStringExtra("bgm_name"));
            // The file at bgm_path must hold exactly the bytes the server sent.
            assertEquals(new String(track), new String(Files.readAllBytes(new File(record.getStringExtra("bgm_path")).toPath())));

            // 2.mp3 matches no context on the server, and HttpServer answers such paths with 404.
            // The download therefore fails: the bgm_select_activity_download_failed toast appears
            // and no recorder is started.
            MusicCollectionActivity missing = openMusic(path.replace("1.mp3", "2.mp3"), 1);
            missing.findViewById(R.id.music).performClick();
            TestApp.idleUntil(() -> missing.getString(R.string.bgm_select_activity_download_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(null, shadowOf(missing).getNextStartedActivity());
        } finally {
            // Stopping the server in finally frees the port even if an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void theContestPageSharesAndItsBridgeOpensTheRankedVideos() {
        StringBuilder videos = new StringBuilder();
        for (int id = 1; id <= 12; id++) {
            // Twelve videos by user 2, all tagged 江西风景独好; video 4 alone gets third argument 2.
            videos.append(id > 1 ? "," : "").append(FeedsTest.video(id, 2, id == 4 ? 2 : 0).replace("}", ",\"topicTag\":\"江西风景独好\"}"));
        }
        // Video 13 has no tag, so its three likes must not place it in the ranking.
        videos.append(",").append(FeedsTest.video(13, 2, 0));
        // Likes are two for video 3, one for video 2 and three for video 13. Among tagged videos
        // this puts v3 first with count "2" and the gold icon, then v2.
        TestApp.start("{" + FeedsTest.USERS + ",\"video\":[" + videos + "],\"like\":[{\"id\":1,\"videoId\":3,\"userId\":1},"
                + "{\"id\":2,\"videoId\":3,\"userId\":3},{\"id\":3,\"videoId\":2,\"userId\":1},{\"id\":4,\"videoId\":13,\"userId\":1},"
                + "{\"id\":5,\"videoId\":13,\"userId\":3},{\"id\":6,\"videoId\":13,\"userId\":2}]}");
        TestApp.login(1);
        VideoCollegeCompetitionActivity contest = Robolectric.buildActivity(VideoCollegeCompetitionActivity.class).setup().get();
        android.webkit.WebView page = contest.findViewById(R.id.wv_video_college);
        // The page loads with share=0, while the link handed to ShareAction uses share=1.
        assertEquals(PDJMHttp.getShareUrl() + "active/index?share=0", shadowOf(page).getLastLoadedUrl());
        contest.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.li_wx).performClick();
        assertEquals(PDJMHttp.getShareUrl() + "active/index?share=1", ShareAction.getLast().getMedia().getUrl());

        // The WebView's JavaScript interface registered as "testobject" is called directly.
        // callOnRule opens VideoRulesActivity and callOnFucation opens AllVideoActivity.
        AndroidJs bridge = (AndroidJs) shadowOf(page).getJavascriptInterface("testobject");
        bridge.callOnRule();
        assertEquals(VideoRulesActivity.class.getName(), shadowOf(contest).getNextStartedActivity().getComponent().getClassName());
        bridge.callOnFucation();
        Intent all = shadowOf(contest).getNextStartedActivity();
        assertEquals(AllVideoActivity.class.getName(), all.getComponent().getClassName());

        AllVideoActivity list = Robolectric.buildActivity(AllVideoActivity.class, all).setup().get();
        RecyclerView rows = list.findViewById(R.id.rc_all_video);
        TestApp.idleUntil(() -> rows.getChildCount() > 0);
        assertEquals("v3", text(rows.getChildAt(0), R.id.tv_describe));
        assertEquals("2", text(rows.getChildAt(0), R.id.tv_count));
        assertEquals(R.mipmap.gold, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_ranking)).getDrawable()).getCreatedFromResId());
        assertEquals("v2", text(rows.getChildAt(1), R.id.tv_describe));
        rows.getChildAt(1).performClick();
        // The intent is taken before scrolling, so it remains the one from row 1 (v2).
        Intent open = shadowOf(list).getNextStartedActivity();
        // Scrolling toward the end grows the list to 11 items, which matches the 12 tagged videos
        // minus video 4.
        rows.scrollToPosition(9);
        TestApp.idleUntil(() -> rows.getAdapter().getItemCount() == 11);

        // Opened in "video_contest" mode, the pager's first page must be v2, the row that was
        // tapped.
        assertEquals("video_contest", open.getStringExtra("type"));
        OtherVideoActivity video = Robolectric.buildActivity(OtherVideoActivity.class, open).setup().get();
        RecyclerView pages = video.findViewById(R.id.rc_other_video);
        TestApp.idleUntil(() -> pages.getChildCount() > 0);
        assertEquals("v2", text(pages.getChildAt(0), R.id.tv_describe));
    }

    @Test
    public void aContestWithNoVideosShowsTheEmptyView() {
        // The only video is untagged, so the contest list must show li_empty and hold zero items.
        TestApp.start("{" + FeedsTest.USERS + ",\"video\":[" + FeedsTest.video(1, 2, 0) + "]}");
        AllVideoActivity list = Robolectric.buildActivity(AllVideoActivity.class).setup().get();
        TestApp.idleUntil(() -> list.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rc_all_video)).getAdapter().getItemCount());
    }

    @Test
    public void loggedOutAContestVideoAsksForTheLogin() {
        // One tagged video but nobody logged in: tapping it must start LoginActivity and nothing
        // else.
        TestApp.start("{" + FeedsTest.USERS + ",\"video\":[" + FeedsTest.video(1, 2, 0).replace("}", ",\"topicTag\":\"江西风景独好\"}") + "]}");
        AllVideoActivity list = Robolectric.buildActivity(AllVideoActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rc_all_video);
        TestApp.idleUntil(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theLandmarkScreenStacksItsPages() {
        Intent intent = new Intent(TestApp.context(), LandmarkAttractionsVideoDetailsActivity.class);
        LandmarkAttractionsVideoDetailsActivity activity = Robolectric.buildActivity(LandmarkAttractionsVideoDetailsActivity.class, intent).setup().get();
        android.view.ViewGroup stack = activity.findViewById(R.id.stack_layout);
        // The activity is started with no extras; after settle() it must hold three stacked pages,
        // with the last child fully opaque and scale shrinking from child 1 to child 0.
        TestApp.settle();
        assertEquals(3, stack.getChildCount());
        assertEquals(1f, stack.getChildAt(2).getAlpha(), 0.001f);
        assertTrue(stack.getChildAt(1).getScaleX() < 1f && stack.getChildAt(0).getScaleX() < stack.getChildAt(1).getScaleX());
    }
}
