/*
 * Polls a local player service for how much media it has downloaded and reports changes. start
 * derives a state URL from a loopback play URL and launches a background thread that fetches it
 * repeatedly, reads downloadedDuration and, when the value differs from the last one, posts it
 * through a Handler so the listener runs on the chosen Looper. stop clears the loop flag and
 * interrupts the thread, and getDownloadDuration returns the last value seen. The loop flag, state
 * URL and last duration are shared between the caller's thread and the poller thread.
 */
package com.letv.pp.func;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.letv.pp.listener.CdeStateListener;

import org.json.JSONObject;

/**
 * CDE 状态帮助类，用于获取 CDE 已经缓存的播放时长
 * 
 * 注意：状态获取是异步的，结果通过 {@link CdeStateListener} 回调
 */
public class CdeStateHelper {

    private static final String TAG = "CdeStateHelper";
    private final CdeStateListener mListener;
    private final StateHandler mStateHandler;
    /** 发送消息 MSG_STATE_CHANGE */
    private static final int MSG_STATE_CHANGE = 1;
    private boolean mIsLooper;
    private Thread mStateThread;
    private long mSleepTime = 1000;
    private String mStateUrl;
    private long mLastDuration;

    /**
     * 结果通过 {@link CdeStateListener#onDownloadDurationChange} 回调
     * 
     * @param listener
     * @param looper
     *            如果 looper 为 null，结果的回调会在构造时所在线程的 Looper 中
     * 
     * **/
    public CdeStateHelper(CdeStateListener listener, Looper looper) {
        mListener = listener;
        // Looper.myLooper() returns null on a thread without a Looper, so building this without a
        // looper argument requires the current thread to have one.
        mStateHandler = new StateHandler(looper != null ? looper : Looper.myLooper());
    }

    public boolean start(String playUrl) {
        return start(playUrl, mSleepTime);
    }

    /** sleepTime 不能小于 0.5 秒 */
    public boolean start(String playUrl, long sleepTime) {
        if (!TextUtils.isEmpty(playUrl) && playUrl.startsWith("http://127.0.0.1")) {
            mStateUrl = playUrl.replace("/play?", "/state/play?");
            mStateUrl += "&cde=1&simple=1&maxDuration=1000";
            // Values under 500 ms are ignored and the previous interval is kept; an accepted value
            // also applies to later calls of start(playUrl).
            if (sleepTime >= 500) {
                mSleepTime = sleepTime;
            }
            // Only one poller runs at a time; further calls return false until stop clears the
            // thread reference.
            if (mStateThread != null) {
                LogTool.e(TAG, "start. thread already running, play url(%s)", playUrl);
                return false;
            }
            mIsLooper = true;
            mStateThread = new Thread() {

                @Override
                public void run() {
                    LogTool.i(TAG, "start. thread run, state url(%s)", mStateUrl);
                    doGetStateHandle();
                    LogTool.i(TAG, "start. thread end, state url(%s)", mStateUrl);
                    // A stopped thread that a newer start has replaced must not clear the URL the
                    // newer thread is polling, so only the current thread resets it.
                    if (mStateThread == this) {
                        mStateUrl = "";
                    }
                }

            };
            try {
                mStateThread.start();
                return true;
            } catch (Exception e) {
                LogTool.e(TAG, "start. " + e.toString());
            }
        } else {
            LogTool.e(TAG, "start. state url(null), play url(%s)", playUrl);
            mStateUrl = null;
        }
        return false;
    }

    public boolean stop() {
        if (mStateThread == null) {
            return false;
        }
        // Clearing the flag ends the loop at its next check, and the interrupt breaks out of a
        // pending sleep.
        mIsLooper = false;
        try {
            mStateThread.interrupt();
        } catch (Exception e) {

        }
        // Dropping the reference lets start launch a new thread at once, even while the old one is
        // still finishing.
        mStateThread = null;
        return true;
    }

    public long getDownloadDuration() {
        return mLastDuration;
    }

    private void doGetStateHandle() {
        // Empty responses and unparseable JSON share one counter; five failures in a row end the
        // thread, and any successful parse resets it to zero.
        int retryLimit = 5;
        int failCount = 0;
        while (mIsLooper) {
            String result = Func.doHttpGet(mStateUrl, true, 5, 5);
            if (TextUtils.isEmpty(result)) {
                failCount++;
                if (failCount >= retryLimit) {
                    LogTool.e(TAG, "doGetStateHandle. http failed count(%s)", failCount);
                    return;
                }
            } else {
                try {
                    JSONObject data = new JSONObject(result);
                    data = data.getJSONObject("data");
                    // getInt converts the JSON number to an int; when the value equals the last
                    // one nothing is sent, so the listener hears only changes.
                    int duration = data.getInt("downloadedDuration");
                    if (mLastDuration != duration) {
                        mLastDuration = duration;
                        // Rechecking the flag avoids posting after stop, though a message already
                        // queued can still be delivered.
                        if (mListener != null && mIsLooper) {
                            // The duration travels in arg1 and reaches the listener on the
                            // Handler's Looper thread, not on this polling thread.
                            mStateHandler.sendMessage(mStateHandler.obtainMessage(MSG_STATE_CHANGE, duration, 0));
                        }
                    }
                    failCount = 0;
                } catch (Exception e) {
                    failCount++;
                    if (failCount >= retryLimit) {
                        LogTool.e(TAG, "doGetStateHandle. json failed count(%s)", failCount);
                        return;
                    }
                }
            }
            try {
                Thread.sleep(mSleepTime);
            } catch (InterruptedException e) {
                // An interrupt from stop ends polling at once instead of waiting for the next flag
                // check.
                break;
            }
        }
    }

    private class StateHandler extends Handler {

        public StateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_STATE_CHANGE && mListener != null) {
                mListener.onDownloadDurationChange(msg.arg1);
            }
        }
    }

}
