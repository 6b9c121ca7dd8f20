package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks. The result of a request comes back to the activity's
 * onRequestPermissionsResult with the given request code.
 */
public class PermissionHelper {

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // shows the rationale first when the user has refused the permission before
    public static void requestPermission(final Activity activity, String rationale, final int requestCode, final String... permissions) {
        boolean showRationale = false;
        for (String permission : permissions) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ActivityCompat.requestPermissions(activity, permissions, requestCode))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
