/*
 * Base for permission helpers that each wrap one host object, which c() returns. The static a
 * factories choose the subclass: below API 23 every host gets f; otherwise an AppCompatActivity
 * gets b_2, any other activity gets a_2, a support fragment gets h and a platform fragment gets e.
 * b either shows the rationale or requests the permissions directly, depending on whether any
 * permission needs a rationale.
 */
package pub.devrel.easypermissions.a;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public abstract class g<T> {

    private T a;

    public static g a(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new f(activity);
        }
        return activity instanceof AppCompatActivity
                ? new b_2((AppCompatActivity) activity)
                : new a_2(activity);
    }

    public static g a(Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new f(fragment);
        }
        return new h(fragment);
    }

    public static g a(android.app.Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new f(fragment);
        }
        return new e(fragment);
    }

    public g(T host) {
        this.a = host;
    }

    public abstract void a(int requestCode, String... perms);

    public abstract boolean a(String perm);

    /**
     * Returns true as soon as one permission's rationale check passes, and false for an empty
     * list. For example, with perms X and Y where only Y needs a rationale, both are checked and
     * the result is true.
     */
    public boolean a(String... perms) {
        boolean hasPermission = false;
        for (String perm : perms) {
            if (a(perm)) {
                hasPermission = true;
                break;
            }
        }
        return hasPermission;
    }

    public abstract void a(String rationale, int positiveButton,
                           int negativeButton, int requestCode, String... perms);

    public void b(String rationale, int positiveButton,
                  int negativeButton, int requestCode, String... perms) {
        if (a(perms)) {
            a(rationale, positiveButton, negativeButton, requestCode, perms);
        } else {
            a(requestCode, perms);
        }
    }

    public abstract Context b();

    public T c() {
        return a;
    }
}
