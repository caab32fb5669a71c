/*
 * Replacement for the servers the app talks to, which can't be had here: the station search
 * service, the recommendations service, the stations' streams and their logos. A plain JDK HTTP
 * server on this machine that serves the stations of a data file:
 *   POST /1/indexes/{any}/queries   {"requests":[{"indexName","params"}]} -> {"results":[{"hits":[...]}]}
 *   GET  /api/v1/radios/?lang=..     -> {"objects":[...]}, the stations of that language, else all
 *   GET  /stream/{id}                -> the bytes of stream.bin, endlessly; with "Icy-MetaData: 1",
 *                                       a StreamTitle block every icy-metaint bytes, titles in turn
 *   GET  /logo/{id}.png              -> logo.png
 * In the data file "{base}" stands for the server's own address and "{host}" for its host.
 * Run: ReplacementServer <port, 0 for a free one> <stations.json>
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReplacementServer {

    static final String INDEX = "radios_android_v3";
    static final int METADATA_INTERVAL = 1024;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonArray stations;
    private final byte[] audio;
    private final byte[] logo;
    private volatile boolean running = true;

    private ReplacementServer(int port, Path dataFile) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        String host = loopback.getHostAddress();
        String data = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)
                .replace("{base}", "http://" + host + ":" + server.getAddress().getPort())
                .replace("{host}", host);
        stations = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("stations");
        audio = Files.readAllBytes(dataFile.resolveSibling("stream.bin"));
        logo = Files.readAllBytes(dataFile.resolveSibling("logo.png"));
        server.createContext("/1/indexes/", exchange(new Handler() {
            public void handle(HttpExchange exchange) throws IOException {
                search(exchange);
            }
        }));
        server.createContext("/api/v1/radios/", exchange(new Handler() {
            public void handle(HttpExchange exchange) throws IOException {
                recommend(exchange);
            }
        }));
        server.createContext("/stream/", exchange(new Handler() {
            public void handle(HttpExchange exchange) throws IOException {
                stream(exchange);
            }
        }));
        server.createContext("/logo/", exchange(new Handler() {
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, "image/png", logo);
            }
        }));
        server.setExecutor(executor);
        server.start();
    }

    public static ReplacementServer start(int port, Path dataFile) throws IOException {
        return new ReplacementServer(port, dataFile);
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        running = false;
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Replacement server at " + server.url());
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws IOException;
    }

    private static HttpHandler exchange(final Handler handler) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    handler.handle(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 400, "application/json", error(String.valueOf(e.getMessage())));
                } finally {
                    exchange.close();
                }
            }
        };
    }

    /**
     * Algolia's application id and API key headers are neither read nor checked.
     */
    private void search(HttpExchange exchange) throws IOException {
        JsonObject body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonArray results = new JsonArray();
        for (JsonElement request : body.getAsJsonArray("requests")) {
            String indexName = request.getAsJsonObject().get("indexName").getAsString();
            if (!INDEX.equals(indexName)) {
                // Algolia's error body also gives the status; this one holds only the message.
                send(exchange, 404, "application/json", error("Index " + indexName + " does not exist"));
                return;
            }
            Map<String, String> params = parameters(request.getAsJsonObject().get("params").getAsString());
            results.add(hits(params.containsKey("query") ? params.get("query") : "",
                    Integer.parseInt(params.containsKey("hitsPerPage") ? params.get("hitsPerPage") : "20"),
                    Integer.parseInt(params.containsKey("page") ? params.get("page") : "0")));
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A station matches when every word of the query appears, ignoring case, in its name, band,
     * dial, city, state, country or genres.
     */
    private JsonObject hits(String query, int hitsPerPage, int page) {
        // Plain substring tests, with no typo tolerance or relevance ranking as in Algolia, so
        // hits keep the order of the data file.
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        JsonArray matches = new JsonArray();
        for (JsonElement station : stations) {
            String text = searchableText(station.getAsJsonObject());
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                matches.add(station);
            }
        }
        JsonArray hits = new JsonArray();
        for (int i = page * hitsPerPage; i < matches.size() && i < (page + 1) * hitsPerPage; i++) {
            hits.add(matches.get(i));
        }
        // Algolia results also carry fields such as nbPages and processingTimeMS, which this
        // result leaves out.
        JsonObject result = new JsonObject();
        result.add("hits", hits);
        result.addProperty("nbHits", matches.size());
        result.addProperty("page", page);
        result.addProperty("hitsPerPage", hitsPerPage);
        return result;
    }

    private static String searchableText(JsonObject station) {
        StringBuilder text = new StringBuilder();
        for (String field : new String[]{"name", "band", "dial"}) {
            text.append(station.get(field).getAsString()).append(' ');
        }
        JsonObject city = station.getAsJsonObject("city");
        JsonObject state = city.getAsJsonObject("state");
        text.append(city.get("name").getAsString()).append(' ').append(state.get("short_name").getAsString())
                .append(' ').append(state.getAsJsonObject("country").get("name").getAsString());
        for (JsonElement genre : station.getAsJsonArray("genres")) {
            text.append(' ').append(genre.getAsJsonObject().get("name").getAsString());
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    private void recommend(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String lang = parameters(query == null ? "" : query).get("lang");
        JsonArray objects = new JsonArray();
        for (JsonElement station : stations) {
            for (JsonElement language : station.getAsJsonObject().getAsJsonArray("languages")) {
                if (language.getAsString().equals(lang)) {
                    objects.add(station);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("objects", objects.size() > 0 ? objects : stations);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void stream(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/stream/".length());
        JsonObject station = null;
        for (JsonElement candidate : stations) {
            if (candidate.getAsJsonObject().get("id").getAsString().equals(id)) {
                station = candidate.getAsJsonObject();
            }
        }
        if (station == null) {
            send(exchange, 404, "text/plain", "No such station".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean metadata = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        if (metadata) {
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(METADATA_INTERVAL));
        }
        // Length 0 makes the JDK server send a chunked body, where an Icecast or SHOUTcast stream
        // is not chunked.
        exchange.sendResponseHeaders(200, 0);
        JsonArray titles = station.getAsJsonArray("titles");
        OutputStream out = exchange.getResponseBody();
        int position = 0;
        try {
            for (int block = 0; running; block++) {
                // Pacing is fixed at 1024 bytes per 250 ms, about 4 KiB a second, whatever the
                // audio's bitrate, where a real station sends at its encoding rate.
                Thread.sleep(250);
                for (int i = 0; i < METADATA_INTERVAL; i++) {
                    out.write(audio[position++ % audio.length]);
                }
                if (metadata) {
                    // Every block carries a title, even when it repeats, where ICY servers usually
                    // send a zero-length block until the title changes; titles cycle, so block 4
                    // of a three-title list gives the second title.
                    out.write(metadataBlock(titles.get(block % titles.size()).getAsString()));
                }
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // The listener went away, or the server stops.
        }
    }

    /**
     * One length byte counting 16-byte units, then "StreamTitle='...';" padded with zeros.
     */
    static byte[] metadataBlock(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int units = (text.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                try {
                    parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return parameters;
    }

    private static byte[] error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return new Gson().toJson(error).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
