/*
 * Base for permission helpers that each wrap one host object, which getHost() returns. The static
 * newInstance factories choose the subclass: below API 23 every host gets LowApiPermissionsHelper;
 * otherwise an AppCompatActivity gets AppCompatActivityPermissionHelper, any other activity gets
 * ActivityPermissionHelper, a support fragment gets SupportFragmentPermissionHelper and a platform
 * fragment gets FrameworkFragmentPermissionHelper. requestPermissions either shows the rationale or
 * requests the permissions directly, depending on whether any permission needs a rationale.
 */
package pub.devrel.easypermissions.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public abstract class PermissionHelper<T> {

    private T host;

    public static PermissionHelper newInstance(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LowApiPermissionsHelper(activity);
        }
        return activity instanceof AppCompatActivity
                ? new AppCompatActivityPermissionHelper((AppCompatActivity) activity)
                : new ActivityPermissionHelper(activity);
    }

    public static PermissionHelper newInstance(Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LowApiPermissionsHelper(fragment);
        }
        return new SupportFragmentPermissionHelper(fragment);
    }

    public static PermissionHelper newInstance(android.app.Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LowApiPermissionsHelper(fragment);
        }
        return new FrameworkFragmentPermissionHelper(fragment);
    }

    public PermissionHelper(T host) {
        this.host = host;
    }

    public abstract void directRequestPermissions(int requestCode, String... perms);

    public abstract boolean shouldShowRequestPermissionRationale(String perm);

    /**
     * Returns true as soon as one permission's rationale check passes, and false for an empty
     * list. For example, with perms X and Y where only Y needs a rationale, both are checked and
     * the result is true.
     */
    public boolean shouldShowRationale(String... perms) {
        boolean hasPermission = false;
        for (String perm : perms) {
            if (shouldShowRequestPermissionRationale(perm)) {
                hasPermission = true;
                break;
            }
        }
        return hasPermission;
    }

    public abstract void showRequestPermissionRationale(String rationale, int positiveButton,
                           int negativeButton, int requestCode, String... perms);

    public void requestPermissions(String rationale, int positiveButton,
                  int negativeButton, int requestCode, String... perms) {
        if (shouldShowRationale(perms)) {
            showRequestPermissionRationale(rationale, positiveButton, negativeButton, requestCode, perms);
        } else {
            directRequestPermissions(requestCode, perms);
        }
    }

    public abstract Context getContext();

    public T getHost() {
        return host;
    }
}
