/*
 * Exercises the points lucky draw against the Mall seed, where only prize 2 has stock left. open()
 * restarts the backend, logs a user in and waits for the nine grid cells. draw() taps position 4,
 * the cell that starts a draw. Assertions read the dialog shown and the user, prize and drawLog
 * rows that a draw writes.
 */
package com.telvefen.qy.mall;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.IntegralDrawActivity;
import com.telvefen.qy.activity.MyPrizeActivity;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.ui.UnWinningDialog;
import com.telvefen.qy.ui.WinningDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 9: the lucky draw. */
@RunWith(RobolectricTestRunner.class)
public class LuckyDrawTest {
    private Backend backend;

    private IntegralDrawActivity open(int user) {
        backend = Mall.start("");
        TestApp.login(user);
        IntegralDrawActivity activity = Mall.open(IntegralDrawActivity.class, new Intent());
        TestApp.idleUntil(() -> Mall.count(activity.findViewById(R.id.rc_lucky_draw)) == 9);
        return activity;
    }

    private static String cell(IntegralDrawActivity activity, int i) {
        return ((TextView) Mall.row(activity.findViewById(R.id.rc_lucky_draw), i).findViewById(R.id.tv_name)).getText().toString();
    }

    private static void draw(IntegralDrawActivity activity) {
        Mall.row(activity.findViewById(R.id.rc_lucky_draw), 4).performClick();
    }

    @Test
    public void aDrawSpendsPointsAndShowsTheWinningThenTheLosingDialog() {
        IntegralDrawActivity activity = open(1);
        // User 1 starts with 100 points, and the ticker shows a seeded drawLog text.
        assertEquals("100", ((TextView) activity.findViewById(R.id.tv_integral)).getText().toString());
        TestApp.idleUntil(() -> ((TextView) ((TextSwitcher) activity.findViewById(R.id.text)).getCurrentView()).getText().length() > 0);
        assertEquals("恭喜 山水 抽中 桔", ((TextView) ((TextSwitcher) activity.findViewById(R.id.text)).getCurrentView()).getText().toString());
        assertEquals("桔", cell(activity, 1));
        assertEquals("谢谢参与", cell(activity, 3));
        assertEquals("积分", cell(activity, 8));
        // Only prize 2 has stock, so the first draw wins it. Points fall from 100 to 80 and its
        // goodsNum from 1 to 0. The new log, carrying the winner's nickname, is expected first in
        // the table.
        draw(activity);
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WinningDialog);
        assertEquals(80L, TestApp.row("user", "loginId", 1).get("infoIntegral"));
        assertEquals(0L, TestApp.row("prize", "id", 2).get("goodsNum"));
        assertEquals("恭喜 Ann 抽中 桔", backend.table("drawLog").get(0).get("luckDrawExplain"));
        ShadowDialog.getLatestDialog().dismiss();
        // With no stock left the second draw loses and costs another 20 points. The seeded log ids
        // are 1 and 2, so this draw's log is id 4, with luckDrawId 0.
        draw(activity);
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UnWinningDialog);
        assertEquals(60L, TestApp.row("user", "loginId", 1).get("infoIntegral"));
        assertEquals(0L, TestApp.row("drawLog", "id", 4).get("luckDrawId"));
    }

    private static String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void aSecondTapDrawsNothingUntilTheSpinEndsAndAPrizeOnNoCellIsTheOneShown() {
        IntegralDrawActivity activity = open(1);
        // Prize 7 has stock 1 but no cell on the grid.
        java.util.Map<String, Object> seventh = new java.util.LinkedHashMap<>();
        seventh.put("id", 7L);
        seventh.put("goodsId", 17L);
        seventh.put("luckDrawName", "茶具");
        seventh.put("goodsNum", 1L);
        backend.table("prize").add(seventh);
        View draw = Mall.row(activity.findViewById(R.id.rc_lucky_draw), 4);
        // Both taps happen while this thread holds the backend's monitor, before the first draw
        // has finished, so the second tap must start nothing.
        synchronized (backend) {
            TestApp.tap(draw);
            TestApp.tap(draw);
        }
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WinningDialog);
        Dialog won = ShadowDialog.getLatestDialog();
        assertEquals("桔", title());
        TestApp.settle();
        // One charge of 20 and one new log (two seeded plus one) show that only one draw ran.
        assertEquals(80L, TestApp.row("user", "loginId", 1).get("infoIntegral"));
        assertEquals(3, backend.table("drawLog").size());
        won.dismiss();
        TestApp.tap(draw);
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != won);
        // The third draw can only win prize 7, and the dialog shows its name even though no cell
        // shows it.
        assertEquals("茶具", title());
    }

    @Test
    public void myPrizesListTheWonPrizeFirstPageByPage() {
        IntegralDrawActivity activity = open(1);
        // Ten logs of prize 1 for user 1, plus the draw below, make eleven won prizes, more than
        // one page.
        for (long id = 10; id < 20; id++) {
            java.util.Map<String, Object> log = new java.util.LinkedHashMap<>();
            log.put("id", id);
            log.put("creatorId", 1L);
            log.put("luckDrawId", 1L);
            backend.table("drawLog").add(log);
        }
        TestApp.row("prize", "id", 2).put("endTime", "2027-01-31");
        draw(activity);
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WinningDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_my_prize).performClick();
        MyPrizeActivity prizes = Mall.open(MyPrizeActivity.class, Mall.started(activity, MyPrizeActivity.class));
        // The first load gives 11 rows. The won prize comes first, with its expiry text and a use
        // button.
        TestApp.idleUntil(() -> Mall.count(prizes.findViewById(R.id.rc_my_prize)) == 11);
        assertEquals(Arrays.asList("桔", "将于 2027-01-31 过期", "使用"), Mall.texts(Mall.row(prizes.findViewById(R.id.rc_my_prize), 0)));
        // Laying out up to row 10 asks for the next page, which raises the count to 12 and puts
        // the added prize 茶 at row 10.
        Mall.row(prizes.findViewById(R.id.rc_my_prize), 10);
        TestApp.idleUntil(() -> Mall.count(prizes.findViewById(R.id.rc_my_prize)) == 12);
        assertEquals("茶", ((TextView) Mall.row(prizes.findViewById(R.id.rc_my_prize), 10).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void tooFewPointsDrawNothingAndSpendNothing() {
        // User 2 has 10 points, less than the 20 a draw costs. So no dialog opens, and the points,
        // the prize stock and the two seeded logs stay as they were.
        IntegralDrawActivity activity = open(2);
        draw(activity);
        TestApp.settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(10L, TestApp.row("user", "loginId", 2).get("infoIntegral"));
        assertEquals(1L, TestApp.row("prize", "id", 2).get("goodsNum"));
        assertEquals(2, backend.table("drawLog").size());
    }
}
