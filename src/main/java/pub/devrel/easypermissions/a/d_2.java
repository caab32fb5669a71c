/*
 * Shows a permission rationale by passing the message, button ids, request code and permissions to
 * the static a factory, then showing the result under a fixed tag on the FragmentManager supplied
 * by the subclass's a().
 */
package pub.devrel.easypermissions.a;

import android.support.v4.app.FragmentManager;

public abstract class d_2<T> extends g<T> {

    public d_2(T host) {
        super(host);
    }

    @Override
    public void a(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        pub.devrel.easypermissions.g.a(positiveButton, negativeButton, rationale, requestCode, perms).show(a(), "RationaleDialogFragmentCompat");
    }

    public abstract FragmentManager a();
}
