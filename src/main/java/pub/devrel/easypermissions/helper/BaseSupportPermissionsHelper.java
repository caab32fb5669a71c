/*
 * Shows a permission rationale by passing the message, button ids, request code and permissions to
 * the static newInstance factory, then showing the result under a fixed tag on the FragmentManager
 * supplied by the subclass's getSupportFragmentManager().
 */
package pub.devrel.easypermissions.helper;

import android.support.v4.app.FragmentManager;

import pub.devrel.easypermissions.RationaleDialogFragmentCompat;

public abstract class BaseSupportPermissionsHelper<T> extends PermissionHelper<T> {

    public BaseSupportPermissionsHelper(T host) {
        super(host);
    }

    @Override
    public void showRequestPermissionRationale(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        RationaleDialogFragmentCompat.newInstance(positiveButton, negativeButton, rationale, requestCode, perms).show(getSupportFragmentManager(), "RationaleDialogFragmentCompat");
    }

    public abstract FragmentManager getSupportFragmentManager();
}
