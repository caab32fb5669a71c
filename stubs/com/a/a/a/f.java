/* Stand-in for the station search client library (not served in a version these calls fit): hears of a search's answer or error. */
package com.a.a.a;

import org.json.JSONObject;

public interface f {
    void a(JSONObject content, d_2 error);
}
