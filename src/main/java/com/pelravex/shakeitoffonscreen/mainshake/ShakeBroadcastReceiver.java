/*
 * Starts ShakeIntentService from a broadcast, gated by the flag MainShake writes to the "lock"
 * file under "key". After BOOT_COMPLETED it starts only when the flag is 0, and for the
 * "NeverKill" action (matched ignoring case) only when it is 1.
 */
package com.pelravex.shakeitoffonscreen.mainshake;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ShakeBroadcastReceiver extends BroadcastReceiver {
    SharedPreferences spLock;

    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {
        spLock = context.getSharedPreferences("lock", Context.MODE_PRIVATE);
        int lock = spLock.getInt("key", 0);
        if (intent != null && "android.intent.action.BOOT_COMPLETED".equals(intent.getAction())&&lock==0) {
            context.startService(new Intent(context, ShakeIntentService.class));
        }
        if (intent != null && "NeverKill".equalsIgnoreCase(intent.getAction())&&lock==1) {
            context.startService(new Intent(context, ShakeIntentService.class));
        }
    }
}
