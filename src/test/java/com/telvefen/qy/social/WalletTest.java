/*
 * Checks the wallet pages against Social.SEED with Ann logged in (balance 345, two capitals rows):
 * the income and subsidy lists, the commission withdrawal form's own checks, the backend's
 * refusals, and the balance left afterwards. withdraw() fills and submits the form in one step and
 * returns at once, so each test waits for the page to finish or for a toast itself. Accepted
 * withdrawals are read back from the withdraw table and the user row.
 */
package com.telvefen.qy.social;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.CommissionWithdrawalActivity;
import com.telvefen.qy.activity.IncomeDetailsActivity;
import com.telvefen.qy.activity.UseSubsidiaryActivity;
import com.telvefen.qy.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Wallet: income details, subsidy records, commission withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Fresh per test from seed(); read to show that no withdraw row was stored.
     */
    private Backend backend;

    @Before
    public void seed() {
        backend = TestApp.start(Social.SEED);
        TestApp.login(1);
    }

    @Test
    public void incomeAndSubsidyRecordsAreListed() {
        IncomeDetailsActivity income = Robolectric.buildActivity(IncomeDetailsActivity.class).setup().get();
        // Capitals row 1 (type 3, 12 from buyer Bob as orderUserId 2, with its buyName) appears as
        // one sentence naming the buyer's nickname.
        assertTrue(Social.items(income.findViewById(R.id.rc_income)).contains("用户Bob通过您发布的视频成功购买茶叶赚取12元佣金|"));
        UseSubsidiaryActivity subsidy = Robolectric.buildActivity(UseSubsidiaryActivity.class).setup().get();
        // Capitals row 2 (type 4) appears by its reason text.
        assertTrue(Social.items(subsidy.findViewById(R.id.rc_user_subsidiary)).contains("购物抵扣5元|"));

        // Bob has no capitals rows, so his income page must show the empty view instead.
        TestApp.login(2);
        IncomeDetailsActivity none = Robolectric.buildActivity(IncomeDetailsActivity.class).setup().get();
        TestApp.idleUntil(() -> none.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
    }

    /**
     * Submits right after filling the three fields and returns without waiting for any answer.
     */
    private static CommissionWithdrawalActivity withdraw(String account, String name, String amount) {
        CommissionWithdrawalActivity activity = Robolectric.buildActivity(CommissionWithdrawalActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_ali_account)).setText(account);
        ((EditText) activity.findViewById(R.id.tv_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_price)).setText(amount);
        activity.findViewById(R.id.rl_withdrawal).performClick();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aGoodWithdrawalIsHeldAndTakenFromTheBalance() {
        // Balances are read right after submitting: the seed's 345 shows as a total of 345 and 300
        // available.
        CommissionWithdrawalActivity activity = withdraw("ann@pay", "安", "300");
        assertEquals("总余额￥345", text(activity, R.id.tv_total_balance));
        assertEquals("可提现￥300", text(activity, R.id.tv_available_balance));
        // Finishing marks success; the toast is checked after.
        TestApp.idleUntil(activity::isFinishing);
        Social.toast("提现成功");
        Map<String, Object> held = TestApp.row("withdraw", "userId", 1);
        // The amount is stored as a number (300), while the user's balance stays a string: 345
        // minus 300 leaves "45".
        assertEquals(300L, held.get("accounts"));
        assertEquals("ann@pay", held.get("ailpayAccount"));
        assertEquals("安", held.get("realName"));
        assertEquals("45", TestApp.row("user", "loginId", 1).get("balance"));
    }

    @Test
    public void theReopenedPageShowsTheBalanceLeftAfterAWithdrawal() {
        // 200 leaves 145, and the reopened page shows a total of 145 and 100 available, matching
        // 345 and 300 above.
        CommissionWithdrawalActivity activity = withdraw("ann@pay", "安", "200");
        TestApp.idleUntil(activity::isFinishing);
        CommissionWithdrawalActivity again = Robolectric.buildActivity(CommissionWithdrawalActivity.class).setup().get();
        assertEquals("总余额￥145", text(again, R.id.tv_total_balance));
        assertEquals("可提现￥100", text(again, R.id.tv_available_balance));
    }

    @Test
    public void emptyFieldsAndAmountsUnder100AreRefusedBeforeSending() {
        // Each call opens a new page; toast only checks the latest toast, so these checks must run
        // in this order.
        withdraw("", "安", "300");
        Social.toast("请填写你的支付宝账号");
        withdraw("ann@pay", "", "300");
        Social.toast("请填写你的真实姓名");
        withdraw("ann@pay", "安", "");
        Social.toast("请填写提现金额");
        // 99 is one under the 100 minimum that the page's toast names.
        CommissionWithdrawalActivity activity = withdraw("ann@pay", "安", "99");
        Social.toast("最少提现100元");
        // After settling, the last page has not finished and no withdraw row exists, so none of
        // the four submissions reached the backend.
        TestApp.settle();
        assertFalse(activity.isFinishing());
        assertTrue(backend.table("withdraw").isEmpty());
    }

    @Test
    public void moreThanTheBalanceIsRefusedByTheBackend() {
        // 400 is more than the balance of 345: the backend's refusal toast shows and the page
        // stays open.
        CommissionWithdrawalActivity activity = withdraw("ann@pay", "安", "400");
        Social.toast("余额不足");
        assertFalse(activity.isFinishing());
        // an amount past an int is sent, refused, and the page stays
        CommissionWithdrawalActivity huge = withdraw("ann@pay", "安", "99999999999");
        // Settle lets the refusal land before the test checks that nothing changed.
        TestApp.settle();
        assertFalse(huge.isFinishing());
        assertTrue(backend.table("withdraw").isEmpty());
        // The balance is still the seed's string, untouched by either attempt.
        assertEquals("345", TestApp.row("user", "loginId", 1).get("balance"));
    }
}
