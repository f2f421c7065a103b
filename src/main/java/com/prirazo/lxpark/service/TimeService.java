/*
 * Drives an order timer with a Handler on the main looper. Each start cancels the pending tick,
 * reloads the counter and its direction from the intent, broadcasts the value at once and then
 * ticks every second until the service is destroyed. TimeService2 broadcasts under the same
 * action, so a receiver tells the two apart by the type extra.
 */
package com.prirazo.lxpark.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 路边停车订单计时：每秒广播一次当前秒数（type=2）。
 * parktype 3（预付）为倒计时，到 0 后继续减（页面按绝对值显示超时时长）；其余为正计时。
 * 每次 startService 都以新的 times 重新开始。
 */
public class TimeService extends Service {
    public static final String ACTION_TIMES = "com.zbtpark.parkingpay.times.acition";
    private static final int TYPE_ROAD = 2;
    private static final int PARKTYPE_PREPAID = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int seconds;
    private boolean countDown;

    /**
     * For example, times 2 with parktype 3 broadcasts 2 at start, then 1, 0, -1; any other
     * parktype gives 2, 3, 4.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds += countDown ? -1 : 1;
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
        // Without this, a second start would leave two chains running and the count would move by
        // two each second.
        handler.removeCallbacks(tick);
        seconds = intent == null ? 0 : intent.getIntExtra("times", 0);
        countDown = intent != null && intent.getIntExtra("parktype", 0) == PARKTYPE_PREPAID;
        sendTimes();
        handler.postDelayed(tick, 1000);
        return START_NOT_STICKY;
    }

    private void sendTimes() {
        Intent intent = new Intent(ACTION_TIMES);
        intent.setPackage(getPackageName());
        intent.putExtra("seconds", seconds);
        intent.putExtra("type", TYPE_ROAD);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
