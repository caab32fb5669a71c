/* Stand-in for the station search client library (not served in a version these calls fit): a query text with hits per page and page. */
package com.a.a.a;

import android.net.Uri;

public class i {

    private final String query;
    private int hitsPerPage = 20;
    private int page;

    public i(String query) {
        this.query = query;
    }

    /** Hits per page. */
    public i a(int hitsPerPage) {
        this.hitsPerPage = hitsPerPage;
        return this;
    }

    /** The page, from 0. */
    public i b(int page) {
        this.page = page;
        return this;
    }

    /** The query as URL parameters. */
    String toParameters() {
        return "query=" + Uri.encode(query) + "&hitsPerPage=" + hitsPerPage + "&page=" + page;
    }
}
