package com.ralnofen.lib_common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionRequestUtil {

    public interface PermissionRequestListener {
        void onPermissionReqResult(int reqCode, boolean isAllow);
    }

    public static boolean checkPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system; the answer arrives in the activity's onRequestPermissionsResult.
     */
    public static void judgePermissionOver23(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Allowed only when every permission was granted; an empty result (a cancelled request) is a
     * refusal.
     */
    public static void solvePermissionRequest(int requestCode, int[] grantResults, PermissionRequestListener listener) {
        boolean isAllow = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isAllow = false;
            }
        }
        listener.onPermissionReqResult(requestCode, isAllow);
    }
}
