package com.welbenor.clientapplication;

import android.os.Looper;

import org.junit.Before;

import java.util.function.BooleanSupplier;

import standin.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the store stand-in, started once per JVM (it sets the host that URL_API reads) and reset to
 * its seed before each test, and a wait that runs the main looper while Volley, OkHttp or Glide answer.
 */
public abstract class WithStore {

    protected static final StoreServer store = StoreServer.start();

    @Before
    public void resetStore() {
        store.reset();
    }

    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
