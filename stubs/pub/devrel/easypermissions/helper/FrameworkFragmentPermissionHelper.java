/* Stand-in for the rest of EasyPermissions (the app holds part of it; no served version fits): the helper for a platform fragment, API 23 and later. */
package pub.devrel.easypermissions.helper;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
class FrameworkFragmentPermissionHelper extends PermissionHelper<Fragment> {

    FrameworkFragmentPermissionHelper(Fragment host) {
        super(host);
    }

    @Override
    public void directRequestPermissions(int requestCode, String... perms) {
        getHost().requestPermissions(perms, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String perm) {
        return getHost().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public void showRequestPermissionRationale(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        Rationale.show(this, rationale, positiveButton, negativeButton, requestCode, perms);
    }

    @Override
    public Context getContext() {
        return getHost().getActivity();
    }
}
