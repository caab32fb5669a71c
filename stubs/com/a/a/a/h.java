/* Stand-in for the station search client library (not served in a version these calls fit): a query on a named index. */
package com.a.a.a;

public class h {

    final String indexName;
    final i query;

    public h(String indexName, i query) {
        this.indexName = indexName;
        this.query = query;
    }
}
