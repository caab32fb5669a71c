/* Stand-in for the Algolia search client (not served in a version these calls fit): a query text with hits per page and page. */
package com.algolia.search.saas;

import android.net.Uri;

public class Query {

    private final String query;
    private int hitsPerPage = 20;
    private int page;

    public Query(String query) {
        this.query = query;
    }

    public Query setHitsPerPage(int hitsPerPage) {
        this.hitsPerPage = hitsPerPage;
        return this;
    }

    public Query setPage(int page) {
        this.page = page;
        return this;
    }

    /** The query as URL parameters. */
    String toParameters() {
        return "query=" + Uri.encode(query) + "&hitsPerPage=" + hitsPerPage + "&page=" + page;
    }
}
