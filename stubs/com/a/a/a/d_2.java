/* Stand-in for the station search client library (not served in a version these calls fit): an error of a search. */
package com.a.a.a;

public class d_2 extends Exception {
    public d_2(String message) {
        super(message);
    }
}
