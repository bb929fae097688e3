/*
 * Shared helpers for the social tests: a JSON seed for the Backend, a builder for seeds with many
 * users, readers that turn RecyclerView rows into "|"-joined text, a toast wait, and two ways to
 * control when replies arrive. rows and items wait through TestApp.idleUntil before reading, so
 * callers can use them right after building a page. offline and refreshAndScroll both rely on the
 * Backend's monitor: a test that synchronizes on the Backend holds back replies or failures until
 * it lets go.
 */
package com.telvefen.qy.social;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.TestApp;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.whs.BaseLoadAdapter;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/** The social tests' seed and view helpers. */
class Social {
    /**
     * Ann (1) and Bob (2) follow each other, Ann follows Cat (3), Dan (4) follows Ann. Bob has a
     * public, a friends-only and a private work; Cat a friends-only one. Bob liked and Cat
     * commented on Ann's work; Bob collected a spot; Ann blacklisted Cat and has QQ bound.
     */
    static final String SEED = "{\"user\": ["
            + "{\"loginId\": 1, \"loginPhone\": \"13800000001\", \"loginPwd\": \"old\", \"infoNickname\": \"Ann\", \"infoIcon\": \"icon/1.jpg\", \"infoSkin\": \"skin/1.jpg\", \"infoSex\": \"男\", \"infoQyid\": 1001, \"balance\": \"345\"},"
            + "{\"loginId\": 2, \"loginPhone\": \"13800000002\", \"infoNickname\": \"Bob\", \"infoIcon\": \"icon/2.jpg\", \"infoSignature\": \"看风景\", \"balance\": \"0\"},"
            + "{\"loginId\": 3, \"loginPhone\": \"13800000003\", \"infoNickname\": \"Cat\", \"infoIcon\": \"icon/3.jpg\"},"
            + "{\"loginId\": 4, \"loginPhone\": \"13800000004\", \"infoNickname\": \"Dan\"}],"
            + "\"follow\": [{\"id\": 1, \"followId\": 1, \"userId\": 2}, {\"id\": 2, \"followId\": 2, \"userId\": 1},"
            + " {\"id\": 3, \"followId\": 1, \"userId\": 3}, {\"id\": 4, \"followId\": 4, \"userId\": 1}],"
            + "\"video\": [{\"id\": 1, \"userId\": 1, \"videoPath\": \"v/1.mp4\", \"coverPath\": \"c/1.jpg\", \"permissions\": 0, \"watchNumber\": 17},"
            + " {\"id\": 2, \"userId\": 2, \"videoPath\": \"v/2.mp4\", \"permissions\": 0, \"watchNumber\": 5},"
            + " {\"id\": 3, \"userId\": 2, \"videoPath\": \"v/3.mp4\", \"permissions\": 1, \"watchNumber\": 6},"
            + " {\"id\": 4, \"userId\": 2, \"videoPath\": \"v/4.mp4\", \"permissions\": 2, \"watchNumber\": 7},"
            + " {\"id\": 5, \"userId\": 3, \"videoPath\": \"v/5.mp4\", \"permissions\": 1, \"watchNumber\": 8}],"
            + "\"like\": [{\"id\": 1, \"videoId\": 1, \"userId\": 2, \"createDate\": \"2026-12-01\"}, {\"id\": 2, \"videoId\": 2, \"userId\": 1}],"
            + "\"comment\": [{\"id\": 1, \"videoId\": 1, \"fromUid\": 3, \"content\": \"好美\", \"createdate\": \"2026-12-02\"},"
            + " {\"id\": 2, \"videoId\": 1, \"fromUid\": 1, \"content\": \"谢谢\"}],"
            + "\"scenic\": [{\"id\": 1, \"scenicName\": \"庐山\", \"pictureCover\": \"s/1.jpg\"}],"
            + "\"collect\": [{\"id\": 1, \"userId\": 2, \"type\": 1, \"recnoId\": 1}],"
            + "\"black\": [{\"id\": 1, \"userId\": 1, \"blackUid\": 3, \"type\": 1}],"
            + "\"bind\": [{\"id\": 1, \"userId\": 1, \"loginType\": \"QQ\", \"identifier\": \"qq-ann\"}, {\"id\": 2, \"userId\": 2, \"loginType\": \"weixin\", \"identifier\": \"wx-bob\"}],"
            + "\"capitals\": [{\"id\": 1, \"userId\": 1, \"type\": 3, \"money\": 12, \"buyName\": \"茶叶\", \"orderUserId\": 2, \"createTime\": \"2026-12-03\"},"
            + " {\"id\": 2, \"userId\": 1, \"type\": 4, \"money\": 5, \"reason\": \"购物抵扣5元\", \"createTime\": \"2026-12-04\"}]}";

