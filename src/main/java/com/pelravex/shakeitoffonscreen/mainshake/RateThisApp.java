/*
 * Counts launches and the time since a stored start date in the "RateThisApp" preferences, and
 * offers a rating dialog once both pass the limits given to init. Callers run init once, call
 * onStart on each launch, then call showRateDialogIfNeeded, which reads the stored count, the
 * start date and an opt-out flag. showRateDialog can also be called directly, and then those
 * checks are skipped. The dialog's buttons write back to the same file: rating or refusing sets
 * the opt-out flag, while the later button restarts the date and the count.
 */
package com.pelravex.shakeitoffonscreen.mainshake;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Asks for a store rating once the app has been installed for installDays and started launchTimes
 * times. State lives in the preference file "RateThisApp".
 */
public class RateThisApp {
    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    /**
     * One day in milliseconds, kept as a long so that installDays * DAY_MILLIS is computed in long
     * arithmetic; 3 days gives 259,200,000.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Limits set by init and read by showRateDialogIfNeeded; that method dereferences it, so init
     * must run before the first check.
     */
    private static Config sConfig;

    /**
     * Holds the two limits, both compared with >=. With Config(3, 5) the dialog can show on the
     * fifth launch at the earliest, and only once three full days have passed.
     */
    public static class Config {
        private final int installDays;
        private final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }

    /**
     * Replaces any earlier config and writes no preferences.
     */
    public static void init(Config config) {
        sConfig = config;
    }

    // The first start stores the install date; every start counts a launch.
    public static void onStart(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // A stored date of 0 means none was saved yet, so only the first call sets it; the later
        // button resets it to a new non-zero time.
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        // commit writes synchronously, so a check made right after this sees the new count.
        editor.commit();
    }

    public static void showRateDialogIfNeeded(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Milliseconds since the stored date. With no date saved, the default 0 makes this the
        // whole current epoch time, which passes the day check.
        long installed = System.currentTimeMillis() - pref.getLong(KEY_INSTALL_DATE, 0);
        // All three must hold: not opted out, enough launches and enough time. With Config(3, 5),
        // 5 launches and a date 4 days back give 345,600,000 >= 259,200,000, so the dialog shows;
        // with 4 launches it does not.
        if (!pref.getBoolean(KEY_OPT_OUT, false)
                && pref.getInt(KEY_LAUNCH_TIMES, 0) >= sConfig.launchTimes
                && installed >= sConfig.installDays * DAY_MILLIS) {
            showRateDialog(context);
        }
    }

    /**
     * Builds and shows the dialog at once on the given context, which must be able to host a
     * dialog. It reads no counters, so a direct call shows the dialog even after opt-out.
     */
    public static void showRateDialog(final Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's store page through ACTION_VIEW, then sets the
                        // opt-out flag so that showRateDialogIfNeeded stops asking.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        pref.edit().putBoolean(KEY_OPT_OUT, true).commit();
                    }
                })
                .setNeutralButton(R.string.rate_dialog_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Ask again after a full new period: the count starts over from now.
                        pref.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                                .putInt(KEY_LAUNCH_TIMES, 0).commit();
                    }
                })
                .setNegativeButton(R.string.rate_dialog_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing sets the same opt-out flag as rating, without opening anything.
                        pref.edit().putBoolean(KEY_OPT_OUT, true).commit();
                    }
                })
                .show();
    }
}
