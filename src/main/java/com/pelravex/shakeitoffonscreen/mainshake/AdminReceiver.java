package com.pelravex.shakeitoffonscreen.mainshake;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin component named in the add-device-admin request. Its force-lock policy lets
 * ShakeIntentService call lockNow; the system handles the rest.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
