/*
 * Robolectric tests for the user actions on the two settings screens, MainShakeActivity and
 * MainShake. Most tests loop over SCREENS, so both screens must behave alike. A test clicks a view
 * or menu item and lets the main looper run. It then reads the results from shadows (the latest
 * toast and dialog, the next started activity, the policy manager) and from the preference files
 * the screens write. Preferences persist across screens within one test, so a loop that needs a
 * clean state clears it first.
 */
package com.pelravex.shakeitoffonscreen.mainshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreenActionsTest {
    /**
     * Both screens are expected to share view ids and preference files, so the loops below reuse
     * one set of ids.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(MainShakeActivity.class, MainShake.class);
    /**
     * Prefix of the store links; the details?id= and developer?id= pages are checked against it.
     */
    private static final String STORE = "https://play.google.com/store/apps/";
    /**
     * Matched exactly against the toast text, so any change to the message must be made here as
     * well.
     */
    private static final String OFFLINE = "Network not available. Please check your network settings and try again.";

    private Application app;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(app, AdminReceiver.class);
    }

    /**
     * setup takes the activity through create, start and resume until it is visible, so its
     * start-up code has run before the test acts.
     */
    private Activity start(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Idling the main looper lets dialogs, toasts and other posted work from the click appear
     * before the assertions.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses a button of the latest dialog, which may be a support or a framework AlertDialog,
     * then idles so the effects of the button's listener are visible.
     */
    private void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void lockToggleAsksForDeviceAdminAndOffRemovesIt() {
        for (Class<? extends Activity> screen : SCREENS) {
            // Cleared for each screen because the previous screen's run ends with lock 0 stored,
            // which would fail the contains check below.
            prefs("lock").edit().clear().commit();
            Activity activity = start(screen);

            click(activity, R.id.switchLock);
            // Declining the prompt must neither ask the system for admin rights nor write a lock
            // value.
            clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(prefs("lock").contains("key"));

            ToggleButton toggle = activity.findViewById(R.id.switchLock);
            // A cancelled system screen is tried before an accepted one. The toggle must first
            // fall back to unchecked with lock 0, then show checked with lock 1.
            for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
                click(activity, R.id.switchLock);
                clickDialogButton(DialogInterface.BUTTON_POSITIVE);
                Intent request = shadowOf(activity).getNextStartedActivity();
                assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
                assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
                // Lock is stored only once the system screen grants the admin rights.
                shadowOf(activity).receiveResult(request, result, null);
                assertEquals(result == Activity.RESULT_OK ? 1 : 0, prefs("lock").getInt("key", 0));
                assertEquals(result == Activity.RESULT_OK, toggle.isChecked());
            }

            // With rights granted, switching off removes the admin, shows a toast and stores 0.
            shadowOf(dpm).setActiveAdmin(admin);
            click(activity, R.id.switchLock);
            assertFalse(dpm.isAdminActive(admin));
            assertEquals(activity.getString(R.string.adminRegistrationRemoved), toast());
            assertEquals(0, prefs("lock").getInt("key", -1));
        }
    }

    @Test
    public void unlockToggleAndRemoveButton() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = start(screen);
            click(activity, R.id.switchUnlock);
            assertEquals(1, prefs("unLock").getInt("key", -1));
            assertEquals(activity.getString(R.string.shakeToUnlockHasBeenEnabled), toast());
            click(activity, R.id.switchUnlock);
            assertEquals(0, prefs("unLock").getInt("key", -1));
            assertEquals(activity.getString(R.string.shakeToUnlockHasBeenDisabled), toast());

            shadowOf(dpm).setActiveAdmin(admin);
            // Clears the earlier "disabled" toast, so the check below sees only the toast from the
            // remove button.
            ShadowToast.reset();
            click(activity, R.id.btnRemove);
            assertFalse(dpm.isAdminActive(admin));
            assertEquals(activity.getString(R.string.adminRegistrationRemoved), toast());
        }
    }

    /**
     * Pins the stored value for two positions: progress 50 shows medium and stores 55, while
     * progress 95 stores 0 and still shows medium.
     */
    @Test
    public void seekBarStoresThresholdByBand() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = start(screen);
            SeekBar seekBar = activity.findViewById(R.id.seekBar);
            seekBar.setProgress(50);
            assertEquals(activity.getString(R.string.medium), text(activity, R.id.tvSensor));
            assertEquals(55, prefs("progress").getInt("key", -1));
            seekBar.setProgress(95);
            assertEquals(0, prefs("progress").getInt("key", -1));
            assertEquals(activity.getString(R.string.medium), text(activity, R.id.tvSensor));
        }
    }

    /**
     * Each box starts unchecked in a fresh test, so one click stores 1. A second activity must
     * restore both boxes checked, and clicking again stores 0.
     */
    @Test
    public void vibrateAndSoundBoxesAreStoredAndRestored() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = start(screen);
            click(activity, R.id.checkVibrate);
            click(activity, R.id.checkSound);
            assertEquals(1, prefs(MainShakeActivity.VIBRATE).getInt(MainShakeActivity.VIBRATE_STATUS, -1));
            assertEquals(1, prefs(MainShakeActivity.SOUND).getInt(MainShakeActivity.SOUND_STATUS, -1));

            Activity again = start(screen);
            assertTrue(((CheckBox) again.findViewById(R.id.checkVibrate)).isChecked());
            assertTrue(((CheckBox) again.findViewById(R.id.checkSound)).isChecked());
            click(again, R.id.checkVibrate);
            click(again, R.id.checkSound);
            assertEquals(0, prefs(MainShakeActivity.VIBRATE).getInt(MainShakeActivity.VIBRATE_STATUS, -1));
            assertEquals(0, prefs(MainShakeActivity.SOUND).getInt(MainShakeActivity.SOUND_STATUS, -1));
        }
    }

    /**
     * The share card starts a chooser that wraps an ACTION_SEND whose text holds this package's
     * store details link.
     */
    @Test
    public void mainShakeActivitySharesTheStoreLink() {
        Activity activity = start(MainShakeActivity.class);
        click(activity, R.id.cardview_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + "details?id=" + app.getPackageName()));
    }

    /**
     * An action tapped while an ad is ready must wait for the ad to close: share starts nothing at
     * first, and the chooser appears only on onAdClosed.
     */
    @Test
    public void mainShakeActivityRunsTheActionWhenItsAdCloses() {
        Activity activity = start(MainShakeActivity.class);
        // With no ad loaded the action runs at once and a fresh ad is made to load for the next one.
        click(activity, R.id.cardview_more);
        // Drains the page started by the first click, so the later null check concerns the share
        // click alone.
        shadowOf(activity).getNextStartedActivity();
        // The fields interstitial, loaded and listener are reached by reflection, so renaming any
        // of them breaks this test.
        Object ad = ReflectionHelpers.getField(activity, "interstitial");
        ReflectionHelpers.setField(ad, "loaded", true);
        click(activity, R.id.cardview_share);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The countdown's own ad turn comes while the ad is on screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ((AdListener) ReflectionHelpers.getField(ad, "listener")).onAdClosed();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * MainShake asks for both storage permissions before sharing. A denial with request code 200
     * only shows a toast. Once the permissions are granted, the menu share copies hdassets.png to
     * the storage root and attaches it as the stream.
     */
    @Test
    public void mainShakeSharesTheIconOnlyWithStoragePermissions() {
        Activity activity = start(MainShake.class);
        click(activity, R.id.cardview_share);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        activity.onRequestPermissionsResult(200, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied, You cannot access storage.", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granting at app level lets the menu share go straight to the chooser.
        shadowOf(app).grantPermissions(asked);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        File icon = new File(Environment.getExternalStorageDirectory(), "hdassets.png");
        assertTrue(icon.exists());
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(icon), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The rate card opens the dialog, whose positive button starts the store details page; the
     * menu item shows the dialog as well.
     */
    @Test
    public void rateCardAndMenuShowTheRateDialog() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = start(screen);
            click(activity, R.id.cardview_rate);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Uri.parse(STORE + "details?id=" + app.getPackageName()), store.getData());

            // Reset so that the dialog checked next is the one opened from the menu item.
            ShadowDialog.reset();
            shadowOf(activity).clickMenuItem(R.id.action_rateus);
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = start(screen);
            click(activity, R.id.cardview_more);
            assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith(STORE + "developer?id="));
            shadowOf(activity).clickMenuItem(R.id.action_more);
            assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith(STORE + "developer?id="));
        }
    }

    /**
     * With no active network, each card and MainShakeActivity's lock toggle must only show the
     * offline toast, with no dialog and no started activity. Toast and dialog are reset before
     * each click, so each check is tied to that click.
     */
    @Test
    public void offlineActionsOnlyToast() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = start(screen);
            for (int id : new int[]{R.id.cardview_share, R.id.cardview_rate, R.id.cardview_more}) {
                ShadowToast.reset();
                ShadowDialog.reset();
                click(activity, id);
                assertEquals(OFFLINE, toast());
                assertNull(ShadowDialog.getLatestDialog());
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
        Activity activity = start(MainShakeActivity.class);
        click(activity, R.id.switchLock);
        assertEquals(OFFLINE, toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Traces the rate rule with limits of three days and five launches. Five fresh starts count 5,
     * but the date is now, so no dialog shows. With the date 4 days back and the count at 3, a
     * MainShakeActivity start makes 4 and shows nothing, and a MainShake start makes 5 and shows
     * the dialog, so both screens count into one file. Declining opts out, so the next start shows
     * nothing.
     */
    @Test
    public void rateDialogShowsAfterThreeDaysAndFiveLaunches() {
        SharedPreferences rate = prefs("RateThisApp");
        for (int launch = 1; launch <= 5; launch++) {
            start(MainShakeActivity.class);
        }
        assertNull(ShadowDialog.getLatestDialog());

        long fourDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4);
        rate.edit().putLong("install_date", fourDaysAgo).putInt("launch_times", 3).commit();
        start(MainShakeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        start(MainShake.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        ShadowDialog.reset();
        start(MainShakeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Each back press opens a close dialog. Declining lowers "key1" in "progress" from 2 to 1, the
     * second decline also shows a thank-you toast, and only accepting finishes the activity.
     */
    @Test
    public void mainShakeBackAsksToClose() {
        Activity activity = start(MainShake.class);
        activity.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, prefs("progress").getInt("key1", -1));
        activity.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, prefs("progress").getInt("key1", -1));
        assertEquals("Thank you !", toast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * A pause and resume of MainShake deletes a leftover hdassets.png from the storage root. A
     * saved language is then read back and applied to the locale of the resources.
     */
    @Test
    public void mainShakeRemovesSharedIconOnResumeAndKeepsLanguage() throws Exception {
        ActivityController<MainShake> controller = Robolectric.buildActivity(MainShake.class).setup();
        File icon = new File(Environment.getExternalStorageDirectory(), "hdassets.png");
        assertTrue(icon.createNewFile());
        controller.pause().resume();
        assertFalse(icon.exists());

        MainShake activity = controller.get();
        activity.savingLanguage("fr");
        assertEquals("fr", activity.getLanguage());
        activity.setLocale(activity.getLanguage());
        assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * The countdown label shows a one-digit seconds count at start, is hidden after 6 seconds, and
     * shows again within 15 more.
     */
    @Test
    public void mainShakeActivityCountsDownToAds() {
        Activity activity = start(MainShakeActivity.class);
        TextView label = activity.findViewById(R.id.wait_seconds_homeactivity);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(label.getText().toString().matches("Ads will show in \\d seconds\\."));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.GONE, label.getVisibility());
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, label.getVisibility());
    }
}
