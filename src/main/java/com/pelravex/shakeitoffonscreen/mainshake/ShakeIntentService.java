/*
 * Runs as a sticky background service that watches the accelerometer and, when a shake passes a
 * threshold set by a saved sensitivity value, either locks the device through the device policy
 * manager or briefly wakes the screen. onCreate prepares the policy manager and admin component,
 * onStartCommand resets the acceleration state and registers ShakeListener, and the listener reads
 * the preferences on every event to choose an action. The acceleration fields are shared between
 * onStartCommand, which resets them, and the listener, which updates them.
 */
package com.pelravex.shakeitoffonscreen.mainshake;

import android.annotation.SuppressLint;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

public class ShakeIntentService extends Service {
    /**
     * Smoothed sum of recent changes in acceleration magnitude, compared against the shake
     * threshold; mAccelCurrent and mAccelLast hold the two latest magnitudes.
     */
    private float mAccel;
    private float mAccelCurrent;
    private float mAccelLast;
    private int extrasOn = 0;
    private int extrasOff;
    private DevicePolicyManager mDevicePolicyManager;
    /**
     * Identifies AdminReceiver; the listener checks isAdminActive against it before any lock is
     * scheduled.
     */
    private ComponentName mTenThanhPhan;
    private PowerManager.WakeLock wakeLock;
    private SensorEventListener mSensorListener;
    private Vibrator vibrator;
    private SensorManager mSensorManager;
    @Override
    public void onCreate() {
        super.onCreate();

        mDevicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
        mTenThanhPhan = new ComponentName(this, AdminReceiver.class);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // When the intent or its extras are missing, the exception is swallowed and both fields
        // keep their earlier values.
        try {
            extrasOff = intent.getExtras().getInt("off");
            extrasOn = intent.getExtras().getInt("on");
        } catch (Exception ignored) {

        }

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // Both magnitudes start at standard gravity, so a device at rest gives a delta near zero
        // on the first event instead of a false spike.
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        // A later start keeps the listener already registered instead of adding another.
        if (mSensorListener == null) {
            mSensorListener = new ShakeListener();
        }
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }



    public int getProgress() {
        // Falls back to 40 when no sensitivity has been saved.
        return getSharedPreferences("progress", Context.MODE_PRIVATE).getInt("key", 40);
    }

    public int getScreenOnOrOff() {
        // The lock, unlock and screen flags below all count as enabled only when equal to 1.
        return getSharedPreferences("onoroff", Context.MODE_PRIVATE).getInt("kute", 1);
    }

    public int getUnLock() {
        return getSharedPreferences("unLock", Context.MODE_PRIVATE).getInt("key", 0);
    }

    public int getLock() {
        return getSharedPreferences("lock", Context.MODE_PRIVATE).getInt("key", 0);
    }

    class ShakeListener implements SensorEventListener {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @SuppressLint("Wakelock")
        public void onSensorChanged(SensorEvent se) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            mAccelLast = mAccelCurrent;
            // Magnitude of the acceleration vector, about 9.81 for a device lying still.
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;
            // Keeps 90% of the previous value and adds the new change, so repeated jolts build up:
            // deltas of 2 and then 2 give 2 and then 3.8.
            mAccel = mAccel * 0.9f + delta;

            Log.w("ShakeIntentService", mAccel + "");
            // Higher sensitivity progress lowers the shake threshold
            if (mAccel > (1 - getProgress() / 100f) * 5) {
                    boolean isAdmin = mDevicePolicyManager.isAdminActive(mTenThanhPhan);
                    // The lock branch needs both flags; if admin is not active, the shake does
                    // nothing, and the wake branch runs only when the lock condition fails.
                    if (getScreenOnOrOff() == 1 && getLock() == 1) {
                        if (isAdmin) {
                            // The feedback lock runs after 500 ms and a plain second lockNow after
                            // 900 ms, both posted on a Handler for the current thread's looper.
                            new Handler().postDelayed(new LockWithFeedbackRunnable(), 500);
                            new Handler().postDelayed(new LockRunnable(), 900);
                        }
                    } else if (getUnLock() == 1) {
                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on.
                        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My wakelook");
                        // Held only long enough to wake the screen, which then times out as usual.
                        wakeLock.acquire(10 * 1000L);
                    }
            }


        }

        /**
         * Calls lockNow with no feedback; any exception, such as when admin rights are absent, is
         * shown as a toast.
         */
        class LockRunnable implements Runnable {

            @Override
            public void run() {
                //Lock
                try {
                    mDevicePolicyManager.lockNow();
                } catch (Exception ex) {
                    Toast.makeText(ShakeIntentService.this, "Need the admin registration !", Toast.LENGTH_SHORT).show();
                }
            }
        }

        class LockWithFeedbackRunnable implements Runnable {

            @Override
            public void run() {
                //Lock
                try {
                    mDevicePolicyManager.lockNow();
                    // The sound plays only when the saved status equals 1, and the player releases
                    // itself when playback completes.
                    int sound = getSharedPreferences(MainShakeActivity.SOUND, Context.MODE_PRIVATE).getInt(MainShakeActivity.SOUND_STATUS, 0);
                    if (sound == 1) {
                        MediaPlayer player = MediaPlayer.create(getApplicationContext(), R.raw.fbmngrpulldownrfsh);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        player.start();
                    }
                    int vibrate_preference = getSharedPreferences(MainShakeActivity.VIBRATE, Context.MODE_PRIVATE).getInt(MainShakeActivity.VIBRATE_STATUS, 0);
                    if (vibrate_preference == 1) {
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // A short 100 ms pulse, given only when the vibrate status equals 1.
                        vibrator.vibrate(100);
                    }
                } catch (Exception ex) {
                    Toast.makeText(ShakeIntentService.this, "Need the admin registration !", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
