/*
 * Checks that MainActivity turns the publish screen's hand-over intent into stored files and a new
 * video row. Each test seeds the backend with one user and no videos, writes a clip and a small
 * cover file, then delivers the hand-over to an already running MainActivity. Results are read
 * from the backend's tables and stored files and from the latest toast. Whether a user is logged
 * in, and the upload host kept in preferences, decide which path runs.
 */
package com.telvefen.qy.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: MainActivity uploads what the publish screen hands it and posts the video. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private final Context context = TestApp.context();
    private Backend backend;
    /**
     * Paths of the files written in seed; handOver passes them on, and the success test compares
     * their bytes with what the backend stored.
     */
    private String video, cover;

    @Before
    public void seed() {
        backend = TestApp.start("{\"user\":[{\"loginId\":1,\"infoNickname\":\"Ann\"}],\"video\":[]}");
        video = Media.clip(new File(Media.txrtmp(), "TXVideo_9.mp4"), 5000);
        cover = new File(Media.txrtmp(), "cover.jpg").getPath();
        Media.write(new File(cover), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
    }

    /** The running start screen gets the publish screen's hand-over. */
    private void handOver() {
        // setup() brings the activity up first, so newIntent reaches a screen that is already
        // running.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.newIntent(new Intent(context, MainActivity.class).putExtra("type", "upload_video").putExtra("videoPath", video)
                .putExtra("coverImagePath", cover).putExtra("content", "湖边日落").putExtra("musicId", 1).putExtra("friends", "")
                .putExtra("spotName", "青山峡谷入口").putExtra("topicTag", "#最美山水").putExtra("permissions", 1)
                .putExtra("isCommission", 1).putExtra("scenicId", 901));
    }

    @Test
    public void uploadSendsTheFilesAndPostsTheVideoForTheUser() {
        TestApp.login(1);
        handOver();
        // The upload finishes asynchronously, so the test idles until a row with the handed-over
        // content exists and only then reads it.
        TestApp.idleUntil(() -> TestApp.row("video", "videoDesc", "湖边日落") != null);
        Map<String, Object> row = TestApp.row("video", "videoDesc", "湖边日落");
        // The row's paths are keys into backend.files, so these checks prove the exact bytes
        // arrived under the names the row records.
        assertArrayEquals(Media.read(video), backend.files.get(row.get("videoPath")));
        assertArrayEquals(Media.read(cover), backend.files.get(row.get("coverPath")));
        assertEquals(1L, row.get("userId"));
        // spotName is stored as locateAddress and content as videoDesc, so extras and columns
        // don't share names.
        assertEquals("青山峡谷入口", row.get("locateAddress"));
        assertEquals("#最美山水", row.get("topicTag"));
        assertEquals(1L, row.get("permissions"));
        assertEquals(1L, row.get("isCommission"));
        assertEquals(901L, row.get("scenicId"));
        assertEquals(1L, row.get("musicId"));
        assertEquals(36L, row.get("wideSize"));
        assertEquals(64L, row.get("highSize"));
        TestApp.idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nothingIsPostedWhenTheUploadFailsOrNobodyIsLoggedIn() {
        // With nobody logged in, the hand-over only raises the login toast and stores nothing.
        handOver();
        TestApp.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        TestApp.login(1);
        // Sends uploads to port 1 on the loopback address, where they fail, so the failure toast
        // shows and neither a row nor a file is stored.
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("upload_host", "127.0.0.1:1/upload").commit();
        handOver();
        TestApp.idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.table("video").isEmpty());
        assertTrue(backend.files.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
