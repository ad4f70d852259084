/*
 * Forwards screen-off and screen-on broadcasts to the IntimeToHunt service. Each start intent
 * carries an int extra "on", set to 0 for off and 1 for on; other actions are ignored.
 */
package com.pelravex.shakeitoffonscreen.mainshake;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShakeBroadcast extends BroadcastReceiver {

    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            Intent serviceIntent = new Intent(context, IntimeToHunt.class);
            serviceIntent.putExtra("on",0);
            context.startService(serviceIntent);
        } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            Intent serviceIntent = new Intent(context, IntimeToHunt.class);
            serviceIntent.putExtra("on",1);
            context.startService(serviceIntent);
        }
    }
}
