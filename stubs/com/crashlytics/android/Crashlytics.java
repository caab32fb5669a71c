/* Stand-in for Crashlytics (not rebuilt here): reports no crash. */
package com.crashlytics.android;

public final class Crashlytics {
}
