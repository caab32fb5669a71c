/*
 * Checks, one rule per test, the smaller pieces the screens rest on. These are PreferenceStore's
 * bundle round trip, Station's getters when parts are missing, and OkHttpDataSource's handling of
 * ICY metadata and of a bad status or content type. The search client's error path and
 * EasyPermissions' split of granted and denied results are checked too. The ICY test runs its own
 * one-shot socket server on a second thread, while the data source and search tests start the
 * replacement server through TestHost.
 */
package com.dorrorix.simpleradio;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;

import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.Client;
import com.algolia.search.saas.CompletionHandler;
import com.algolia.search.saas.IndexQuery;
import com.algolia.search.saas.Query;
import com.dorrorix.simpleradio.api.model.City;
import com.dorrorix.simpleradio.api.model.Genre;
import com.dorrorix.simpleradio.api.model.Station;
import com.dorrorix.simpleradio.api.model.Stream;
import com.dorrorix.simpleradio.datasource.OkHttpDataSource;
import com.dorrorix.simpleradio.datasource.StreamMetadata;
import com.dorrorix.simpleradio.util.PreferenceStore;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Predicate;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules, branches and error paths the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void preferenceBundlesComeBackWithTheirTypesAndNestedBundles() {
        Bundle inner = new Bundle();
        inner.putLong("at", 5L);
        Bundle bundle = new Bundle();
        bundle.putInt("stream_id", 101);
        bundle.putString("stream_url", "http://x/stream/101");
        bundle.putBoolean("live", true);
        bundle.putBundle("inner", inner);
        // The nested bundle and the int, string and boolean values must all come back with their
        // types, and a key never saved must load as an empty bundle.
        PreferenceStore.saveBundle("last_metadata", bundle);

        Bundle loaded = PreferenceStore.loadBundle("last_metadata");
        assertEquals(101, loaded.getInt("stream_id"));
        assertEquals("http://x/stream/101", loaded.getString("stream_url"));
        assertTrue(loaded.getBoolean("live"));
        assertEquals(5L, loaded.getBundle("inner").getLong("at"));
        assertTrue(PreferenceStore.loadBundle("other").isEmpty());
    }

    @Test
    public void stationGettersFallBackWhenPartsAreMissing() {
        // A fresh Station has no streams list, yet every getter answers an empty string; getTitle
        // joins band, dial and name with a bullet, as in FM 101.5 • Hits.
        Station station = new Station();
        assertEquals("no streams key", "", station.getStreamUrl());
        assertEquals("", station.getStreamProtocol());
        station.streams = new ArrayList<>();
        station.band = "FM";
        station.dial = "101.5";
        station.name = "Hits";
        assertEquals("", station.getStreamUrl());
        assertEquals("", station.getStreamProtocol());
        assertEquals("", station.getLogoUrl());
        assertEquals("", station.getGenreText());
        assertEquals("", station.getLocation());
        assertEquals("FM 101.5 \u2022 Hits", station.getTitle());

        station.city = new City();
        station.city.name = "Springfield";
        Genre rock = new Genre();
        rock.name = "Rock";
        Genre pop = new Genre();
        pop.name = "Pop";
        Genre jazz = new Genre();
        jazz.name = "Jazz";
        // Of three genres only the first two make the genre text, Rock Pop.
        station.genres = Arrays.asList(rock, pop, jazz);
        Stream stream = new Stream();
        stream.url = "rtmp://host/live";
        stream.protocol = "rtmp";
        station.streams = Collections.singletonList(stream);
        assertEquals("Springfield", station.getLocation());
        assertEquals("Rock Pop", station.getGenreText());
        assertEquals("rtmp", station.getStreamProtocol());
    }

    @Test
    public void icyMetadataSplitOverReadsIsTakenOutOfTheAudio() throws Exception {
        // A one-shot server on a free loopback port, with a backlog of one, answers the single
        // request the data source makes.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads up to the blank line that ends the request headers before answering.
                    while (!request.readLine().isEmpty()) {
                        // The request's headers.
                    }
                    OutputStream out = socket.getOutputStream();
                    // An ICY metadata block is one length byte counting 16-byte units, then that
                    // many units of text: 2 means 32 bytes, so the block is 1 + 32 = 33 bytes,
                    // zero-padded after the title.
                    byte[] block = new byte[33];
                    block[0] = 2;
                    byte[] text = "StreamTitle='A - B';".getBytes(StandardCharsets.UTF_8);
                    System.arraycopy(text, 0, block, 1, text.length);
                    // With icy-metaint 4, the four bytes ABCD are audio and the metadata block
                    // comes right after them.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: 4\r\n"
                            + "Connection: close\r\n\r\nABCD").getBytes(StandardCharsets.UTF_8));
                    // The block goes out as 10 bytes, a 100 ms pause, then the other 23, so the
                    // data source's reads see it split and must join the parts before taking it
                    // out.
                    out.write(block, 0, 10);
                    out.flush();
                    Thread.sleep(100);
                    out.write(block, 10, 23);
                    // EFGH is the audio after the block; with Connection: close the stream ends
                    // when the socket closes, so the read loop reaches -1.
                    out.write("EFGH".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        thread.start();
        final List<String> metadata = new ArrayList<>();
        // The listener records each metadata pair as key=value.
        OkHttpDataSource source = new OkHttpDataSource(new OkHttpClient(), "test", null, null, null, null,
                new StreamMetadata.Listener() {
                    @Override
                    public void onMetadata(String key, String value) {
                        metadata.add(key + "=" + value);
                    }
                });
        source.open(new DataSpec(Uri.parse("http://127.0.0.1:" + server.getLocalPort() + "/stream")));
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        // A 16-byte buffer makes the loop read the stream in several pieces.
        byte[] buffer = new byte[16];
        for (int read; (read = source.read(buffer, 0, buffer.length)) != -1; ) {
            audio.write(buffer, 0, read);
        }
        source.close();
        server.close();
        // Only the eight audio bytes remain, and the title arrives exactly once with its quotes
        // removed.
        assertEquals("ABCDEFGH", audio.toString("UTF-8"));
        assertEquals(Collections.singletonList("StreamTitle=A - B"), metadata);
    }

    @Test
    public void streamStatusAndContentTypeErrorsAreHttpDataSourceExceptions() throws Exception {
        String base = TestHost.startServer();
        try {
            // Stream 999 is expected to be unknown to the replacement server, so opening it must
            // fail with the 404 carried in the exception.
            new OkHttpDataSource(new OkHttpClient(), "test", null, null, null, null, null)
                    .open(new DataSpec(Uri.parse(base + "/stream/999")));
            fail();
        } catch (HttpDataSource.InvalidResponseCodeException e) {
            assertEquals(404, e.responseCode);
        }
        try {
            // A predicate that accepts only text/ types rejects stream 101's audio/mpeg, and the
            // exception keeps the refused type.
            new OkHttpDataSource(new OkHttpClient(), "test", new Predicate<String>() {
                @Override
                public boolean evaluate(String contentType) {
                    return contentType.startsWith("text/");
                }
            }, null, null, null, null).open(new DataSpec(Uri.parse(base + "/stream/101")));
            fail();
        } catch (HttpDataSource.InvalidContentTypeException e) {
            assertEquals("audio/mpeg", e.contentType);
        }
    }

    @Test
    public void aSearchTheServerRefusesReachesTheHandlerAsAnError() throws Exception {
        TestHost.startServer();
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] answer = new Object[2];
        // Asks for an index that does not exist; the handler runs on another thread, so the latch
        // waits up to 10 seconds for it.
        new Client("YOUR_APP_ID", "YOUR_API_KEY").multipleQueriesAsync(Collections.singletonList(new IndexQuery("no_such_index", new Query("jazz"))),
                Client.MultipleQueriesStrategy.NONE, new CompletionHandler() {
                    @Override
                    public void requestCompleted(JSONObject content, AlgoliaException error) {
                        answer[0] = content;
                        answer[1] = error;
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // A refused query gives no content, only an AlgoliaException with the server's message.
        assertEquals(null, answer[0]);
        assertEquals("Index no_such_index does not exist", ((AlgoliaException) answer[1]).getMessage());
    }

    /**
     * Records what EasyPermissions hands back: the granted and denied lists start empty, and ran
     * shows whether the method annotated for request code 7 was invoked.
     */
    static final class PermissionReceiver implements EasyPermissions.PermissionCallbacks {
        List<String> granted = Collections.emptyList();
        List<String> denied = Collections.emptyList();
        boolean ran;

        @AfterPermissionGranted(7)
        void afterGranted() {
            ran = true;
        }

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            granted = perms;
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            denied = perms;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    @Test
    public void aDeniedPermissionReachesTheDeniedCallbackAndRunsNothing() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionReceiver receiver = new PermissionReceiver();
        // Results 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, so the first permission
        // is granted and the second denied; with one denial the request-code-7 method must not
        // run.
        EasyPermissions.onRequestPermissionsResult(7, perms, new int[]{0, -1}, receiver);
        assertEquals(Collections.singletonList(perms[0]), receiver.granted);
        assertEquals(Collections.singletonList(perms[1]), receiver.denied);
        assertFalse(receiver.ran);

        // Once both permissions are granted for the same request code, EasyPermissions runs the
        // annotated method.
        EasyPermissions.onRequestPermissionsResult(7, perms, new int[]{0, 0}, receiver);
        assertTrue(receiver.ran);
    }
}
