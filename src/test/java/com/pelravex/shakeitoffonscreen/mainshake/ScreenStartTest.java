/*
 * Checks that both screens restore their controls from preferences when started and then start the
 * two background services. savePreferences seeds the "lock", "unLock", "progress", vibrate and
 * sound files before each test. One shared assertion helper then checks both screens against those
 * values.
 */
package com.pelravex.shakeitoffonscreen.mainshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenStartTest {

    @Before
    public void savePreferences() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putInt("key", 1).commit();
        context.getSharedPreferences("unLock", Context.MODE_PRIVATE).edit().putInt("key", 0).commit();
        // A stored 55 must show as progress 60 with the medium label, the reverse of
        // ScreenActionsTest, where progress 50 stores 55.
        context.getSharedPreferences("progress", Context.MODE_PRIVATE).edit().putInt("key", 55).commit();
        context.getSharedPreferences(MainShakeActivity.VIBRATE, Context.MODE_PRIVATE).edit().putInt(MainShakeActivity.VIBRATE_STATUS, 1).commit();
        context.getSharedPreferences(MainShakeActivity.SOUND, Context.MODE_PRIVATE).edit().putInt(MainShakeActivity.SOUND_STATUS, 0).commit();
    }

    /**
     * Started services are dequeued in start order, so ShakeIntentService must be started before
     * IntimeToHunt. The lock toggle must be on and unlock off, as seeded.
     */
    private void assertRestoredAndServicesStarted(Activity activity) {
        assertEquals(activity.getString(R.string.enableShakeToLock), ((TextView) activity.findViewById(R.id.enableShakeToLock)).getText().toString());
        assertTrue(((ToggleButton) activity.findViewById(R.id.switchLock)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.switchUnlock)).isChecked());
        assertEquals(60, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        assertEquals(activity.getString(R.string.medium), ((TextView) activity.findViewById(R.id.tvSensor)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkVibrate)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkSound)).isChecked());
        assertEquals(ShakeIntentService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(IntimeToHunt.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void mainShakeActivityStartsWithSavedSettings() {
        assertRestoredAndServicesStarted(Robolectric.buildActivity(MainShakeActivity.class).setup().get());
    }

    @Test
    public void mainShakeStartsWithSavedSettingsAndToolbarAsActionBar() {
        MainShake activity = Robolectric.buildActivity(MainShake.class).setup().get();
        assertRestoredAndServicesStarted(activity);
        // MainShake also installs its toolbar as the support action bar, so both show the app
        // name.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
    }
}
