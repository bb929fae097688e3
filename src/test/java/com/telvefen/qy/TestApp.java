/*
 * Gives every Robolectric test the same setup and helpers around one local Backend, kept in a
 * static field across tests. A test calls start first: start creates the Backend once, reloads it
 * with that test's seed, clears the crash list and writes the Backend's addresses into the app's
 * preferences, logged out. The other helpers read the Backend's tables, log a seed user in, drive
 * the main looper until a condition holds, and imitate taps, pulls and dropped connections. row
 * and login need start to have run, because backend is null before it.
 */
package com.telvefen.qy;

import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.SerializationUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared test helper: the backend stand-in on a free port with a test's seed, the app pointed
 * at it, a logged-in user where a job needs one, and idling until the screen shows a result.
 */
public class TestApp {
    /**
     * Created on the first start and kept for every later test; only its data is replaced.
     */
    private static Backend backend;
    /** What a background thread (an OkHttp callback) threw and nothing caught since the start: a crash on a device. */
    public static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    /** Starts (once) the stand-in, loads the seed and points the app's base address at it. */
    public static Backend start(String seedJson) {
        try {
            // The IOException is wrapped unchecked so callers need no throws clause. backend then
            // stays null, and the next start tries again.
            if (backend == null) backend = new Backend();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        backend.load(seedJson);
        // The list is cleared before the handler is installed, so each test sees only throws from
        // its own run onward.
        crashes.clear();
        // This replaces the default handler for every thread, so an uncaught throw is collected
        // instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // commit writes synchronously, so the addresses are in place before the test builds any
        // screen.
        context().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("base_api", backend.baseApi()).putString("upload_host", backend.uploadHost()).commit();
        context().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("media_url", backend.mediaUrl()).commit();
        // Every test starts logged out; login puts a user back.
        SerializationUtils.setUserInfo(context(), null);
        return backend;
    }

    /** The record of a table whose field has this value, or null. */
    public static Map<String, Object> row(String table, String field, Object value) {
        for (Map<String, Object> row : backend.table(table)) {
            // Comparing string forms matches across number types: an int argument 8 matches a
            // stored 8L, since both print as "8". The first matching row wins.
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    /** The list inside a view: itself, or the RecyclerView a pull-to-refresh list holds. */
    public static RecyclerView list(View view) {
        // The search is depth-first, and the first RecyclerView in child order wins; the result is
        // null when there is none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in the seed's user with this loginId, as LoginActivity keeps a user. */
    public static UserInfo login(int loginId) {
        for (Map<String, Object> user : backend.table("user")) {
            // The seed row's loginId must be a Number, and the first matching row is used.
            if (((Number) user.get("loginId")).intValue() == loginId) {
                // The row goes through JSON into UserInfo, so only the fields whose names UserInfo
                // declares are kept.
                UserInfo info = new Gson().fromJson(new Gson().toJson(user), UserInfo.class);
                SerializationUtils.setUserInfo(context(), info);
                return info;
            }
        }
        throw new IllegalArgumentException("no user " + loginId);
    }

    /**
     * Runs the main looper, its clock 50 ms on each round, until the condition holds (OkHttp
     * answers on its own threads), 10 s at most.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, not looper time, because the answers come from real
        // threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round moves the looper clock 50 ms, so delayed posts also run; for example, a
            // post delayed 200 ms runs on the fourth round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            // The condition is checked before the timeout, so one that holds on the last round
            // still passes.
            assertTrue("timed out waiting for the screen", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A finger's touch down and up on the view, as a tap reaches it: only a view that shows. */
    public static void tap(View view) {
        assertTrue("the view does not show", view.isShown());
        // Both events are at (1,1) with down time 0 and the up 10 ms later, so the view gets a
        // short press inside its bounds.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling runs the click that the view posts on release.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Cuts the request to this path, which the caller holds in the stand-in's lock, as a lost
     * connection does: its onFailure runs. Idles the main looper until the request goes.
     */
    public static void cut(String path) throws ReflectiveOperationException {
        // Reaches the private client field of HttpUtils by reflection to get the dispatcher that
        // holds the running calls.
        Field client = HttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(HttpUtils.INSTANCE)).dispatcher();
        // Waiting first means the call has left the dispatcher's queue and is running. Any running
        // call whose encoded path ends with the given text then matches.
        idleUntil(() -> calls.runningCalls().stream().anyMatch(call -> call.request().url().encodedPath().endsWith(path)));
        calls.runningCalls().stream().filter(call -> call.request().url().encodedPath().endsWith(path)).forEach(Call::cancel);
    }

    /** A finger's pull on a pull-to-refresh layout: at the release its listener refreshes. */
    public static void pull(SwipeRefreshLayout layout) {
        try {
            // The layout's private listener is called directly on the test thread, so no drag or
            // spinner animation takes place.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets pending requests answer and the main looper run, for checks that nothing more comes. */
    public static void settle() {
        // The condition fails until 500 ms of wall time have passed, so idleUntil keeps stepping
        // the looper and letting threads answer for that long; 500 ms is well under its 10 s
        // limit.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }
}
