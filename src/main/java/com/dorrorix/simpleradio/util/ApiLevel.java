/*
 * Reports whether the device runs Android 5.0 (API 21) or later.
 */
package com.dorrorix.simpleradio.util;

import android.os.Build;

public class ApiLevel {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
