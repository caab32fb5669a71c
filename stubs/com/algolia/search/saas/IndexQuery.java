/* Stand-in for the Algolia search client (not served in a version these calls fit): a query on a named index. */
package com.algolia.search.saas;

public class IndexQuery {

    final String indexName;
    final Query query;

    public IndexQuery(String indexName, Query query) {
        this.indexName = indexName;
        this.query = query;
    }
}
