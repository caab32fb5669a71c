/*
 * Static logging facade: debug, warn and error fan out through an internal broadcast tree to every
 * Tree in the trees array. That array starts empty, so nothing is written until trees are
 * installed. Each Tree pops its per-thread tag, asks isLoggableTag, drops empty messages, formats
 * arguments with String.format and passes the result to its subclass's log method. Callers read
 * the array into a local once per call, so a concurrent reassignment never changes the set of
 * trees in the middle of a loop.
 */
package app.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DebugLogger {

    private static final Tree[] EMPTY_TREES = new Tree[0];
    private static final List<Tree> TREE_LIST = new ArrayList<>();
    /**
     * Volatile so that an array assigned on one thread is seen by loggers on other threads without
     * locking.
     */
    static volatile Tree[] trees = EMPTY_TREES;

    /**
     * Adds a tree; every later message reaches it too.
     */
    public static void plant(@NotNull Tree tree) {
        synchronized (TREE_LIST) {
            TREE_LIST.add(tree);
            trees = TREE_LIST.toArray(new Tree[TREE_LIST.size()]);
        }
    }

    public static void debug(@NonNls String message, Object... args) {
        broadcastTree.debug(message, args);
    }


    public static void warn(@NonNls String message, Object... args) {
        broadcastTree.warn(message, args);
    }

    public static void error(@NonNls String message, Object... args) {
        broadcastTree.error(message, args);
    }


    public static abstract class Tree {
        final ThreadLocal<String> tag = new ThreadLocal<>();

        /**
         * Reading the tag also removes it, so a tag set for this thread applies to exactly one
         * message.
         */
        @Nullable String popTag() {
            String tag = this.tag.get();
            if (tag != null) {
                this.tag.remove();
            }
            return tag;
        }

        /**
         * Log debug level message.
         */
        public void debug(String message, Object... args) {
            prepareLog(Log.DEBUG, null, message, args);
        }


        /**
         * Log a warn level message.
         */
        public void warn(String message, Object... args) {
            prepareLog(Log.WARN, null, message, args);
        }

        /**
         * Log an error level message.
         */
        public void error(String message, Object... args) {
            prepareLog(Log.ERROR, null, message, args);
        }


        /**
         * Return whether a message at {@code priority} should be logged.
         *
         * @deprecated use {@link #isLoggableTag(String, int)}
         */
        @Deprecated protected boolean isLoggable(int priority) {
            return true;
        }

        /** Return whether a message with {@code tag} at {@code priority} should be logged. */
        protected boolean isLoggableTag(@Nullable String tag, int priority) {
            // By default every tag and priority passes, through the deprecated isLoggable;
            // subclasses override this to filter.
            return isLoggable(priority);
        }

        private void prepareLog(int priority, Throwable t, String message, Object... args) {
            // Consume tag even when message is not loggable so that next message is correctly tagged.
            String tag = popTag();

            if (!isLoggableTag(tag, priority)) {
                return;
            }
            // An empty message counts as null, and with no throwable nothing is logged, so
            // error("") never reaches log.
            if (message != null && message.length() == 0) {
                message = null;
            }
            if (message == null) {
                if (t == null) {
                    return;
                }
                message = stackTraceToString(t);
            } else {
                // Formatting happens only when there are arguments, so a message such as "50%
                // done" passed alone is logged as it is instead of reaching String.format.
                if (args != null && args.length > 0) {
                    message = formatMessage(message, args);
                }
                // A throwable's stack trace is appended after a newline, so the formatted message
                // comes first.
                if (t != null) {
                    message += "\n" + stackTraceToString(t);
                }
            }
            log(priority, tag, message, t);
        }

        /**
         * Formats a log message with optional arguments.
         */
        protected String formatMessage(@NotNull String message, @NotNull Object[] args) {
            return String.format(message, args);
        }

        private String stackTraceToString(Throwable t) {
            // 256 is only the starting buffer size; the writer grows for longer traces.
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }

        /**
         * Write a log message to its destination.
         *
         * @param priority Log level. See {@link Log} for constants.
         *
         * @param tag
         *          Explicit or inferred tag. May be {@code null}.
         *
         * @param message
         *          Formatted log message. May not be {@code null}, but may be empty.
         *
         * @param t
         *          Accompanying exceptions. May be {@code null}, but then message may not be null
         */
        protected abstract void log(int priority, @Nullable String tag, @NotNull String message,
                                    @Nullable Throwable t);
    }

    /**
     * Overrides the three level methods to forward to each tree instead of preparing a message
     * itself, so those methods never reach its own log; log throws if anything else ever calls it.
     */
    private static final Tree broadcastTree = new Tree() {
        @Override public void debug(String message, Object... args) {
            // Snapshot of the volatile field, read once so that every tree in one call comes from
            // the same array.
            Tree[] forest = trees;
            for (Tree tree : forest) {
                tree.debug(message, args);
            }
        }


        @Override public void warn(String message, Object... args) {
            Tree[] forest = trees;
            for (Tree tree : forest) {
                tree.warn(message, args);
            }
        }

        @Override public void error(String message, Object... args) {
            Tree[] forest = trees;
            for (Tree tree : forest) {
                tree.error(message, args);
            }
        }

        @Override protected void log(int priority, String tag, @NotNull String message, Throwable t) {
            throw new AssertionError("Missing override for log method.");
        }

    };
}
