/*
 * Has two entry points. requestPermission asks the system, perhaps after a rationale dialog.
 * dispatchResult, called from onRequestPermissionsResult, splits the answer into granted and
 * denied lists. A receiver takes each outcome by implementing one or both callback interfaces; a
 * receiver implementing neither gets no call.
 */
package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks. The result of a request comes back to the activity's
 * onRequestPermissionsResult with the given request code.
 */
public class PermissionHelper {

    public interface PermissionGrantedCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onRationaleAccepted(int requestCode);
    }

    public interface PermissionDeniedCallbacks {
        void onPermissionsDenied(int requestCode, List<String> perms);

        void onRationaleDenied(int requestCode);
    }

    // hands a request's granted and refused permissions to the receiver's callbacks
    public static void dispatchResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The loop stops at the end of the shorter array, and an empty result, as from an
        // interrupted request, calls neither callback.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Both callbacks can run for one request, granted first: asking for camera and storage
        // with only camera allowed calls onPermissionsGranted([camera]) and then
        // onPermissionsDenied([storage]).
        if (!granted.isEmpty() && receiver instanceof PermissionGrantedCallbacks) {
            ((PermissionGrantedCallbacks) receiver).onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty() && receiver instanceof PermissionDeniedCallbacks) {
            ((PermissionDeniedCallbacks) receiver).onPermissionsDenied(requestCode, denied);
        }
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // shows the rationale first when the user has refused the permission before
    public static void requestPermission(final Activity activity, String rationale, final int requestCode, final String... permissions) {
        boolean showRationale = false;
        for (String permission : permissions) {
            // The rationale is shown if any one of the permissions needs it.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (!showRationale) {
            // When no rationale is needed, as on a first request, the system dialog opens
            // directly.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ActivityCompat.requestPermissions(activity, permissions, requestCode))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    // Only an activity that implements the denied callbacks hears of the cancel;
                    // no request is made, so onRequestPermissionsResult does not run.
                    if (activity instanceof PermissionDeniedCallbacks) {
                        ((PermissionDeniedCallbacks) activity).onRationaleDenied(requestCode);
                    }
                })
                .show();
    }
}
