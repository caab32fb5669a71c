/* Stand-in for the rest of EasyPermissions (the app holds part of it; no served version fits): the helper below API 23, where permissions are granted at install. */
package pub.devrel.easypermissions.a;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

class f extends g<Object> {

    f(Object host) {
        super(host);
    }

    @Override
    public void a(int requestCode, String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public boolean a(String perm) {
        return false;
    }

    @Override
    public void a(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public Context b() {
        Object host = c();
        if (host instanceof Activity) {
            return (Activity) host;
        }
        return host instanceof Fragment ? ((Fragment) host).getContext() : ((android.app.Fragment) host).getActivity();
    }
}
