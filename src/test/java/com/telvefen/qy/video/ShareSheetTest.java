/*
 * Checks the share sheet that user 1 gets on a video owned by user 2 in OtherVideoActivity. open()
 * runs before each test: it seeds the backend, opens the pager at that video and opens the sheet.
 * Each test then taps one entry through sheet() and checks toasts, dialogs, started activities and
 * the backend's rows or files. serve() is a small loopback HTTP helper that MusicAndContestTest
 * also uses.
 */
package com.telvefen.qy.video;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sun.net.httpserver.HttpServer;
import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.activity.OtherVideoActivity;
import com.telvefen.qy.activity.VideoReportActivity;
import com.telvefen.qy.ui.VideoShareSheetBottomDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet of another's video in OtherVideoActivity: blacklist, report, share, save. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    /**
     * Both fields are assigned again in open() before every test; backend is kept so savesTheVideo
     * can add files.
     */
    private OtherVideoActivity activity;
    private Backend backend;

    @Before
    public void open() throws Exception {
        backend = TestApp.start("{" + FeedsTest.USERS + "," + OtherVideoActivityTest.MUSIC + ",\"video\":[" + OtherVideoActivityTest.videos(1, 0) + "]}");
        TestApp.login(1);
        Intent intent = new Intent(TestApp.context(), OtherVideoActivity.class).putExtra("id", 1).putExtra("position", 0).putExtra("type", "music");
        activity = Robolectric.buildActivity(OtherVideoActivity.class, intent).setup().get();
        RecyclerView pages = activity.findViewById(R.id.rc_other_video);
        TestApp.idleUntil(() -> pages.getChildCount() > 0);
        // Opening the sheet here makes it ShadowDialog's latest dialog at the start of every test.
        pages.getChildAt(0).findViewById(R.id.li_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoShareSheetBottomDialog);
    }

    private static View sheet(int id) {
        // Looks up the id in whichever dialog was shown last, not necessarily the share sheet.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** A server of the test's own on loopback answering one path with a status and a body. */
    static HttpServer serve(String path, int status, byte[] body) throws java.io.IOException {
        // Port 0 takes any free port; callers read it back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            // A length of -1 tells HttpServer there is no body and is used for an empty body;
            // otherwise the exact length is sent.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void blacklistsTheAuthorOnce() {
        sheet(R.id.li_hmd).performClick();
        TestApp.idleUntil(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
        // The first tap adds a black row for author 2, shows a toast and closes the sheet.
        assertEquals(2L, TestApp.row("black", "userId", 1).get("blackUid"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.rc_other_video).findViewById(R.id.li_share).performClick();
        ShadowToast.reset();
        // The sheet is reopened and the toast cleared; a second tap must show no toast and leave
        // the sheet open.
        sheet(R.id.li_hmd).performClick();
        TestApp.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reportsTheVideoWithAReason() {
        sheet(R.id.li_inform).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("videoId", 0));
        VideoReportActivity report = Robolectric.buildActivity(VideoReportActivity.class, started).setup().get();
        // With no reason chosen, commit only shows a toast and writes no complain row.
        report.findViewById(R.id.tv_commit).performClick();
        TestApp.settle();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.row("complain", "videoId", 1));

        RadioGroup reasons = report.findViewById(R.id.rg_reason);
        // The stored reason must equal the second option's text.
        RadioButton reason = (RadioButton) reasons.getChildAt(1);
        reason.setChecked(true);
        ((EditText) report.findViewById(R.id.et_content)).setText("内容不实");
        report.findViewById(R.id.tv_commit).performClick();
        TestApp.idleUntil(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> complain = TestApp.row("complain", "videoId", 1);
        assertEquals(reason.getText().toString(), complain.get("reason"));
        assertEquals("内容不实", complain.get("content"));
        assertEquals(1L, complain.get("userId"));
    }

    @Test
    public void sharingCountsAShare() {
        sheet(R.id.li_wx_friend).performClick();
        // The share goes through ShareAction with WEIXIN, and shareNum rises from 0 to 1.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLast().getPlatform());
        TestApp.idleUntil(() -> ((Number) TestApp.row("video", "id", 1).get("shareNum")).intValue() == 1);
    }

    @Test
    public void savesTheVideo() throws Exception {
        // the video's file, as the upload host keeps it; the media address serves it
        byte[] video = "a short video".getBytes();
        // The bytes are put in the backend's files under video/1.mp4. After a save they must
        // appear unchanged as 1.mp4 in the app's external Movies directory.
        backend.files.put("video/1.mp4", video);
        sheet(R.id.li_save_video).performClick();
        TestApp.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "1.mp4");
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aVideoThatCannotBeFetchedIsNotSaved() {
        // No file was put for video/1.mp4, so the download fails, the failure toast shows and the
        // sheet is dismissed.
        sheet(R.id.li_save_video).performClick();
        TestApp.idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
