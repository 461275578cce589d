/*
 * Lazily created single instance that checks and requests phone-state and location permissions
 * through the support library's compat calls. The checks return true only when every permission
 * they cover is granted. The request acts only when given an Activity.
 */
package com.bralazo.weather.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.support.v4.content.ContextCompat.checkSelfPermission;

public class PermissionHelper {

    private static PermissionHelper instance = null;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPhoneStatePermission(Context context) {
        if (checkSelfPermission(context, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public void requestPhoneStatePermission(Context context) {
        if (context instanceof Activity) {
            // 1010 is the request code the activity receives back in onRequestPermissionsResult; a
            // context that is not an Activity makes no request.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{READ_PHONE_STATE},
                    1010);
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasLocationPermission(Context context) {
        int locationFine = checkSelfPermission(context, ACCESS_FINE_LOCATION);
        int locationCoarse = checkSelfPermission(context, ACCESS_COARSE_LOCATION);

        // Both fine and coarse location must be granted; if either is denied, the result is false.
        if (locationFine != PackageManager.PERMISSION_GRANTED || locationCoarse != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }


}
