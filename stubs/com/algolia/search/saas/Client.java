/*
 * Stand-in for the Algolia search client (not served in a version these calls fit): sends
 * the queries in one POST to the search server and hands the JSON answer, or an error, to the
 * handler on a background thread. The system property simpleradio.api points it at another server.
 */
package com.algolia.search.saas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Client {

    /** How several queries are run. */
    public enum MultipleQueriesStrategy {
        NONE, STOP_IF_ENOUGH_MATCHES
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final String host;

    public Client(String applicationId, String apiKey) {
        // The API key is ignored and a single host is used here; the Algolia client sends the
        // application id and key as request headers and falls back to other hosts when one fails.
        host = System.getProperty("simpleradio.api",
                "https://" + applicationId.toLowerCase(Locale.ROOT) + "-dsn.algolia.net");
    }

    /** Runs the queries in one request. */
    public void multipleQueriesAsync(final List<IndexQuery> queries, final MultipleQueriesStrategy strategy, final CompletionHandler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject content = null;
                AlgoliaException error = null;
                try {
                    content = post(queries, strategy);
                } catch (IOException | JSONException e) {
                    error = new AlgoliaException(e.getMessage());
                } catch (AlgoliaException e) {
                    error = e;
                }
                // The handler runs on the pool thread in this stub, while the Algolia Android
                // client delivers results on the main thread.
                handler.requestCompleted(content, error);
            }
        });
    }

    private JSONObject post(List<IndexQuery> queries, MultipleQueriesStrategy strategy) throws IOException, JSONException, AlgoliaException {
        JSONArray requests = new JSONArray();
        for (IndexQuery query : queries) {
            requests.put(new JSONObject().put("indexName", query.indexName).put("params", query.query.toParameters()));
        }
        // The strategy goes out as its enum name, whereas the Algolia client sends the API's
        // values none and stopIfEnoughMatches.
        byte[] body = new JSONObject().put("requests", requests).put("strategy", strategy.name())
                .toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(host + "/1/indexes/*/queries").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject answer = new JSONObject(readAll(in));
            if (status >= 400) {
                throw new AlgoliaException(answer.optString("message", "HTTP " + status));
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
