/* Stand-in for the rest of EasyPermissions (the app holds part of it; no served version fits): the helper for an activity that is not an AppCompatActivity. */
package pub.devrel.easypermissions.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

class ActivityPermissionHelper extends PermissionHelper<Activity> {

    ActivityPermissionHelper(Activity host) {
        super(host);
    }

    @Override
    public void directRequestPermissions(int requestCode, String... perms) {
        ActivityCompat.requestPermissions(getHost(), perms, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }

    @Override
    public void showRequestPermissionRationale(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        Rationale.show(this, rationale, positiveButton, negativeButton, requestCode, perms);
    }

    @Override
    public Context getContext() {
        return getHost();
    }
}
