/* Stand-in for the rest of EasyPermissions (the app holds part of it; no served version fits): the helper for an activity that is not an AppCompatActivity. */
package pub.devrel.easypermissions.a;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

class a_2 extends g<Activity> {

    a_2(Activity host) {
        super(host);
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
    public void a(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        Rationale.show(this, rationale, positiveButton, negativeButton, requestCode, perms);
    }

    @Override
    public Context b() {
        return c();
    }
}
