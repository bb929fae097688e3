/*
 * Drives the refund screen for order 2 of the seed, which shows 45.8 with status 0. It checks the
 * reason it needs, the reason and remark held in shopOrderRefund, and the order moving to status
 * 3. Pictures come from the album or the camera. Each goes through uCrop before it is uploaded,
 * and the cropped bytes must equal the source file's bytes held by the backend. The controller is
 * kept in a field so one test can recreate the screen while the camera is in front. Two read-only
 * progress screens are checked on the seeded refund of order 5.
 */
package com.telvefen.qy.ordering;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.RefundActivity;
import com.telvefen.qy.activity.RefundSchedule2Activity;
import com.telvefen.qy.activity.RefundScheduleActivity;
import com.telvefen.qy.backend.Backend;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;

import static com.telvefen.qy.ordering.Shop.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a refund with its reason and pictures, and its progress. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    /**
     * Kept so the camera test can recreate this same screen.
     */
    private ActivityController<RefundActivity> screen;
    private RefundActivity refund;

    /**
     * Waits for the price text, shown with the full-width ￥ sign, as the sign that the order has
     * loaded.
     */
    private RefundActivity open(int orderId) {
        screen = Robolectric.buildActivity(RefundActivity.class, new Intent(TestApp.context(), RefundActivity.class).putExtra("id", orderId)).setup();
        refund = screen.get();
        TestApp.idleUntil(() -> text(refund, R.id.tv_price).equals("￥45.8"));
        return refund;
    }

    /**
     * Reason 1 taps tv_1 in the reason dialog and any other value taps tv_2. The held row is
     * looked up by order 2, so this helper fits only a screen opened on order 2. It also checks
     * that the order is moved to status 3.
     */
    private Map<String, Object> commit(int reason, String remark) {
        refund.findViewById(R.id.rl_why).performClick();
        ShadowDialog.getLatestDialog().findViewById(reason == 1 ? R.id.tv_1 : R.id.tv_2).performClick();
        ((EditText) refund.findViewById(R.id.et_input_why)).setText(remark);
        refund.findViewById(R.id.tv_commit).performClick();
        TestApp.idleUntil(refund::isFinishing);
        Map<String, Object> held = TestApp.row("shopOrderRefund", "orderId", 2);
        // refundReson is the column's name as the backend holds it.
        assertEquals((long) reason, held.get("refundReson"));
        assertEquals(remark, held.get("refundRemark"));
        assertEquals(3L, Shop.status(2));
        return held;
    }

    /** Crops the picture the way the app asks uCrop to, and hands the result back. */
    private void cropped(Intent source, int resultCode, Intent data) {
        // Handing back the picker or camera result must make the screen start UCropActivity. That
        // crop screen is then run, and its own result code and intent are handed back as the crop
        // result.
        shadowOf(refund).receiveResult(source, resultCode, data);
        Intent crop = shadowOf(refund).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(refund).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * The last item of rv_image is the add tile, so count - 1 finds it. The dialog it opens then
     * gets the source chosen, gallery or camera.
     */
    private void addPicture(int source) {
        RecyclerView images = refund.findViewById(R.id.rv_image);
        Shop.row(images, Shop.count(images) - 1).findViewById(R.id.riv_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
    }

    private void assertProof(Backend backend, Map<String, Object> held, File picture) throws Exception {
        String proofs = (String) held.get("userProofUrl");
        // One picture gives a single path with a trailing comma, such as image/a-b/123.jpg
        // followed by a comma.
        assertTrue(proofs, proofs.matches("image/[0-9-]+/[0-9]+\\.jpg,"));
        // The comma is cut off to get the key the upload was stored under.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), backend.files.get(proofs.substring(0, proofs.length() - 1)));
    }

    @Test
    public void aRefundNeedsItsReasonAndIsHeldWithoutPictures() {
        Shop.start();
        open(2);
        // Committing before a reason is picked only shows the toast and leaves the order at status
        // 0.
        refund.findViewById(R.id.tv_commit).performClick();
        TestApp.idleUntil(() -> "请选择退货原因".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0L, Shop.status(2));
        // With no picture the proof column holds an empty string.
        assertEquals("", commit(1, "不想要了").get("userProofUrl"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumPictureIsCroppedUploadedAndHeldWithTheRefund() throws Exception {
        Backend backend = Shop.start();
        open(2);
        addPicture(R.id.tv_gallery);
        Intent pick = shadowOf(refund).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = Shop.picture(refund, "album.png");
        cropped(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Two items: the cropped picture plus the add tile still at the end.
        assertEquals(2, Shop.count(refund.findViewById(R.id.rv_image)));
        assertProof(backend, commit(2, "破损"), picture);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPictureWithThePermissionsIsHeldTooAfterTheScreenWasRecreated() throws Exception {
        Backend backend = Shop.start();
        // With these granted the screen starts the camera at once rather than asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        open(2);
        addPicture(R.id.tv_pictures);
        Intent camera = shadowOf(refund).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the system recreates the screen while the camera app is in front
        refund = screen.recreate().get();
        // The recreated screen loads the order again, so the wait repeats before the photo is
        // written.
        TestApp.idleUntil(() -> text(refund, R.id.tv_price).equals("￥45.8"));
        File picture = Shop.picture(refund, "camera.png");
        // Stands in for the camera by writing the picture to the output URI the screen put in its
        // camera intent.
        try (OutputStream out = refund.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(picture.toPath()));
        }
        // The camera result has no data, so the screen can only find the photo through the URI it
        // kept across recreation.
        cropped(camera, Activity.RESULT_OK, null);
        assertProof(backend, commit(1, "拍错了"), picture);
    }

    @Test
    public void theCameraWithoutPermissionOpensNothing() {
        Shop.start();
        open(2);
        addPicture(R.id.tv_pictures);
        assertTrue(shadowOf(refund).getLastRequestedPermission().requestedPermissions.length > 0);
        // -1 is PackageManager.PERMISSION_DENIED for the camera.
        refund.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("需要同意权限才能使用相机", ShadowToast.getTextOfLatestToast());
        // The permission request is the only activity started; the null after it means no camera
        // was opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(refund).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(refund).getNextStartedActivity());
    }

    @Test
    public void theProgressScreensShowTheRefund() {
        Shop.start();
        // Order 5 has the seeded refund, with reason 2 and 45.8 back.
        RefundScheduleActivity progress = Robolectric.buildActivity(RefundScheduleActivity.class,
                new Intent(TestApp.context(), RefundScheduleActivity.class).putExtra("id", 5)).setup().get();
        TestApp.idleUntil(() -> text(progress, R.id.tv_no).equals("QY0005"));
        assertEquals("￥45.8", text(progress, R.id.tv_price));
        assertEquals("与商家协商一致退款", text(progress, R.id.tv_why));
        assertEquals(1, Shop.count(progress.findViewById(R.id.rc_refund_schedule)));
        RefundSchedule2Activity ticket = Robolectric.buildActivity(RefundSchedule2Activity.class,
                new Intent(TestApp.context(), RefundSchedule2Activity.class).putExtra("price", 88.0)).setup().get();
        assertEquals("￥88.0", text(ticket, R.id.tv_price));
    }
}
