/* Stand-in for the rest of EasyPermissions (the app holds part of it; no served version fits): the helper for a platform fragment, API 23 and later. */
package pub.devrel.easypermissions.a;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
class e extends g<Fragment> {

    e(Fragment host) {
        super(host);
    }

    @Override
    public void a(int requestCode, String... perms) {
        c().requestPermissions(perms, requestCode);
    }

    @Override
    public boolean a(String perm) {
        return c().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public void a(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        Rationale.show(this, rationale, positiveButton, negativeButton, requestCode, perms);
    }

    @Override
    public Context b() {
        return c().getActivity();
    }
}
