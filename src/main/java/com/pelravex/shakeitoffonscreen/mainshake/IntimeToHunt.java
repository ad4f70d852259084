package com.pelravex.shakeitoffonscreen.mainshake;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps a ShakeBroadcast registered for screen on and off (those reach only receivers registered
 * at run time), and stores the "on" extra it forwards in "onoroff" under "kute", where
 * ShakeIntentService.getScreenOnOrOff reads it.
 */
public class IntimeToHunt extends Service {
    private ShakeBroadcast shakeBroadcast;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        shakeBroadcast = new ShakeBroadcast();
        registerReceiver(shakeBroadcast, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("on")) {
            getSharedPreferences("onoroff", Context.MODE_PRIVATE).edit().putInt("kute", intent.getIntExtra("on", 1)).commit();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(shakeBroadcast);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
