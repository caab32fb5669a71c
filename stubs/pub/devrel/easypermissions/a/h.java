/* Stand-in for the rest of EasyPermissions (the app holds part of it; no served version fits): the helper for a support fragment; the rationale shows on its child FragmentManager. */
package pub.devrel.easypermissions.a;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class h extends d_2<Fragment> {

    h(Fragment host) {
        super(host);
    }

    @Override
    public FragmentManager a() {
        return c().getChildFragmentManager();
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
    public Context b() {
        return c().getActivity();
    }
}
