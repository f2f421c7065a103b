/*
 * Counts up from the given seconds but broadcasts under TimeService.ACTION_TIMES, so a single
 * receiver handles both timers and tells them apart by type 4 versus 2. Ticks run on the main
 * looper from the moment of each start until onDestroy removes them.
 */
package com.prirazo.lxpark.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 停车场订单计时：从 times（已停秒数）开始每秒加一并广播（type=4）。
 * 每次 startService 都以新的 times 重新开始。
 */
public class TimeService2 extends Service {
    private static final int TYPE_PARK = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int seconds;

    /**
     * For example, times 120 broadcasts 120 at start, then 121 one second later.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            sendTimes();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancels any running chain so that restarts do not stack ticks.
        handler.removeCallbacks(tick);
        seconds = intent == null ? 0 : intent.getIntExtra("times", 0);
        sendTimes();
        handler.postDelayed(tick, 1000);
        return START_NOT_STICKY;
    }

    private void sendTimes() {
        Intent intent = new Intent(TimeService.ACTION_TIMES);
        intent.setPackage(getPackageName());
        intent.putExtra("seconds", seconds);
        intent.putExtra("type", TYPE_PARK);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
