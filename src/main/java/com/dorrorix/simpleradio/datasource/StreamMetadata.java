package com.dorrorix.simpleradio.datasource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ICY metadata of a stream: a block such as "StreamTitle='Artist - Song';StreamUrl='';" holds
 * key='value' pairs, each ended by a semicolon.
 */
public final class StreamMetadata {

    private static final Pattern ENTRY = Pattern.compile("(\\w+)='(.*?)';", Pattern.DOTALL);

    public interface Listener {
        void onMetadata(String key, String value);
    }

    private StreamMetadata() {
    }

    /**
     * Hands each pair of the block to the listener, in order.
     */
    static void parse(String block, Listener listener) {
        Matcher matcher = ENTRY.matcher(block);
        while (matcher.find()) {
            listener.onMetadata(matcher.group(1), matcher.group(2));
        }
    }
}
