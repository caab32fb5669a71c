/*
 * Stand-in for the station search client library (not served in a version these calls fit): sends
 * the queries in one POST to the search server and hands the JSON answer, or an error, to the
 * handler on a background thread. The system property simpleradio.api points it at another server.
 */
package com.a.a.a;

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

public class e {

    /** How several queries are run. */
    public enum a_2 {
        NONE, STOP_IF_ENOUGH_MATCHES
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final String host;

    public e(String applicationId, String apiKey) {
        host = System.getProperty("simpleradio.api",
                "https://" + applicationId.toLowerCase(Locale.ROOT) + "-dsn.algolia.net");
    }

    /** Runs the queries. */
    public void a(final List<h> queries, final a_2 strategy, final f handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject content = null;
                d_2 error = null;
                try {
                    content = post(queries, strategy);
                } catch (IOException | JSONException e) {
                    error = new d_2(e.getMessage());
                } catch (d_2 e) {
                    error = e;
                }
                handler.a(content, error);
            }
        });
    }

    private JSONObject post(List<h> queries, a_2 strategy) throws IOException, JSONException, d_2 {
        JSONArray requests = new JSONArray();
        for (h query : queries) {
            requests.put(new JSONObject().put("indexName", query.indexName).put("params", query.query.toParameters()));
        }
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
                throw new d_2(answer.optString("message", "HTTP " + status));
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
