/* Stand-in for ExoPlayer 2.x (not served in a version these calls fit): constants. */
package com.google.android.exoplayer2;

public final class C {
    public static final long LENGTH_UNSET = -1;
    public static final int RESULT_END_OF_INPUT = -1;

    private C() {
    }
}
