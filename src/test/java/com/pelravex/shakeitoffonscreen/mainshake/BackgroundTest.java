/*
 * Robolectric tests for the work done off screen: ShakeIntentService reacting to one accelerometer
 * reading, the screen on/off relay through ShakeBroadcast and IntimeToHunt, ShakeBroadcastReceiver
 * starting the service, and the manifest entry of AdminReceiver. Each test first sets its inputs
 * as int preferences ("onoroff"/"kute", "lock"/"key", "unLock"/"key" and the vibrate and sound
 * files). It then drives the service and checks the shadow system services. setUp supplies an
 * accelerometer and a known sound, so the service has a sensor to register with and a sound to
 * play.
 */
package com.pelravex.shakeitoffonscreen.mainshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private Application app;
    private ShadowSensorManager sensors;
    /**
     * Filled by the create listener in setUp with each MediaPlayer made during a test, so a test
     * can count the players and check that the sound is playing.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Without an accelerometer in the shadow sensor manager, the service would have no sensor
        // to listen to.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Registers this raw resource URI with a 1000 ms duration, so the shadow player can
        // prepare and play a data source with that URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://"
                + app.getPackageName() + "/" + R.raw.fbmngrpulldownrfsh)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
    }

    /**
     * Writes one int with commit, so the value is stored before the service reads it.
     */
    private void store(String file, String key, int value) {
        app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /**
     * Marks AdminReceiver active in the shadow policy manager. A lock needs this, and tests that
     * skip it expect no lock.
     */
    private void makeAdminActive() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
    }

    /** Starts the service and feeds its registered listener one accelerometer reading of this size. */
    private void startServiceAndShake(float magnitude) {
        // create runs onCreate, and startCommand(0, 1) runs onStartCommand with no flags and start
        // id 1; after that the listener is registered.
        ShakeIntentService service = Robolectric.buildService(ShakeIntentService.class).create().startCommand(0, 1).get();
        // The service also registers a null listener first, which the shadow's own event fan-out
        // can't copy, so the registered listener is taken from the service.
        SensorEventListener listener = ReflectionHelpers.getField(service, "mSensorListener");
        // Checks that the listener taken by reflection is the one the sensor manager holds, so the
        // reading below reaches live code.
        assertTrue(sensors.hasListener(listener));
        // Values are x, y and z, so the reading's length equals magnitude; 30 is about three times
        // gravity.
        listener.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0, 0, magnitude}).build());
        // Advances the main looper by one second, so any work the service posted runs before the
        // assertions.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Shows whether the lock took effect, read through KeyguardManager.
     */
    private boolean keyguardLocked() {
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    /**
     * With the screen on, lock, vibrate and sound set to 1 and the admin active, a reading of 30
     * must lock, vibrate for 100 ms and start exactly one player that is playing.
     */
    @Test
    public void shakeWithScreenOnLocksWithSoundAndVibration() {
        store("onoroff", "kute", 1);
        store("lock", "key", 1);
        store(MainShakeActivity.VIBRATE, MainShakeActivity.VIBRATE_STATUS, 1);
        store(MainShakeActivity.SOUND, MainShakeActivity.SOUND_STATUS, 1);
        makeAdminActive();

        startServiceAndShake(30);

        assertTrue(keyguardLocked());
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }

    /**
     * Two cases in one test. First, a strong reading of 30 without admin rights must not lock.
     * Then, with admin rights, a reading of gravity plus 1 (about 10.81) must stay under the
     * threshold used when no progress value is stored.
     */
    @Test
    public void noLockWithoutActiveAdminOrBelowThreshold() {
        store("onoroff", "kute", 1);
        store("lock", "key", 1);
        startServiceAndShake(30);
        assertFalse(keyguardLocked());

        makeAdminActive();
        // A new service is built here, so this reading goes to a fresh listener.
        startServiceAndShake(SensorManager.GRAVITY_EARTH + 1);
        assertFalse(keyguardLocked());
    }

    /**
     * With the screen off (kute 0) and unlock set, a shake takes a wake lock instead of locking.
     */
    @Test
    public void shakeWithScreenOffAndUnlockAcquiresWakeLock() {
        store("onoroff", "kute", 0);
        store("lock", "key", 1);
        store("unLock", "key", 1);
        startServiceAndShake(30);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(keyguardLocked());
        // The wake lock only wakes the screen; it is not held on for good.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * A second onStartCommand on the same service must either keep the same listener or unregister
     * the first one, so repeated starts leave no stale listener receiving readings.
     */
    @Test
    public void anotherStartLeavesNoEarlierSensorListenerRegistered() {
        ServiceController<ShakeIntentService> controller = Robolectric.buildService(ShakeIntentService.class).create().startCommand(0, 1);
        SensorEventListener first = ReflectionHelpers.getField(controller.get(), "mSensorListener");
        controller.startCommand(0, 2);
        SensorEventListener current = ReflectionHelpers.getField(controller.get(), "mSensorListener");
        assertTrue(current == first || !sensors.hasListener(first));
    }

    /**
     * Follows the relay for screen off and then screen on. ShakeBroadcast starts IntimeToHunt with
     * "on" set to 0 or 1, and that service's onStartCommand stores the value under
     * "onoroff"/"kute". The ShakeIntentService created earlier then reads the value back.
     */
    @Test
    public void screenStateReachesTheService() {
        ShakeIntentService service = Robolectric.buildService(ShakeIntentService.class).create().get();
        ShadowApplication shadowApp = shadowOf(app);
        // Paired by index with actions: off maps to 0 and on maps to 1.
        int[] expected = {0, 1};
        String[] actions = {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};
        for (int i = 0; i < 2; i++) {
            new ShakeBroadcast().onReceive(app, new Intent(actions[i]));
            Intent started = shadowApp.getNextStartedService();
            assertEquals(IntimeToHunt.class.getName(), started.getComponent().getClassName());
            assertEquals(expected[i], started.getIntExtra("on", -1));
            // The started intent is handed to a real IntimeToHunt, so the service reads the stored
            // preference rather than the intent.
            Robolectric.buildService(IntimeToHunt.class, started).create().startCommand(0, 1);
            assertEquals(expected[i], service.getScreenOnOrOff());
        }

        // IntimeToHunt.onCreate registers a ShakeBroadcast at run time; this loop looks for one
        // registered with both screen actions.
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : shadowApp.getRegisteredReceivers()) {
            registered |= wrapper.getBroadcastReceiver() instanceof ShakeBroadcast
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_ON)
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(registered);
    }

    /**
     * Pins the receiver's rule. At boot it starts ShakeIntentService when "lock" is 0 and starts
     * nothing when it is 1, while the "NeverKill" action starts the service even with lock 1.
     */
    @Test
    public void bootAndNeverKillStartTheServiceByLockFlag() {
        ShadowApplication shadowApp = shadowOf(app);
        ShakeBroadcastReceiver receiver = new ShakeBroadcastReceiver();

        store("lock", "key", 0);
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ShakeIntentService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        store("lock", "key", 1);
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowApp.getNextStartedService());
        receiver.onReceive(app, new Intent("NeverKill"));
        assertEquals(ShakeIntentService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    /**
     * Reads AdminReceiver's manifest entry with its meta-data, as the system would, and checks
     * that its policies include force lock, which lockNow needs.
     */
    @Test
    public void manifestDeclaresAdminReceiverAsForceLockDeviceAdmin() throws Exception {
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = app.getPackageManager().getReceiverInfo(
                new ComponentName(app, AdminReceiver.class), PackageManager.GET_META_DATA);
        // DeviceAdminInfo refuses a receiver without BIND_DEVICE_ADMIN or its policies xml.
        DeviceAdminInfo info = new DeviceAdminInfo(app, resolve);
        assertTrue(info.usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
    }
}
