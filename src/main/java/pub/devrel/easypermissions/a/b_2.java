/*
 * Permission helper for AppCompatActivity hosts. It requests permissions and checks whether a
 * rationale should be shown through ActivityCompat on the host returned by c(), returns that host
 * as its Context, and supplies the activity's support FragmentManager on which d_2 shows its
 * rationale.
 */
package pub.devrel.easypermissions.a;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

class b_2 extends d_2<AppCompatActivity> {

    public b_2(AppCompatActivity host) {
        super(host);
    }

    @Override
    public FragmentManager a() {
        return c().getSupportFragmentManager();
    }

    @Override
    public void a(int requestCode, String... perms) {
        ActivityCompat.requestPermissions(c(), perms, requestCode);
    }

    @Override
    public boolean a(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(c(), perm);
    }

    @Override
    public Context b() {
        return c();
    }
}
