/*
 * Base for asynchronous API calls. Subclasses create up to two NetUtil requests with init and
 * init2; getData1 and getData2 run them on a lazily created single-thread executor, and task wraps
 * the listener so fail and reconnect are posted to the main thread's Handler, while cb itself runs
 * on the worker. shutdown stops both requests and the executor and removes the last posted
 * callback; the static sync methods skip the executor and call listeners directly on the calling
 * thread.
 */
package com.easefun.polyvsdk.live.chat.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接口请求基类：请求在线程池上执行，结果投递到主线程；sync 开头的静态方法在当前线程请求并直接回调
 */
public class NetUtilApi {
    protected ExecutorService executorService;
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whichever thread
     * posts it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /** 最近投递到主线程的回调，关闭时移除 */
    protected Runnable runnable;
    /** 第一个和第二个请求 */
    protected NetUtil netUtil1, netUtil2;

    protected void init(String url, String method, int reconnectCount, boolean doOutput, boolean doInput) {
        netUtil1 = new NetUtil(url, method, reconnectCount, doOutput, doInput);
    }

    protected void init2(String url, String method, int reconnectCount, boolean doOutput, boolean doInput) {
        netUtil2 = new NetUtil(url, method, reconnectCount, doOutput, doInput);
    }

    protected void getData1(NetUtilListener l, NetUtilCallListener cb, int[] failCodes) {
        // init must have run first; with netUtil1 still null the worker would throw when task
        // calls request.
        getData(task(netUtil1, l, cb, failCodes, false));
    }

    protected void getData2(NetUtilListener l, NetUtilCallListener cb, int[] failCodes) {
        getData(task(netUtil2, l, cb, failCodes, false));
    }

    /**
     * 在线程池上执行，线程池已关闭（置空）时重新创建
     */
    protected void getData(Runnable r) {
        // After shutdown nulls the executor the next call builds a new single-thread one, so
        // queued requests run one at a time in submission order.
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.execute(r);
    }

    /**
     * 线程池上执行的请求，失败和重试通知也投递到主线程
     *
     * @param s 是否使用 callOnFailS/callOnSuccessS
     */
    Runnable task(final NetUtil netUtil, final NetUtilListener l, final NetUtilCallListener cb, final int[] failCodes, final boolean s) {
        return new Runnable() {
            @Override
            public void run() {
                // The wrapper handed to request is never null; a null l is handled later, because
                // post skips a null listener and nothing is called on it.
                netUtil.request(new NetUtilListener() {
                    @Override
                    public void fail(String msg, int failType) {
                        // s routes fail and reconnect to the S variants, which a subclass can
                        // override to track a separate pending callback.
                        if (s) {
                            callOnFailS(l, msg, failType);
                        } else {
                            callOnFail(l, msg, failType);
                        }
                    }

                    @Override
                    public void reconnect(final long delaySecond) {
                        NetUtilOnListener on = new NetUtilOnListener() {
                            @Override
                            public void on() {
                                // Runs later on the main thread with the delay captured from this
                                // attempt.
                                l.reconnect(delaySecond);
                            }
                        };
                        if (s) {
                            callOnSuccessS(l, on);
                        } else {
                            callOnSuccess(l, on);
                        }
                    }
                }, cb, failCodes);
            }
        };
    }

    Runnable post(NetUtilListener listener, final NetUtilOnListener on) {
        // A null listener posts nothing and returns null, which callers use to keep the previously
        // tracked runnable.
        if (listener == null) {
            return null;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                on.on();
            }
        };
        handler.post(r);
        return r;
    }

    /**
     * 在主线程执行 on（listener 为 null 时不执行）
     */
    protected void callOnSuccess(NetUtilListener listener, NetUtilOnListener on) {
        Runnable r = post(listener, on);
        if (r != null) {
            // Only the latest posted callback is kept for shutdown to remove.
            runnable = r;
        }
    }

    /**
     * 在主线程回调 listener.fail
     */
    protected void callOnFail(final NetUtilListener listener, final String msg, final int failType) {
        // Failures go through the same post path as success, so they are tracked the same way.
        callOnSuccess(listener, new NetUtilOnListener() {
            @Override
            public void on() {
                listener.fail(msg, failType);
            }
        });
    }

    void callOnSuccessS(NetUtilListener listener, NetUtilOnListener on) {
        // By default the S variants share runnable with the plain path; NetUtilSingleRequestApi
        // overrides them to use runnableS.
        callOnSuccess(listener, on);
    }

    void callOnFailS(NetUtilListener listener, String msg, int failType) {
        callOnFail(listener, msg, failType);
    }

    /**
     * 关闭此类，释放所有线程和资源（不强制）
     */
    public void shutdown() {
        shutdown(false);
    }

    /**
     * @param force 是否强制关闭
     */
    protected void shutdown(boolean force) {
        if (netUtil1 != null) {
            // Both requests share one executor; calling shutdown or shutdownNow on it a second
            // time has no further effect.
            netUtil1.shutdown(executorService, force);
        }
        if (netUtil2 != null) {
            netUtil2.shutdown(executorService, force);
        }
        // With no request ever created the executor is still stopped here.
        if (netUtil1 == null && netUtil2 == null && executorService != null) {
            executorService.shutdownNow();
        }
        // Clearing the fields lets getData create a new executor and requires init before the next
        // request.
        netUtil1 = netUtil2 = null;
        executorService = null;
        // Removes the last queued callback so that result does not reach the UI after shutdown.
        handler.removeCallbacks(runnable);
    }

    /**
     * Touches no instance state and hands the request to netUtilGetListener before returning, so
     * the caller can keep it for shutdown from another thread.
     */
    protected static NetUtil syncInit(String url, String method, int reconnectCount, boolean doOutput, boolean doInput, NetUtilGetListener netUtilGetListener) {
        NetUtil netUtil = new NetUtil(url, method, reconnectCount, doOutput, doInput);
        if (netUtilGetListener != null) {
            netUtilGetListener.get(netUtil);
        }
        return netUtil;
    }

    /**
     * 在当前线程请求第一个请求，直接回调
     */
    protected static void syncGetData1(NetUtilListener l, NetUtilCallListener cb, int[] failCodes, NetUtil netUtil) {
        syncGetData(l, cb, failCodes, netUtil);
    }

    /**
     * 在当前线程请求，直接回调
     */
    protected static void syncGetData(NetUtilListener l, NetUtilCallListener cb, int[] failCodes, NetUtil netUtil) {
        // Blocks for all attempts and retry sleeps; listener calls arrive on this thread, not the
        // main thread.
        netUtil.request(l, cb, failCodes);
    }
}
