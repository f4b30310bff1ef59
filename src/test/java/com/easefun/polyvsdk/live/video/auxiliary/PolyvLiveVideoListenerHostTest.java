/*
 * Checks that PolyvLiveVideoListenerHost, called from a worker thread, delivers callbacks by
 * posting them to the main Looper rather than calling them inline. It also checks that
 * clearListener drops a call already posted. Posted work only runs when the test idles the main
 * Looper, which lets it look at the state before and after.
 */
package com.easefun.polyvsdk.live.video.auxiliary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easefun.polyvsdk.live.video.PolyvLiveVideoViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PolyvLiveVideoListenerHostTest {

    @Test
    public void callbacksRunOnTheHandlersThread() throws Exception {
        final PolyvLiveVideoListenerHost host = new PolyvLiveVideoListenerHost(RuntimeEnvironment.getApplication());
        final AtomicReference<String> info = new AtomicReference<>();
        final AtomicBoolean played = new AtomicBoolean();
        host.setOnInfoListener(new PolyvLiveVideoViewListener.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                info.set(what + "," + extra + "," + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        host.setOnVideoPlayListener(new PolyvLiveVideoViewListener.OnVideoPlayListener() {
            @Override
            public void onPlay() {
                played.set(true);
            }
        });
        runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                host.callOnInfoListener(701, 3);
            }
        });
        // The worker has finished, yet the listener has not run: the call was posted, not made.
        assertNull(info.get());
        shadowOf(Looper.getMainLooper()).idle();
        // what and extra arrive unchanged, and the third field is true, so the listener ran on the
        // main thread.
        assertEquals("701,3,true", info.get());

        // a listener cleared before the posted call runs is not called
        runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                host.callOnVideoPlayListener();
            }
        });
        // Cleared after the play call was posted but before the Looper runs it.
        host.clearListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, played.get());
    }

    /**
     * join makes the worker's post complete before the caller goes on, so the assertions do not
     * race the thread.
     */
    private static void runOnOtherThread(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join();
    }
}
