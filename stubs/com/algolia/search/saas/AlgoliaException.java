/* Stand-in for the Algolia search client (not served in a version these calls fit): an error of a search. */
package com.algolia.search.saas;

public class AlgoliaException extends Exception {
    public AlgoliaException(String message) {
        super(message);
    }
}
