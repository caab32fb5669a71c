/* Stand-in for the rest of EasyPermissions (the app holds part of it; no served version fits): the rationale as a plain alert, for hosts without a support FragmentManager. */
package pub.devrel.easypermissions.helper;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Arrays;

import pub.devrel.easypermissions.EasyPermissions;

final class Rationale {

    private Rationale() {
    }

    static void show(final PermissionHelper<?> helper, String rationale, int positiveButton, int negativeButton,
                     final int requestCode, final String... perms) {
        // A bare AlertDialog, not a dialog fragment as in the library's framework helpers, so no
        // FragmentManager restores it when the host is recreated.
        new AlertDialog.Builder(helper.getContext())
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helper.directRequestPermissions(requestCode, perms);
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (helper.getHost() instanceof EasyPermissions.PermissionCallbacks) {
                            ((EasyPermissions.PermissionCallbacks) helper.getHost()).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }
}
