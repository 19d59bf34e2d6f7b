/*
 * Asks for runtime permissions and reports the outcome to a listener. requestPermissions answers
 * at once when every permission is already held. Otherwise it adds a headless RequestFragment that
 * carries the permissions and the listener. That fragment asks the system from onCreate, removes
 * itself when the result arrives and calls the listener once.
 */
package com.valrezo.voice.tools;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Runtime permissions for hosts that do not forward onRequestPermissionsResult: the request goes
 * through a headless platform Fragment that receives the result itself.
 */
public class AppPermissionUtil {

    /**
     * Doubles as the fragment's tag, so findFragmentByTag can find a pending request under this
     * name.
     */
    private static final String TAG = "AppPermissionUtil";

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /** Reports once: granted only when every permission is granted. */
    public static void requestPermissions(Activity activity, String[] permissions, OnPermissionListener listener) {
        boolean allGranted = true;
        for (String permission : permissions) {
            // The loop goes on after a miss, since only whether any permission is missing matters.
            // An empty array counts as all granted and reports at once.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            listener.onPermissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        /**
         * Set by requestPermissions before the fragment is added. A fragment the system recreates
         * has both fields null.
         */
        String[] permissions;
        OnPermissionListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // Recreated by the system without its caller: nothing to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Starts true only if results came back, so an empty array from a cancelled request
            // counts as denied. For example, [GRANTED, DENIED] ends false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            OnPermissionListener l = listener;
            // Cleared before the listener is called, so a second delivery of the result reports
            // nothing.
            listener = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (l != null) {
                if (granted) {
                    l.onPermissionGranted();
                } else {
                    l.onPermissionDenied();
                }
            }
        }
    }
}
