/*
 * Provides one countdown for the whole process. creator ignores its type and always returns the
 * same TimeFactory. Its TimeChange posts itself to the main looper once a second and passes the
 * remaining seconds to every registered SecondsListener.
 */
package com.weldatra.paysdk.view.util;

import android.os.Handler;
import android.os.Looper;

import com.weldatra.paysdk.observer.SecondsListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 验证码倒计时：启动后每秒向已注册的监听发送 "59" 到 "0"
 */
public class TimeFactory {
    private static final TimeFactory instance = new TimeFactory();
    private final TimeChange timeChange = new TimeChange();

    /**
     * The type argument is unused, and every call returns the single instance.
     */
    public static TimeFactory creator(int type) {
        return instance;
    }

    public TimeChange getTimeChange() {
        return timeChange;
    }

    public static class TimeChange implements Runnable {
        private final CopyOnWriteArrayList<SecondsListener> listeners = new CopyOnWriteArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Stays -1 until start runs. start resets it to 60, and each run lowers it by one before
         * notifying.
         */
        private int seconds = -1;

        /**
         * 注册监听
         */
        public void register(SecondsListener listener) {
            // addIfAbsent keeps a listener that registers twice from being notified twice per
            // tick.
            listeners.addIfAbsent(listener);
        }

        /**
         * 取消监听
         */
        public void unregister(SecondsListener listener) {
            listeners.remove(listener);
        }

        /**
         * 开始 60 秒倒计时
         */
        public void start() {
            // Removing pending callbacks first means a second start restarts from 60, instead of
            // leaving two chains that tick twice per second.
            handler.removeCallbacks(this);
            seconds = 60;
            handler.postDelayed(this, 1000);
        }

        @Override
        public void run() {
            // Trace: one second after start the first tick gives 59 and the sixtieth gives 0.
            // Since 0 is not above 0, no further tick is posted.
            seconds--;
            // CopyOnWriteArrayList iterates over a snapshot, so a listener can unregister itself
            // inside updateSeconds without breaking this loop.
            for (SecondsListener listener : listeners) {
                listener.updateSeconds(String.valueOf(seconds));
            }
            if (seconds > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    }
}
