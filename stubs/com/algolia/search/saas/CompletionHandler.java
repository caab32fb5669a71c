/* Stand-in for the Algolia search client (not served in a version these calls fit): hears of a search's answer or error. */
package com.algolia.search.saas;

import org.json.JSONObject;

public interface CompletionHandler {
    void requestCompleted(JSONObject content, AlgoliaException error);
}
