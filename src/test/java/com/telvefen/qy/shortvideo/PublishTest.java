/*
 * Drives the publish screen and its pickers under Robolectric against a backend seeded per test.
 * Each test builds an activity, taps views and feeds picker results back with the codes the
 * pickers finish with. It then checks the toast shown or the intent that leaves for MainActivity.
 * The @Before seeds one user, two topics and twelve scenic spots, logs in user 1 and writes a
 * fresh 5 s clip into an emptied txrtmp folder. The nested provider takes the media store's place
 * so the album save can be checked row by row.
 */
package com.telvefen.qy.shortvideo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.ChooseFriendActivity;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.whs.BaseLoadAdapter;
import com.telvefen.qy.xiaoshipin.activity.ChoiceActivity;
import com.telvefen.qy.xiaoshipin.activity.ChooseCoverActivity;
import com.telvefen.qy.xiaoshipin.activity.ChooseGoodActivity;
import com.telvefen.qy.xiaoshipin.activity.MyLocationActivity;
import com.telvefen.qy.xiaoshipin.activity.ReleaseVideosActivity;
import com.telvefen.qy.xiaoshipin.activity.RulesCommissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

/** Jobs 3, 5 and 6: the publish screen with its pickers, saving to the album, the commission rules. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private final Context context = TestApp.context();
    /**
     * Path of the clip handed to the publish screen; tests that need a second or moved clip
     * reassign it before calling publish.
     */
    private String video;
    private Backend backend;

    @Before
    public void seed() {
        // Twelve spots, so the goods picker's first page of ten leaves two for the next page. Only
        // spot 12 (id 912) gets a name containing 峡谷, so a search can single it out.
        StringBuilder spots = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            spots.append(",{\"id\":").append(900 + i).append(",\"scenicName\":\"").append(i == 12 ? "青山峡谷" : "景点" + i)
                    .append("\",\"ticketPrice\":60,\"score\":4.8,\"city\":\"桂林\"}");
        }
        // substring(1) drops the leading comma the loop puts before every entry, including the
        // first.
        backend = TestApp.start("{\"user\":[{\"loginId\":1,\"infoNickname\":\"Ann\"}],"
                + "\"topic\":[{\"id\":1,\"topicName\":\"最美山水\"},{\"id\":2,\"topicName\":\"古镇记忆\"}],"
                + "\"scenic\":[" + spots.substring(1) + "]}");
        TestApp.login(1);
        // Emptying the folder first makes this test's clip the only TXVideo file in it.
        Media.delete(Media.txrtmp());
        video = Media.clip(new File(Media.txrtmp(), "TXVideo_1.mp4"), 5000);
    }

    @After
    public void forgetPlaces() {
        // The fix and POI list are static, so leaving them set would hand this test's places to
        // the next one.
        AMapLocationClient.setFix(null);
        PoiSearch.setPois(Collections.emptyList());
    }

    /**
     * Opens the publish screen with the extras the editor sends: a 5 s duration and music id 4.
     * cover may be null where a test doesn't look at it.
     */
    private ReleaseVideosActivity publish(String cover) {
        Intent intent = new Intent(context, ReleaseVideosActivity.class).putExtra("videoPath", video)
                .putExtra("mCoverImagePath", cover).putExtra("mVideoDuration", 5000L).putExtra("musicId", 4);
        return Robolectric.buildActivity(ReleaseVideosActivity.class, intent).setup().get();
    }

    /** Taps the view; asserts it starts that screen and hands back the given reply. */
    private static void reply(ReleaseVideosActivity activity, int id, Class<?> screen, int code, Intent data) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity also consumes the intent, so a later call sees only what starts
        // after this tap.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Delivers the reply to the screen's onActivityResult. The code passed is the result code
        // the matching picker finishes with: the picker tests check 1657 for topics, 1381 for
        // goods, 1617 for covers and 1656 for places.
        shadowOf(activity).receiveResult(started, code, data);
    }

    private static String text(ReleaseVideosActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void release(ReleaseVideosActivity activity, String toast) {
        activity.findViewById(R.id.sav_release).performClick();
        // The toast is posted to the main looper, so the looper is idled before reading it. A null
        // next activity shows the upload was refused.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void publishHandsTheComposedVideoToMainActivity() {
        // Each release call comes just before the field it names is filled, so the checks follow
        // the screen's order: description first, then address once a topic is set, then goods once
        // commission is on.
        ReleaseVideosActivity activity = publish("/cover.jpg");
        release(activity, "请添加视频描述");
        ((EditText) activity.findViewById(R.id.et_release_videos_content)).setText("清晨的山谷");

        reply(activity, R.id.tv_topic, ChoiceActivity.class, 1657, new Intent().putExtra("name", "最美山水").putExtra("id", 1));
        assertEquals("#最美山水", text(activity, R.id.tv_topic));
        release(activity, "请选择地址");
        reply(activity, R.id.rl_my_location, MyLocationActivity.class, 1656, new Intent().putExtra("address", "青山峡谷入口"));
        // Switching commission on is what makes a goods pick required: the next release is refused
        // for want of one.
        activity.findViewById(R.id.iv_select_commission).performClick();
        release(activity, "请选择商品");
        reply(activity, R.id.tv_choose_goods, ChooseGoodActivity.class, 1381, new Intent().putExtra("scenicId", 912).putExtra("scenicName", "青山峡谷"));
        assertEquals("青山峡谷", text(activity, R.id.tv_choose_goods));
        // A cover picked here replaces the /cover.jpg passed in, as coverImagePath shows below.
        reply(activity, R.id.riv_icon, ChooseCoverActivity.class, 1617, new Intent().putExtra("cover", "/picked.jpg"));
        // The friend name is appended to the description, so content becomes 清晨的山谷 followed by
        // @山水.
        reply(activity, R.id.tv_at_friend, ChooseFriendActivity.class, 1654, new Intent().putExtra("name", "@山水"));
        activity.findViewById(R.id.rl_permission).performClick();
        // The privacy choice in the permission dialog shows as 私密 and travels as permissions = 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy).performClick();
        assertEquals("私密", text(activity, R.id.tv_permission));

        // With every field filled, the tap starts MainActivity with type upload_video instead of
        // showing a toast.
        activity.findViewById(R.id.sav_release).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("upload_video", upload.getStringExtra("type"));
        assertEquals(video, upload.getStringExtra("videoPath"));
        assertEquals("/picked.jpg", upload.getStringExtra("coverImagePath"));
        assertEquals("清晨的山谷@山水", upload.getStringExtra("content"));
        assertEquals("#最美山水", upload.getStringExtra("topicTag"));
        assertEquals("青山峡谷入口", upload.getStringExtra("spotName"));
        assertEquals(2, upload.getIntExtra("permissions", -1));
        assertEquals(1, upload.getIntExtra("isCommission", 0));
        assertEquals(912, upload.getIntExtra("scenicId", 0));
        assertEquals(4, upload.getIntExtra("musicId", 0));
    }

    @Test
    public void topicPickerListsTheTopicsAndReturnsTheTappedOne() {
        ChoiceActivity activity = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_choice);
        // Rows come from the backend asynchronously, so the test idles until both seeded topics
        // are laid out. Row 1 is the second topic, id 2.
        TestApp.idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        assertEquals(1657, shadowOf(activity).getResultCode());
        assertEquals("古镇记忆", shadowOf(activity).getResultIntent().getStringExtra("name"));
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coverPickerShowsTheClipsFramesAndSavesTheTappedOne() {
        ChooseCoverActivity activity = Robolectric.buildActivity(ChooseCoverActivity.class,
                new Intent(context, ChooseCoverActivity.class).putExtra("videoPath", video)).setup().get();
        RecyclerView frames = activity.findViewById(R.id.rv_cover);
        ImageView cover = activity.findViewById(R.id.riv_icon);
        // The seeded clip has ten frames, one per tenth of its length. Waiting for more than three
        // children makes sure row 3 is laid out before it is tapped.
        TestApp.idleUntil(() -> frames.getAdapter() != null && frames.getAdapter().getItemCount() == 10 && frames.getChildCount() > 3);
        frames.getChildAt(3).performClick();
        ImageView third = frames.getChildAt(3).findViewById(R.id.iv_cover);
        // assertSame requires the large preview to show the very bitmap of the tapped row.
        assertSame(((BitmapDrawable) third.getDrawable()).getBitmap(), ((BitmapDrawable) cover.getDrawable()).getBitmap());

        // Committing saves the shown frame as a non-empty thumbnail_ file in txrtmp and returns
        // its path with result code 1617.
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals(1617, shadowOf(activity).getResultCode());
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("cover"));
        assertEquals(Media.txrtmp(), saved.getParentFile());
        assertTrue(saved.getName().startsWith("thumbnail_") && saved.length() > 0);

        // 完成 before any frame has come (this clip gives none) returns nothing
        File still = new File(Media.txrtmp(), "still.mp4");
        // still.mp4 has a size but no frames, so no cover is ever shown and the commit tap must
        // leave the picker open.
        Media.write(still, new byte[]{1});
        addMetadata(still.getPath(), METADATA_KEY_VIDEO_WIDTH, "36");
        addMetadata(still.getPath(), METADATA_KEY_VIDEO_HEIGHT, "64");
        ChooseCoverActivity waiting = Robolectric.buildActivity(ChooseCoverActivity.class,
                new Intent(context, ChooseCoverActivity.class).putExtra("videoPath", still.getPath())).setup().get();
        TestApp.tap(waiting.findViewById(R.id.tv_commit));
        assertFalse(waiting.isFinishing());

        // the cover can't be written (a file stands where its folder goes): no cover returned
        video = Media.clip(new File(context.getFilesDir(), "clip.mp4"), 5000);
        Media.delete(Media.txrtmp());
        Media.write(Media.txrtmp(), new byte[]{1});
        ChooseCoverActivity unsaved = Robolectric.buildActivity(ChooseCoverActivity.class,
                new Intent(context, ChooseCoverActivity.class).putExtra("videoPath", video)).setup().get();
        // Waits for the adapter so the commit comes after frames arrive; the case tested is a
        // failed write, not an early tap.
        TestApp.idleUntil(() -> ((RecyclerView) unsaved.findViewById(R.id.rv_cover)).getAdapter() != null);
        TestApp.tap(unsaved.findViewById(R.id.tv_commit));
        assertFalse(unsaved.isFinishing());
        // Removes the plain file standing at the folder's path.
        Media.delete(Media.txrtmp());
    }

    @Test
    public void goodsPickerPagesSearchesAndReturnsTheTappedSpot() {
        ChooseGoodActivity activity = Robolectric.buildActivity(ChooseGoodActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_choose_good);
        // The first page holds 10 of the 12 spots. Scrolling far past the end loads the next page,
        // which brings the last 2.
        TestApp.idleUntil(() -> list.getAdapter() != null && ((BaseLoadAdapter<?>) list.getAdapter()).getList().size() == 10);
        list.scrollBy(0, 100_000);
        TestApp.idleUntil(() -> ((BaseLoadAdapter<?>) list.getAdapter()).getList().size() == 12);

        // typed quickly: only the reply for the last word shows
        ((EditText) activity.findViewById(R.id.et_search)).setText("峡");
        ((EditText) activity.findViewById(R.id.et_search)).setText(" 峡谷 ");
        // Both words match only spot 912, and the padded second word still finds it. settle then
        // lets any late reply for the first word arrive. The count staying at 1 shows that reply
        // was not appended.
        TestApp.idleUntil(() -> ((BaseLoadAdapter<?>) list.getAdapter()).getList().size() == 1);
        TestApp.settle();
        assertEquals(1, ((BaseLoadAdapter<?>) list.getAdapter()).getList().size());
        assertEquals("青山峡谷", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Row 1 is the load footer; with a single result, fewer than a page, it reports that
        // nothing more is left.
        assertEquals("没有更多了", ((TextView) list.getChildAt(1).findViewById(R.id.tv_load)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals(1381, shadowOf(activity).getResultCode());
        assertEquals(912, shadowOf(activity).getResultIntent().getIntExtra("scenicId", 0));
        assertEquals("青山峡谷", shadowOf(activity).getResultIntent().getStringExtra("scenicName"));
    }

    @Test
    public void goodsPickerSearchesAfterAnEmptyFirstPage() {
        // A copy is taken because clear empties the same list that table returns.
        List<Map<String, Object>> spots = new ArrayList<>(backend.table("scenic"));
        backend.table("scenic").clear();
        ChooseGoodActivity activity = Robolectric.buildActivity(ChooseGoodActivity.class).setup().get();
        // The empty first page settles before the spots come back, so the search below runs after
        // an empty result and must still show spot 912.
        TestApp.settle();
        backend.table("scenic").addAll(spots);
        ((EditText) activity.findViewById(R.id.et_search)).setText("峡谷");
        RecyclerView list = activity.findViewById(R.id.rc_choose_good);
        TestApp.idleUntil(() -> list.getAdapter() != null && ((BaseLoadAdapter<?>) list.getAdapter()).getList().size() == 1);
    }

    @Test
    public void placesComeFromTheFixAndTheTypedTips() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(25.27);
        fix.setLongitude(110.29);
        fix.setCityCode("0773");
        // The fix and the two places are set before any screen opens, so both the publish screen's
        // chips and the location picker read them.
        AMapLocationClient.setFix(fix);
        List<PoiItem> near = Arrays.asList(new PoiItem("1", new LatLonPoint(25.27, 110.29), "青山峡谷入口", "峡谷路1号"),
                new PoiItem("2", new LatLonPoint(25.28, 110.3), "象山公园", "滨江路2号"));
        PoiSearch.setPois(near);

        // the publish screen offers the nearby places as chips
        ReleaseVideosActivity publish = publish(null);
        RecyclerView chips = publish.findViewById(R.id.rc_address);
        TestApp.idleUntil(() -> chips.getChildCount() == 2);
        // Tapping the second chip puts that place's name into the spot field.
        chips.getChildAt(1).performClick();
        assertEquals("象山公园", text(publish, R.id.tv_spot_name));

        MyLocationActivity activity = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_location);
        TestApp.idleUntil(() -> list.getChildCount() == 2);
        ((EditText) activity.findViewById(R.id.et_search)).setText("峡谷");
        // Typing 峡谷 narrows the two places to the one returned below; its name goes back with
        // result code 1656.
        TestApp.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals(1656, shadowOf(activity).getResultCode());
        assertEquals("青山峡谷入口", shadowOf(activity).getResultIntent().getStringExtra("address"));
    }

    /** The media store as a device keeps it for an app of this age: rows by path. */
    public static class MediaStoreOnDevice extends ContentProvider {
        /**
         * Parallel static lists: entry i of uris is the table row i went into. Static so the test
         * can read them after setupContentProvider makes the instance.
         */
        static final List<Uri> uris = new ArrayList<>();
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Cleared on every creation because the static lists would otherwise carry rows from
            // an earlier registration.
            uris.clear();
            rows.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            uris.add(uri);
            rows.add(values);
            // Ids count rows across all tables: the first insert gets 1 and the second 2, whatever
            // its uri.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Looks rows up by file path. args[0] is compared with DATA in rows of the same uri,
            // and each hit yields its id. For example, the video row inserted first yields 1. The
            // selection string itself is not read.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            for (int i = 0; i < rows.size(); i++) {
                if (uris.get(i).equals(uri) && args[0].equals(rows.get(i).getAsString(MediaStore.MediaColumns.DATA))) {
                    cursor.addRow(new Object[]{i + 1});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Saving to the album moves the clip from txrtmp into DCIM and inserts a video row. It then
     * inserts a thumbnail row pointing at the cover, toasts, and opens MainActivity without an
     * upload type.
     */
    @Test
    public void saveToAlbumMovesTheClipToDcimAndRegistersIt() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Created here so the moved clip has a folder to land in.
        dcim.mkdirs();
        File cover = new File(Media.txrtmp(), "cover.jpg");
        Media.write(cover, new byte[]{1});
        // Registered under the media store's authority, so the screen's inserts and queries reach
        // MediaStoreOnDevice.
        Robolectric.setupContentProvider(MediaStoreOnDevice.class, MediaStore.AUTHORITY);
        ReleaseVideosActivity activity = publish(cover.getPath());
        activity.findViewById(R.id.tv_save_drafts).performClick();

        File moved = new File(dcim, "TXVideo_1.mp4");
        assertTrue(moved.exists());
        assertFalse(new File(video).exists());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStoreOnDevice.uris.get(0));
        ContentValues row = MediaStoreOnDevice.rows.get(0);
        assertEquals(moved.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("video/mp4", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(5000L, (long) row.getAsLong(MediaStore.Video.Media.DURATION));
        assertEquals(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, MediaStoreOnDevice.uris.get(1));
        ContentValues thumb = MediaStoreOnDevice.rows.get(1);
        assertEquals(cover.getPath(), thumb.getAsString(MediaStore.MediaColumns.DATA));
        // VIDEO_ID "1" ties the thumbnail to the video row, which got id 1 as the first insert.
        assertEquals("1", thumb.getAsString(MediaStore.Video.Thumbnails.VIDEO_ID));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // No type extra: home opens plainly rather than for an upload.
        assertNull(home.getStringExtra("type"));

        // saving while publishing: the upload takes the album's copy
        video = Media.clip(new File(Media.txrtmp(), "TXVideo_2.mp4"), 5000);
        ReleaseVideosActivity again = publish(cover.getPath());
        ((EditText) again.findViewById(R.id.et_release_videos_content)).setText("湖边");
        // Ticking save-to-album and then releasing moves the clip first, so the upload intent
        // carries the DCIM path rather than the txrtmp one.
        again.findViewById(R.id.li_save_local).performClick();
        again.findViewById(R.id.sav_release).performClick();
        assertEquals(new File(dcim, "TXVideo_2.mp4").getAbsolutePath(), shadowOf(again).getNextStartedActivity().getStringExtra("videoPath"));

    }

    @Test
    public void commissionRulesOpenFromThePublishScreenAndTheHome() {
        ReleaseVideosActivity publish = publish(null);
        // The rules screen is reached both from the publish screen's rule icon and from the home's
        // settled button.
        publish.findViewById(R.id.iv_select_rule).performClick();
        assertEquals(RulesCommissionActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.lav_settled).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RulesCommissionActivity.class.getName(), started.getComponent().getClassName());

        RulesCommissionActivity rules = Robolectric.buildActivity(RulesCommissionActivity.class, started).setup().get();
        assertEquals("佣金规则", rules.getAction_bar_text().getText().toString());
        // Only the string resource is checked here, not what the screen renders from it.
        assertTrue(context.getString(R.string.rules_commission).contains("佣金"));
    }
}
