/*
 * Holds each new test's setup until the main looper's queue length has not changed for 150 ms. It
 * checks every 10 ms and gives up after 5 s. pending counts the queued messages by walking the
 * queue's private linked list through reflection.
 */
package com.telvefen.qy;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Before each test's environment is set up, waits (5 s at most) until the last test's background
 * work (OkHttp answers, image loads, uploads) has stopped posting to the main looper. Robolectric
 * then drops what was posted, instead of running it while the next application is being made.
 */
public class QuietBetweenTests implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Looper main = Looper.getMainLooper();
        // Without a main looper there is no earlier test's work to wait for.
        if (main == null) return;
        long end = System.currentTimeMillis() + 5_000;
        long quietSince = System.currentTimeMillis();
        int last = pending(main.getQueue());
        // Example: a count change at 40 ms resets quietSince, so the loop ends no sooner than 190
        // ms. The 5 s end bounds a queue that never settles.
        while (System.currentTimeMillis() - quietSince < 150 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            int now = pending(main.getQueue());
            if (now != last) {
                last = now;
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private static int pending(MessageQueue queue) {
        int count = 0;
        // MessageQueue guards its list with its own monitor, so holding it keeps posting threads
        // from relinking the list during the walk.
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) count++;
        }
        return count;
    }
}