    /**
     * A seed of Ann (1) and the users U2 to U(last), each with one row in each table named, its
     * shape given with # for the user's loginId; more adds tables (", \"table\": [...]") or is "".
     */
    static String crowd(int last, String more, String... tableAndRow) {
        // Ann is always user 1, and U2 to U(last) follow her, so any last below 2 yields Ann
        // alone.
        StringBuilder seed = new StringBuilder("{\"user\": [{\"loginId\": 1, \"infoNickname\": \"Ann\"}");
        for (int i = 2; i <= last; i++) seed.append(", {\"loginId\": ").append(i).append(", \"infoNickname\": \"U").append(i).append("\"}");
        // Table names and row shapes come in pairs; each pair closes the array open so far and
        // opens a new one under the table's name.
        for (int t = 0; t < tableAndRow.length; t += 2) {
            seed.append("], \"").append(tableAndRow[t]).append("\": [");
            // Each user from 2 to last gets one row, with # replaced by that loginId; a comma goes
            // before every row but the first.
            for (int i = 2; i <= last; i++) seed.append(i > 2 ? ", " : "").append(tableAndRow[t + 1].replace("#", String.valueOf(i)));
        }
        // Example: crowd(3, "", "follow", "{\"userId\": #}") gives {"user": [Ann, U2, U3],
        // "follow": [{"userId": 2}, {"userId": 3}]}. With no pairs the final ] closes the user
        // array, and more, starting with a comma, adds tables after it.
        return seed + "]" + more + "}";
    }

    /** Shown rows of a list, once it has an adapter and laid them out. */
    static List<View> rows(RecyclerView list) {
        // Both conditions matter: rows are laid out after the adapter is set, so an adapter alone
        // is not enough. A list that never gets a row keeps this wait going.
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        List<View> rows = new ArrayList<>();
        // Only attached children are taken, so rows scrolled out of view are not in the result.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The texts of a list's items (a loading footer left out), each ended by "|". */
    static String items(RecyclerView list) {
        List<View> rows = rows(list);
        // For a BaseLoadAdapter, the data list's size caps the count, which drops a trailing
        // loading-footer row: 2 items plus a footer give 3 children and n = 2. Other adapters use
        // every shown row.
        int n = list.getAdapter() instanceof BaseLoadAdapter ? ((BaseLoadAdapter<?>) list.getAdapter()).getList().size() : rows.size();
        StringBuilder text = new StringBuilder();
        // min covers the case where fewer rows are laid out than the adapter's data holds.
        for (View row : rows.subList(0, Math.min(n, rows.size()))) text.append(text(row));
        return text.toString();
    }


    /** Waits for a toast with this text. */
    static void toast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text that is still
        // the latest already passes.
        TestApp.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Every text under a view, joined by "|". */
    static String text(View view) {
        // A TextView ends the walk for its branch, and EditTexts and Buttons count as TextViews;
        // views that are neither add nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so a row with the texts 1 and 0 yields 1|0|.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Runs the steps with no network: each request they send fails (onFailure) when the stand-in
     * would answer it, so a test holding the stand-in holds the failures too.
     */
    static void offline(Backend backend, Runnable steps) throws Exception {
        // The private client field of HttpUtils.INSTANCE is swapped by reflection for as long as
        // the steps run.
        Field client = HttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        OkHttpClient online = (OkHttpClient) client.get(HttpUtils.INSTANCE);
        // Every call fails with an IOException, but only after taking the backend's lock, so the
        // failure waits while a test holds that lock.
        client.set(HttpUtils.INSTANCE, online.newBuilder().addInterceptor(chain -> {
            synchronized (backend) {
                throw new IOException("no network");
            }
        }).build());
        try {
            steps.run();
        } finally {
            // Restored in finally, so a step that throws never leaves later code offline.
            client.set(HttpUtils.INSTANCE, online);
        }
    }

    /** Pulls a pull-to-refresh list down and scrolls it on while the stand-in holds the reply. */
    static void refreshAndScroll(Backend backend, View pull) throws Exception {
        // TestApp.list finds the list under the given view; its parent must be a
        // SwipeRefreshLayout or the cast fails.
        RecyclerView list = TestApp.list(pull);
        // Pull and scroll both happen while the lock is held, so the refresh reply can only arrive
        // after the scroll; settle then lets it in.
        synchronized (backend) {
            TestApp.pull((SwipeRefreshLayout) list.getParent());
            list.scrollBy(0, 1000);
        }
        TestApp.settle();
    }
}
