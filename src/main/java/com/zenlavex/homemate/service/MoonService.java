/*
 * Foreground keep-alive service. onCreate promotes it to the foreground, also starts TempService
 * on API 18 and later, and schedules a wake-up alarm that broadcasts HOMEMATE_REPEATE_ALARM to
 * MoonReceiver every 180 seconds. onStartCommand asks for a sticky restart, and onDestroy starts
 * the service again, so each destroy is followed by a new start request. Binding is not supported.
 */
package com.zenlavex.homemate.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zenlavex.homemate.broadcastreceiver.MoonReceiver;
import com.zenlavex.homemate.util.LogUtil;

import java.util.Calendar;

public class MoonService extends Service {
    private PendingIntent alarmIntent;

    public MoonService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("MoonService", "onCreate()");
        // Uses notification id 1 with an empty Notification; startForeground needs a nonzero id to
        // take effect.
        startForeground(1, new Notification());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.startService(new Intent(this, TempService.class));
        }
        startRepeatingAlarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int starId) {
        LogUtil.d("MoonService", "onStartCommand()");
        //This means that if the service's process is killed while it is started (after returning from onStartCommand(Intent, int, int)),
        // then leave it in the started state but don't retain this delivered intent
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("MoonService", "onDestroy()");
        this.startService(new Intent(this,MoonService.class));
    }

    /**
     * 启动循环闹钟
     */

    private void startRepeatingAlarm() {
        Intent intent = new Intent(MoonService.this, MoonReceiver.class);
        intent.setAction("HOMEMATE_REPEATE_ALARM");
        // Request code 0 with flags 0 returns the existing PendingIntent for an equal intent, and
        // setRepeating below replaces any alarm already set for it, so repeated onCreate calls
        // keep one alarm.
        alarmIntent = PendingIntent.getBroadcast(MoonService.this, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The first fire is 180 s from now, matching the 180000 ms interval, so the broadcasts
        // arrive every 3 minutes starting 3 minutes after onCreate.
        calendar.add(Calendar.SECOND, 180);
        long firstime = calendar.getTimeInMillis();
        AlarmManager alarmManager = (AlarmManager) getSystemService(
                Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstime,
                180000L, alarmIntent);
    }
}
