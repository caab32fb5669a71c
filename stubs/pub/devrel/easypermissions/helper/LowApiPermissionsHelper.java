/* Stand-in for the rest of EasyPermissions (the app holds part of it; no served version fits): the helper below API 23, where permissions are granted at install. */
package pub.devrel.easypermissions.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

class LowApiPermissionsHelper extends PermissionHelper<Object> {

    LowApiPermissionsHelper(Object host) {
        super(host);
    }

    @Override
    public void directRequestPermissions(int requestCode, String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String perm) {
        return false;
    }

    @Override
    public void showRequestPermissionRationale(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public Context getContext() {
        Object host = getHost();
        if (host instanceof Activity) {
            return (Activity) host;
        }
        return host instanceof Fragment ? ((Fragment) host).getContext() : ((android.app.Fragment) host).getActivity();
    }
}
