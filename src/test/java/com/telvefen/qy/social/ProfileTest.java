/*
 * Drives the other-user and own profile pages under Robolectric against a Backend seeded from
 * Social.SEED, with user 1 logged in, and checks their views, the intents they start and the rows
 * the backend ends up holding. Each test gets a fresh Backend from seed(). Pages are built
 * directly, and the tests wait with TestApp.idleUntil for replies to be shown before reading
 * views. Grid contents are compared through Social.items, which joins each shown item's texts with
 * "|". The timing tests hold the backend's lock so that replies or failures stay back until the
 * page reaches a chosen lifecycle state.
 */
package com.telvefen.qy.social;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.ChatActivity;
import com.telvefen.qy.activity.IconBigActivity;
import com.telvefen.qy.activity.MyHomePageActivity;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.activity.OtherVideoActivity;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.utils.SerializationUtils;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile and one's own: the user, follow, works, liked and collected. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {
    /**
     * Replaced in seed() before every test, so rows one test adds or removes never reach the next;
     * tests read and edit its tables and stored files directly.
     */
    private Backend backend;

    @Before
    public void seed() {
        backend = TestApp.start(Social.SEED);
        // User 1 is Ann in the seed, so every page below is seen as her.
        TestApp.login(1);
    }

    /**
     * Opens the profile of the user with this loginId and returns only once the name view holds
     * text, which shows the profile answer has been applied; callers can then read the other views
     * without waiting themselves.
     */
    private static OtherHomePageActivity other(int id) {
        Intent intent = new Intent(TestApp.context(), OtherHomePageActivity.class).putExtra("followId", id);
        OtherHomePageActivity activity = Robolectric.buildActivity(OtherHomePageActivity.class, intent).setup().get();
        TestApp.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_name)).length() > 0);
        return activity;
    }

    /**
     * Shown item texts of the list with this id, a loading footer left out, for whole-string
     * comparison.
     */
    private static String grid(Activity activity, int id) {
        return Social.items(activity.findViewById(id));
    }

    @Test
    public void otherUsersProfileShowsWorksLikedCollectedAndOpensIconAndChat() {
        // Bob (2) and Ann follow each other, so his page is seen by a friend.
        OtherHomePageActivity activity = other(2);
        assertEquals("看风景", ((TextView) activity.findViewById(R.id.tv_signature)).getText().toString());
        // followed already: no follow button
        assertEquals(View.GONE, activity.findViewById(R.id.svc_att).getVisibility());
        // friends see the public and the friends-only work, not the private one (likes shown)
        assertEquals("1|0|", grid(activity, R.id.rc_production));
        // Bob's works 2 and 3 have one like (Ann's) and none, which gives the 1|0| above; his
        // liked list holds only Ann's work 1, with its single like.
        assertEquals("1|", grid(activity, R.id.rc_video_like));
        // The collected list shows the scenic spot that Bob's only collect row points to through
        // recnoId 1.
        assertTrue(grid(activity, R.id.rv_collect).contains("庐山"));

        // The avatar opens the big-icon page with the user's infoIcon path as stored; the page is
        // then built from that intent, so it must start from it without crashing.
        activity.findViewById(R.id.civ_icon).performClick();
        Intent icon = shadowOf(activity).getNextStartedActivity();
        assertEquals(IconBigActivity.class.getName(), icon.getComponent().getClassName());
        assertEquals("icon/2.jpg", icon.getStringExtra("icon"));
        Robolectric.buildActivity(IconBigActivity.class, icon).setup();
        // The message row opens a chat keyed by the other user's id, passed as a string extra
        // rather than an int.
        activity.findViewById(R.id.rl_message).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("chatId"));
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
    }

    @Test
    public void followHidesTheButtonOnceHeldAndFriendsOnlyWorksStayHiddenFromOneWayFollowers() {
        // Dan (4) follows Ann but she does not follow him, so the follow button must show.
        OtherHomePageActivity activity = other(4);
        View follow = activity.findViewById(R.id.svc_att);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // The button hides only after the backend answers, so the test waits for that instead of
        // checking right after the click.
        TestApp.idleUntil(() -> follow.getVisibility() == View.GONE);
        assertEquals("已关注", ShadowToast.getTextOfLatestToast());
        // The seed holds follow rows 1 to 4, so the new row is expected as id 5; userId holds the
        // followed user, as in seed row 3 where Ann (followId 1) follows Cat (userId 3).
        assertNotNull(TestApp.row("follow", "id", 5));
        assertEquals(4L, TestApp.row("follow", "id", 5).get("userId"));

        // Ann follows Cat, Cat does not follow back: Cat's friends-only work is not shown
        OtherHomePageActivity cat = other(3);
        // This view turning visible shows the works answer was handled; the list must then have no
        // adapter at all, because Cat's only work (5) is friends-only.
        TestApp.idleUntil(() -> cat.findViewById(R.id.nsv_wnr_production).getVisibility() == View.VISIBLE);
        assertNull(((RecyclerView) cat.findViewById(R.id.rc_production)).getAdapter());
    }

    @Test
    public void leavingByTheBackArrowAnswersOk() {
        // The page must both finish and set RESULT_OK by the time the tap returns.
        OtherHomePageActivity activity = other(2);
        TestApp.tap(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void requestsFailingAfterTheProfileIsGoneCrashNothing() throws Exception {
        // While offline every request fails, but the interceptor in Social.offline first waits on
        // the backend's lock.
        Intent intent = new Intent(TestApp.context(), OtherHomePageActivity.class).putExtra("followId", 2);
        Social.offline(backend, () -> {
            // Holding the lock keeps every failure back until the page has been paused, stopped
            // and destroyed, so the failure callbacks run against a destroyed activity.
            synchronized (backend) {
                Robolectric.buildActivity(OtherHomePageActivity.class, intent).setup().pause().stop().destroy();
            }
            // Still inside offline(), with the lock released, settle lets the held failures run.
            TestApp.settle();
        });
        // The crash record must print as an empty list: no failure callback may throw on the
        // destroyed page.
        assertEquals("[]", TestApp.crashes.toString());
    }

    @Test
    public void ownProfileShowsWorksWithViewCountsLikedAndCollected() {
        // the drawer starts it with no extras: the own id is taken
        MyHomePageActivity activity = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
        // With no extras the page loads user 1's own profile; waiting for the nickname ensures
        // that answer has been shown.
        TestApp.idleUntil(() -> "Ann".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));
        // The number comes from user 1's infoQyid, 1001.
        assertEquals("千艺号：1001", ((TextView) activity.findViewById(R.id.tv_qy_code)).getText().toString());
        // Own works show view counts: Ann's work 1 has watchNumber 17. Her liked list holds Bob's
        // work 2, whose one like gives 1|.
        assertEquals("17|", grid(activity, R.id.rc_production));
        assertEquals("1|", grid(activity, R.id.rc_video_like));
        // Ann has no collect rows (the only one is Bob's), so the test waits for that section's
        // view to turn visible instead of reading a grid.
        TestApp.idleUntil(() -> activity.findViewById(R.id.nsv_wnr_collect).getVisibility() == View.VISIBLE);

        ((RecyclerView) activity.findViewById(R.id.rc_production)).getChildAt(0).performClick();
        // The work is opened for a result; the RESULT_OK delivered below comes back under this
        // request code.
        ShadowActivity.IntentForResult work = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(600, work.requestCode);
        assertEquals(OtherVideoActivity.class.getName(), work.intent.getComponent().getClassName());
        assertTrue(work.intent.getBooleanExtra("isSelf", false));
        // back from the work, deleted there: the grid is loaded anew
        backend.table("video").remove(TestApp.row("video", "id", 1));
        // A one-slot array lets the lifecycle callback hand over the activity created after the
        // result; the wait below needs a newly created page, not the old one refilled.
        Activity[] fresh = new Activity[1];
        ((Application) TestApp.context()).registerActivityLifecycleCallbacks(new Created(fresh));
        shadowOf(activity).receiveResult(work.intent, Activity.RESULT_OK, null);
        // The wait ends only when a newly created page shows its works view; with work 1 removed,
        // Ann has no works left.
        TestApp.idleUntil(() -> fresh[0] != null && fresh[0].findViewById(R.id.nsv_wnr_production).getVisibility() == View.VISIBLE);
    }

    @Test
    public void ownBackgroundIsReplacedByAPickedCroppedPicture() throws Exception {
        // The background image opens a source dialog, and the gallery choice starts a pick for a
        // result.
        MyHomePageActivity activity = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
        activity.findViewById(R.id.iv_beijing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A three-byte file in the app's cache serves as the picked picture; only its length is
        // checked at the end.
        File picture = new File(activity.getCacheDir(), "bg.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Receiving the pick must start a crop for a result; its output Uri is read from that
        // intent with UCrop.getOutput.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // the crop screen writes the picture to the output it was given and answers with it
        Files.write(new File(UCrop.getOutput(crop.intent).getPath()).toPath(), new byte[]{1, 2, 3});
        // The crop intent itself goes back as the result data, so the output Uri the page reads is
        // the file just written.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, crop.intent);
        // The success toast shows that the upload and the user update have both finished.
        Social.toast("修改成功");
        // The new infoSkin key must name the three uploaded bytes in the backend's files, and the
        // same key must be in the locally saved user info.
        String key = (String) TestApp.row("user", "loginId", 1).get("infoSkin");
        assertEquals(3, backend.files.get(key).length);
        assertEquals(key, SerializationUtils.getUserInfo(activity).getInfoSkin());
    }

    @Test
    public void ownBackgroundOpensTheCameraWithStorageAndCameraAllowedAndLocationDenied() {
        // Only storage and camera are granted, before the page is built; location stays ungranted,
        // and the camera must still open.
        shadowOf((Application) TestApp.context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MyHomePageActivity activity = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
        TestApp.tap(activity.findViewById(R.id.iv_beijing));
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pictures));
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera is started for a result, so it shows up among result-expecting intents with
        // its own request code.
        assertEquals(212, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
    }

    /** Keeps the activity created last. */
    private static class Created implements Application.ActivityLifecycleCallbacks {
        /**
         * Owned by the test that made it; the test reads slot 0 after delivering a result.
         */
        private final Activity[] created;

        Created(Activity[] created) {
            this.created = created;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            // Overwritten on every creation, so the slot holds the latest activity of any kind the
            // app creates, not only profile pages.
            created[0] = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
