/*
 * Runs the app's only settings screen. It restores the shake-to-lock, shake-to-unlock,
 * sensitivity, sound and vibrate choices from SharedPreferences into the widgets and writes each
 * change back. It then starts ShakeIntentService and IntimeToHunt. Turning on the lock switch goes
 * through a confirmation dialog and then the system device-admin screen, and only onActivityResult
 * stores lock=1, once that screen returns RESULT_OK. Header and footer banner ads load in onCreate
 * and follow pause, resume and destroy, while one interstitial is shown on many user actions and
 * reloaded after it closes. Sharing needs a network and both storage permissions, asked for with
 * request code 200 and resumed in onRequestPermissionsResult.
 */
package com.pelravex.shakeitoffonscreen.mainshake;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Locale;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Every persisted setting lives in SharedPreferences files ("lock", "unLock", "progress", SOUND,
 * VIBRATE, "ngonngu"). ShakeBroadcastReceiver reads the "lock" file under the same key, so those
 * names must change on both sides together.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class MainShake extends AppCompatActivity implements View.OnClickListener {

    // One interstitial is reused for the whole activity. requestNewInterstitial dereferences it
    // directly, so it must be assigned in onCreate before that method first runs.
    private InterstitialAd mInterstitialAd;
    // Key names (VIBRATE_STATUS, SOUND_STATUS) and preference file names (SOUND, VIBRATE); each
    // flag is stored as int 1 for on and 0 for off.
    public static String VIBRATE_STATUS = "VIBRATE_STATUS";
    public static String SOUND_STATUS = "SOUND_STATUS";
    public static String SOUND = "SOUND_SHAKE";
    public static String VIBRATE = "VIBRATE_SHAKE";
    // The editors are created once in onCreate and reused by the checkbox listeners; each change
    // is flushed with apply(), which writes asynchronously.
    SharedPreferences vibrateSp;
    SharedPreferences.Editor spVibrateEditor;
    SharedPreferences.Editor spSoundEditor;
    SharedPreferences soundSp;
    CheckBox checkVibrate, checkSound;
    private ToggleButton swLock;
    private ToggleButton swUnlock;
    private TextView tvSensor, tvEnableorDisable, tvShaketoLock, tvShaketoUnlock, tvSetSensor, tvRemoveAdmin;
    private Button btnRemove;
    private Toolbar toolbar;
    // Request code that ties startActivityForResult in dialogAdminPermission to the matching
    // branch in onActivityResult.
    private int ADMIN_INTENT = 15;
    // Text passed as EXTRA_ADD_EXPLANATION to the device-admin screen, loaded from resources in
    // onCreate.
    private String mieuTa;
    // Both are set in onCreate and used by the lock switch and the admin dialog to add or remove
    // AdminReceiver as device admin.
    private android.app.admin.DevicePolicyManager mChinhSachThietBi;
    private ComponentName mTenThanhPhan;
    private AdView mAdView;
    private AdView mAdViewfooter;
    // The slider position itself is not stored, only the threshold of the band it falls in (see
    // onProgressChanged).
    private android.widget.SeekBar verticalSeekBar;

    // Builds the screen in one pass: ads, preference-backed widgets, listeners, then the two
    // services. Widgets are set to their stored values before their listeners are attached, so
    // restoring them neither writes back nor shows an ad.
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //ad start
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_main));
        // Requesting a new ad on close lets the next showInterstitial call find a loaded one.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        // One AdRequest is shared by both banners.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adView_mainheader);
        mAdView.loadAd(adRequest);
        mAdViewfooter = findViewById(R.id.adView_mainfooter);
        mAdViewfooter.loadAd(adRequest);
        //ad end
        rateMyApp();
        // First interstitial load; mInterstitialAd was created just above.
        requestNewInterstitial();
        mieuTa = getString(R.string.someDescriptionAboutThisApp);
        getOverflowMenu();
        mChinhSachThietBi = (android.app.admin.DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The same component is added in dialogAdminPermission and removed by the lock switch.
        mTenThanhPhan = new ComponentName(this, AdminReceiver.class);
        swLock = findViewById(R.id.switchLock);
        swUnlock = findViewById(R.id.switchUnlock);
        btnRemove = findViewById(R.id.btnRemove);
        tvSensor = findViewById(R.id.tvSensor);
        tvEnableorDisable = findViewById(R.id.enableOrDisable);
        tvEnableorDisable.setText(R.string.enableOrDisable);
        tvShaketoLock = findViewById(R.id.enableShakeToLock);
        tvShaketoLock.setText(R.string.enableShakeToLock);
        tvShaketoUnlock = findViewById(R.id.enableShakeToUnLock);
        tvShaketoUnlock.setText(R.string.enableShakeToUnLock);
        tvSetSensor = findViewById(R.id.setTheSensitiveOfSensor);
        tvSetSensor.setText(R.string.setTheSensitiveOfSensor);
        tvRemoveAdmin = findViewById(R.id.removeTheAdimRegister);
        tvRemoveAdmin.setText(R.string.removeTheAdimRegister);
        // The three cards share this activity's onClick, which switches on the view id.
        android.support.v7.widget.CardView share = findViewById(R.id.cardview_share);
        share.setOnClickListener(this);
        android.support.v7.widget.CardView rate = findViewById(R.id.cardview_rate);
        rate.setOnClickListener(this);
        android.support.v7.widget.CardView more = findViewById(R.id.cardview_more);
        more.setOnClickListener(this);
        //vibrate and sound start
        checkVibrate = findViewById(R.id.checkVibrate);
        checkSound = findViewById(R.id.checkSound);
        // Sound and vibrate flags live in separate preference files, each under its own key.
        soundSp = getSharedPreferences(SOUND, Context.MODE_PRIVATE);
        vibrateSp = getSharedPreferences(VIBRATE, Context.MODE_PRIVATE);
        spSoundEditor = soundSp.edit();
        spVibrateEditor = vibrateSp.edit();
        // Missing keys read as 0, so on first run both boxes stay unchecked; only the exact value
        // 1 checks them.
        int vibrate = vibrateSp.getInt(VIBRATE_STATUS, 0);
        int sound = soundSp.getInt(SOUND_STATUS, 0);
        if (vibrate == 1) {
            checkVibrate.setChecked(true);
        }

        if (sound == 1) {
            checkSound.setChecked(true);
        }

        // Checking shows an interstitial and stores 1; unchecking stores 0 with no ad.
        checkSound.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showInterstitial();
                    spSoundEditor.putInt(SOUND_STATUS, 1);
                    spSoundEditor.apply();
                } else {
                    spSoundEditor.putInt(SOUND_STATUS, 0);
                    spSoundEditor.apply();
                }
            }
        });

        // Same scheme as the sound box, writing VIBRATE_STATUS into the vibrate file.
        checkVibrate.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showInterstitial();
                    spVibrateEditor.putInt(VIBRATE_STATUS, 1);
                    spVibrateEditor.apply();
                } else {
                    spVibrateEditor.putInt(VIBRATE_STATUS, 0);
                    spVibrateEditor.apply();
                }
            }
        });
        //vibrate and sound listener
        if (getLock()== 0) {
            swLock.setChecked(false);
        } else {
            swLock.setChecked(true);
        }
        if (getUnLock()== 0) {
            swUnlock.setChecked(false);
        } else {
            swUnlock.setChecked(true);
        }
        // A click listener is used, not a checked-change listener, so the setChecked calls in
        // onCreate, the dialog and onActivityResult never re-enter this code.
        swLock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle has already flipped when onClick runs, so isChecked is the new state.
                // Turning on only opens the dialog; lock=1 is written later by onActivityResult.
                if (swLock.isChecked()) {
                    dialogAdminPermission();
                    showInterstitial();
                } else {
                    // Turning off drops admin rights at once and stores lock=0, which
                    // ShakeBroadcastReceiver checks.
                    mChinhSachThietBi.removeActiveAdmin(mTenThanhPhan);
                    Toast.makeText(getApplicationContext(), getString(R.string.adminRegistrationRemoved), Toast.LENGTH_SHORT).show();
                    SavingLock(0);
                    showInterstitial();
                }
            }
        });
        swUnlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlock needs no admin rights, so its flag is written straight away.
                if (swUnlock.isChecked()) {
                    SavingUnLock(1);
                    Toast.makeText(getApplicationContext(), getString(R.string.shakeToUnlockHasBeenEnabled), Toast.LENGTH_SHORT).show();
                    showInterstitial();
                } else {
                    SavingUnLock(0);
                    Toast.makeText(getApplicationContext(), getString(R.string.shakeToUnlockHasBeenDisabled), Toast.LENGTH_SHORT).show();
                    showInterstitial();
                }
            }
        });
        btnRemove.setText(getString(R.string.remove));
        // Removes admin rights without changing the lock switch or the stored lock flag. It looks
        // up its own manager and component, built the same way as the fields.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.admin.DevicePolicyManager mChinhSachThietBi = (android.app.admin.DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                ComponentName mTenThanhPhan = new ComponentName(MainShake.this, AdminReceiver.class);
                mChinhSachThietBi.removeActiveAdmin(mTenThanhPhan);
                Toast.makeText(getApplicationContext(), getString(R.string.adminRegistrationRemoved), Toast.LENGTH_SHORT).show();
                showInterstitial();
            }
        });

        //thanh truot bat dau
        verticalSeekBar = findViewById(R.id.seekBar);
        // setting progress
        if (getProgress() == 40) {
            tvSensor.setText(getString(R.string.veryLow));
            verticalSeekBar.setProgress(20);
        }
        if (getProgress() == 50) {
            tvSensor.setText(getString(R.string.low));
            verticalSeekBar.setProgress(40);
        }
        if (getProgress()== 55) {
            tvSensor.setText(getString(R.string.medium));
            verticalSeekBar.setProgress(60);
        }
        if (getProgress() == 65) {
            tvSensor.setText(getString(R.string.high));
            verticalSeekBar.setProgress(80);
        }
        if (getProgress() == 70) {
            tvSensor.setText(getString(R.string.veryHigh));
            verticalSeekBar.setProgress(90);
        }

        verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Bands include their upper end: up to 20 is very low, 21 to 40 low, 41 to 60
                // medium, 61 to 80 high, 81 to 90 very high.
                if (progress <= 20) {
                    tvSensor.setText(getString(R.string.veryLow));
                }
                if (progress > 20 && progress <= 40) {
                    tvSensor.setText(getString(R.string.low));
                }
                if (progress > 40 && progress <= 60) {
                    tvSensor.setText(getString(R.string.medium));
                }
                if (progress > 60 && progress <= 80) {
                    tvSensor.setText(getString(R.string.high));
                }
                if (progress > 80 && progress <= 90) {
                    tvSensor.setText(getString(R.string.veryHigh));
                }
                // Progress above 90 matches no band, so threshold stays 0, 0 is stored and the
                // label is left unchanged.
                int threshold = 0;
                // Each band maps to one threshold; for example progress 35 falls in 21..40 and
                // saves 50, which the restore code above maps back to position 40.
                if (progress <= 20) {
                    threshold = 40;
                }
                if (progress > 20 && progress <= 40) {
                    threshold = 50;
                }
                if (progress > 40 && progress <= 60) {
                    threshold = 55;
                }
                if (progress > 60 && progress <= 80) {
                    threshold = 65;
                }
                if (progress > 80 && progress <= 90) {
                    threshold = 70;
                }
                // Runs on every change while dragging, and commit() writes synchronously each
                // time.
                SavingProgress(threshold);
            }
        });
        //thanh truot ket thuc
        startService(new Intent(this, ShakeIntentService.class));
        startService(new Intent(this, IntimeToHunt.class));
    }
    //xu ly card view

    @Override
    public void onClick(View v) {
        // Rate and share show an interstitial first, more does not; each action checks the network
        // before doing its work.
        switch (v.getId()) {
            case R.id.cardview_rate:
                showInterstitial();
                if (Utils.isNetAvailable(MainShake.this)) {
                    RateThisApp.showRateDialog(MainShake.this);
                } else {
                    Utils.displayToast(MainShake.this, "Network not available. Please check your network settings and try again.");
                }
                break;
            case R.id.cardview_share:
                showInterstitial();
                if (!Utils.isNetAvailable(this)) {
                    Utils.displayToast(MainShake.this, "Network not available. Please check your network settings and try again.");
                } else {
                    // Both storage permissions are needed to share; if either is missing, the
                    // answer arrives in onRequestPermissionsResult, which calls Method_shareApp
                    // when both are granted.
                    if (checkPermission()) {
                        Method_shareApp();
                    } else {
                        requestPermission();
                    }
                }
                break;
            case R.id.cardview_more:
                if (Utils.isNetAvailable(MainShake.this)) {
                    // Opens the developer's store page in whatever app handles ACTION_VIEW for
                    // that link.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                    startActivity(i);
                } else {
                    Utils.displayToast(this, "Network not available. Please check your network settings and try again.");
                }
                break;
        }
    }
    // Asks before sending the user to the system device-admin screen. Yes launches it for a
    // result; No unchecks the switch, because the click has already checked it.
    public void dialogAdminPermission() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this
        );
        alertDialogBuilder
                .setTitle(R.string.adminRegistration);
        alertDialogBuilder
                .setMessage(R.string.contentAdminRegistration);
        alertDialogBuilder
                .setPositiveButton("yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                showInterstitial();
                                // ACTION_ADD_DEVICE_ADMIN needs the component to register in
                                // EXTRA_DEVICE_ADMIN and shows mieuTa as the explanation.
                                Intent intent = new Intent(android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                                intent.putExtra(android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN, mTenThanhPhan);
                                intent.putExtra(android.app.admin.DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                                        mieuTa);
                                // The lock flag is stored in onActivityResult, once the admin
                                // screen has granted the rights.
                                startActivityForResult(intent,
                                        ADMIN_INTENT);
                            }
                        });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        swLock.setChecked(false);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    // Only ADMIN_INTENT results are handled. RESULT_OK stores lock=1; any other result, such as
    // cancel or back, unchecks the switch and leaves the stored flag as it was.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADMIN_INTENT) {
            if (resultCode == RESULT_OK) {
                SavingLock(1);
            } else {
                swLock.setChecked(false);
            }
        }
    }

    // Sets the locale on this activity's Resources configuration in place and applies it with
    // updateConfiguration; text already set on views is not reloaded.
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    // Stores the language code under "key" in "ngonngu" synchronously with commit(); getLanguage
    // reads it back.
    public void savingLanguage(String language) {
        SharedPreferences sharedPref = getSharedPreferences("ngonngu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("key", language);
        editor.commit();
    }

    // Uses reflection to set ViewConfiguration's private static sHasPermanentMenuKey to false, so
    // the action bar shows an overflow button even on devices with a hardware menu key. Any
    // failure, such as the field not existing, is only printed.
    private void getOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns null when no language has been saved.
    public String getLanguage() {
        SharedPreferences sharedPref = getSharedPreferences("ngonngu", Context.MODE_PRIVATE);
        return sharedPref.getString("key", null);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean value;
        // Menu items repeat the card actions in onClick; value is true for the handled items and
        // comes from the superclass for any other item.
        switch (item.getItemId()) {
            case R.id.action_share:
                showInterstitial();
                if (!Utils.isNetAvailable(this)) {
                    Utils.displayToast(MainShake.this, "Network not available. Please check your network settings and try again.");
                } else {
                    if (checkPermission()) {
                        Method_shareApp();
                    } else {
                        requestPermission();
                    }
                }
                value = true;
                break;
            case R.id.action_more:
                if (Utils.isNetAvailable(MainShake.this)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                    startActivity(i);
                } else {
                    Utils.displayToast(this, "Network not available. Please check your network settings and try again.");
                }
                value = true;
                break;
            case R.id.action_rateus:
                showInterstitial();
                if (Utils.isNetAvailable(MainShake.this)) {
                    RateThisApp.showRateDialog(MainShake.this);
                } else {
                    Utils.displayToast(MainShake.this, "Network not available. Please check your network settings and try again.");
                }
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    // Returns the stored sensitivity threshold, or 65 if none was ever saved; the same "progress"
    // file also holds the rate flag under "key1".
    public int getProgress() {
        SharedPreferences sharedPref = getSharedPreferences("progress", Context.MODE_PRIVATE);
        return sharedPref.getInt("key", 65);
    }

    public void SavingProgress(int value) {
        SharedPreferences sharedPref = getSharedPreferences("progress", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("key", value);
        editor.commit();
    }

    // Lock flag: 1 after admin rights were granted, 0 after the switch is turned off.
    public void SavingLock(int value) {
        SharedPreferences sharedPref = getSharedPreferences("lock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("key", value);
        editor.commit();
    }

    // Defaults to 0, so a fresh install shows the lock switch off.
    public int getLock() {
        SharedPreferences sharedPref = getSharedPreferences("lock", Context.MODE_PRIVATE);
        return sharedPref.getInt("key", 0);
    }

    // Unlock flag, 1 or 0, written directly by the unlock switch.
    public void SavingUnLock(int value) {
        SharedPreferences sharedPref = getSharedPreferences("unLock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("key", value);
        editor.commit();
    }

    public int getUnLock() {
        SharedPreferences sharedPref = getSharedPreferences("unLock", Context.MODE_PRIVATE);
        return sharedPref.getInt("key", 0);
    }

    //show ads
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
    }

    // Skips the request while a load is running or an ad is ready, so repeated calls from
    // showInterstitial never start a second load.
    private void requestNewInterstitial() {
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    //bat dau rate my app
    @Override
    protected void onStart() {
        // RateThisApp.onStart runs on every start and may then show its dialog; rateMyApp has
        // already run, because onCreate comes first.
        super.onStart();
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    private void rateMyApp() {
        RateThisApp.Config config = new RateThisApp.Config(3, 5);
        RateThisApp.init(config);
    }

    //ket thuc rate my app
    //ham quang cao huy
    @Override
    public void onPause() {
        // Only mAdView is null-checked, because both banners are assigned together in onCreate.
        if (mAdView != null) {
            mAdView.pause();
            mAdViewfooter.pause();
        }
        super.onPause();
    }

    // Resumes the banners, then deletes hdassets.png from the external storage root if it exists,
    // and broadcasts a media scan of that path so the scanner updates its entry.
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
            mAdViewfooter.resume();
        }
        File file = new File(Environment.getExternalStorageDirectory(), "hdassets.png");
        if (file.exists()) {
            file.delete();
            sendBroadcast(new
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(file)
            ));
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdViewfooter.destroy();
        }
        showInterstitial();
        File file = new File(Environment.getExternalStorageDirectory(), "hdassets.png");
        if (file.exists()) {
            file.delete();
            sendBroadcast(new
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(file)
            ));
        }
        super.onDestroy();
    }

    //bat dau ham rate thu hai
    @Override
    public void onBackPressed() {
        dialogRate();
    }

    // Rate flag in "progress"/"key1": Yes stores 1 and finishes. No alternates the flag: from any
    // value other than 2 it stores 2, and from 2 it stores 1 and thanks the user, so repeated No
    // answers go 0 → 2 → 1 → 2.
    public void dialogRate() {
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
        builder1.setMessage("Do you want to close this application?");
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "Yes",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(MainShake.this, "Thank you so much for using this application ! ", Toast.LENGTH_LONG).show();
                        savingRate(1);
                        finish();
                        dialog.cancel();
                    }
                });

        builder1.setNegativeButton(
                "No",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getRate() != 2) {
                            showInterstitial();
                            savingRate(2);
                            dialog.cancel();
                        } else {
                            showInterstitial();
                            savingRate(1);
                            Toast.makeText(MainShake.this, "Thank you !", Toast.LENGTH_LONG).show();
                            dialog.cancel();
                        }
                    }
                });

        android.app.AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    // Shares the "progress" file with SavingProgress but uses "key1", so the two values never
    // overwrite each other.
    public void savingRate(int value) {
        SharedPreferences sharedPref = getSharedPreferences("progress", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("key1", value);
        editor.commit();
    }

    // 0 when never saved.
    public int getRate() {
        SharedPreferences sharedPref = getSharedPreferences("progress", Context.MODE_PRIVATE);
        return sharedPref.getInt("key1", 0);
    }

    //Ket thuc ham rate thu hai
    private void Method_shareApp() {
        if (Utils.isNetAvailable(MainShake.this)) {
            try {
                Utils.copyAppIconFromAssetsToSdcard(MainShake.this);
                Utils.shareTheApp(this);
            } catch (IOException e) {
                e.printStackTrace();
                Utils.displayToast(MainShake.this, "Could not share the app. Please try again.");
            }
        } else {
            Utils.displayToast(MainShake.this, "Network not available. Please check your network settings and try again.");
        }
    }
    //permission exception
    private boolean checkPermission() {
        // True only when both READ and WRITE external storage are granted.
        int result = ContextCompat.checkSelfPermission(MainShake.this, READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(MainShake.this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Request code 200 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(MainShake.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follows the order of the requested array: index 0 is READ, index 1 is
        // WRITE.
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                boolean writeAccepted = false;
                boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    writeAccepted = true;
                }
                // When both are granted, sharing starts right away. Otherwise, on API 23 and
                // later, a dialog offers to ask again, but only when the system says a rationale
                // should be shown for READ; after a "don't ask again" denial nothing more happens.
                if (readAccepted && writeAccepted) {
                    Utils.displayToast(MainShake.this, "Permission Granted, Now you can access storage.");
                    Method_shareApp();
                } else {
                    Utils.displayToast(MainShake.this, "Permission Denied, You cannot access storage.");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showMessageOKCancel("You need to allow access to both the permissions",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    // Cancel has no listener, so it only closes the dialog.
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.app.AlertDialog.Builder(MainShake.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    //ket thuc exception
}
