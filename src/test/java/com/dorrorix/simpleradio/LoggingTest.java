/*
 * Checks DebugLogger two ways. The app's own tree must write to android.util.Log, which is read
 * back through ShadowLog. A planted Recorder tree must receive each level's message: format
 * arguments are applied only when given, and an empty message is dropped.
 */
package com.dorrorix.simpleradio;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.log.DebugLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 15: logging through app.log.DebugLogger.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    /**
     * Keeps "priority message" strings in call order and drops the tag and throwable. For example,
     * Log.DEBUG (3) with "tuning" is stored as "3 tuning".
     */
    static final class Recorder extends DebugLogger.Tree {
        final List<String> lines = new ArrayList<>();

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            lines.add(priority + " " + message);
        }
    }

    @Test
    public void theAppsTreeWritesToAndroidLog() {
        // "%d" with 7 formats to "station 7 playing". The loop ORs the matches, so any one DEBUG
        // entry tagged "SimpleRadio" with that text passes.
        DebugLogger.debug("station %d playing", 7);
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            found |= item.type == Log.DEBUG && "SimpleRadio".equals(item.tag) && "station 7 playing".equals(item.msg);
        }
        assertTrue(found);
    }

    @Test
    public void plantedTreesGetEachLevelFormattedOnlyWithArgumentsAndNoEmptyMessage() {
        Recorder recorder = new Recorder();
        DebugLogger.plant(recorder);
        DebugLogger.debug("tuning");
        // "50% done" has no arguments, so it must reach the tree unformatted. error("") must yield
        // no line, which leaves three entries.
        DebugLogger.warn("50% done");
        DebugLogger.error("");
        DebugLogger.error("code %s", "E1");
        assertEquals(Arrays.asList(Log.DEBUG + " tuning", Log.WARN + " 50% done", Log.ERROR + " code E1"), recorder.lines);
    }
}
