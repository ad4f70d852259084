/*
 * Static helpers for the screens: a connectivity check, a short toast and sharing of the store
 * link. copyAppIconFromAssetsToSdcard must run before shareTheApp for the share to carry the icon
 * file.
 */
package com.pelravex.shakeitoffonscreen.mainshake;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then gives null;
     * otherwise it reports whether that network is connected.
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void displayToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // Copies the asset hdassets.png to the external storage root, where shareTheApp attaches it and
    // MainShake deletes it again.
    public static void copyAppIconFromAssetsToSdcard(Context context) throws IOException {
        // Both streams are closed by try-with-resources even when a read or write throws; an
        // existing file of that name is overwritten.
        try (InputStream in = context.getAssets().open("hdassets.png");
             OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "hdassets.png"))) {
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at the end of the asset, and only the count actually read is
            // written, so the last partial buffer is copied exactly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    // Shares the app's store link, with the copied icon attached when it is there.
    public static void shareTheApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // Starts as text/plain. When the icon file exists the type becomes image/png, and the link
        // text is still sent alongside the stream.
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        File icon = new File(Environment.getExternalStorageDirectory(), "hdassets.png");
        if (icon.exists()) {
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(icon));
        }
        // A chooser lets the user pick the target app and is titled with the share string.
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
    }
}
