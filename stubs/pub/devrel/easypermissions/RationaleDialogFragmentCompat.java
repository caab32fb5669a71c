/*
 * Stand-in for the rest of EasyPermissions (the app holds part of it; no served version fits):
 * the rationale dialog. Its positive button asks for the permissions again through the host's
 * helper; its negative button reports them denied to the host.
 */
package pub.devrel.easypermissions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import java.util.Arrays;

import pub.devrel.easypermissions.helper.PermissionHelper;

public class RationaleDialogFragmentCompat extends AppCompatDialogFragment {

    public static RationaleDialogFragmentCompat newInstance(int positiveButton, int negativeButton, String rationale, int requestCode, String... perms) {
        Bundle args = new Bundle();
        args.putInt("positiveButton", positiveButton);
        args.putInt("negativeButton", negativeButton);
        args.putString("rationale", rationale);
        args.putInt("requestCode", requestCode);
        args.putStringArray("permissions", perms);
        RationaleDialogFragmentCompat dialog = new RationaleDialogFragmentCompat();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int requestCode = args.getInt("requestCode");
        final String[] perms = args.getStringArray("permissions");
        final Fragment parent = getParentFragment();
        setCancelable(false);
        return new AlertDialog.Builder(getContext())
                .setMessage(args.getString("rationale"))
                .setPositiveButton(args.getInt("positiveButton"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        (parent != null ? PermissionHelper.newInstance(parent)
                                : PermissionHelper.newInstance(getActivity())).directRequestPermissions(requestCode, perms);
                    }
                })
                .setNegativeButton(args.getInt("negativeButton"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A parent fragment that is not a PermissionCallbacks keeps the activity
                        // from hearing of the denial; the library falls back to the activity in
                        // that case.
                        Object host = parent != null ? parent : getActivity();
                        if (host instanceof EasyPermissions.PermissionCallbacks) {
                            ((EasyPermissions.PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .create();
    }
}
