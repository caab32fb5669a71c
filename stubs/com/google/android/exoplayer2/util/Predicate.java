/* Stand-in for ExoPlayer 2.x (not served in a version these calls fit): a test of a value. */
package com.google.android.exoplayer2.util;

public interface Predicate<T> {
    boolean evaluate(T input);
}
