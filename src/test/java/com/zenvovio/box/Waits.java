/*
 * Polls a condition while draining the main looper, so answers posted back to it are handled
 * between checks; the test fails after ten seconds.
 */
package com.zenvovio.box;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until the answers the app waits for have arrived. */
public final class Waits {
    private Waits() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // A short real-time sleep spaces out the polls instead of busy-spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
