/*
 * Narrows the requested permissions to those not yet granted, then either reports success at once
 * or starts one system request with a fixed request code, keeping the callback until the answer
 * arrives. The activity must forward onRequestPermissionsResult here. The stored callback is then
 * cleared and gets onGranted only if every returned result is a grant.
 */
package com.telnomex.spellingpro.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for runtime permissions and reports the outcome to a callback. The activity forwards its
 * onRequestPermissionsResult here.
 */
public class PermissionsHelper {

    private static final int REQUEST_CODE = 101;

    /**
     * Only one pending callback is kept, so a second request before the first answer replaces it.
     */
    private OnResultsCallback callback;

    public interface OnResultsCallback {
        void onGranted();

        void onCanceled();
    }

    /**
     * Calls onGranted at once when every permission is held, else requests the missing ones.
     */
    public void checkPermissions(Activity activity, OnResultsCallback callback, String... permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            this.callback = callback;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        OnResultsCallback pending = callback;
        // Cleared before the callback runs, so a callback that starts a new check can store its
        // own.
        callback = null;
        // An empty result array, which the system returns when the request is interrupted, counts
        // as canceled.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            pending.onGranted();
        } else {
            pending.onCanceled();
        }
    }
}
