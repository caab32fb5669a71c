/* Stand-in for Google Play services (not on this host): why a connection failed. */
package com.google.android.gms.common;

public final class ConnectionResult {
}
