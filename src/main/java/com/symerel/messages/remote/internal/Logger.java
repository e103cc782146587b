/*
 * Writes lazily built messages to the Android log under one tag, mapping each Level to a Log
 * priority. Messages arrive as suppliers, so their text is built only when something is actually
 * written. The single-argument write drops its supplier without calling it. writeWithBestEffort
 * splits long text into separate entries so that a long message is not cut off as one log entry.
 */
package com.symerel.messages.remote.internal;

import android.util.Log;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class Logger {
    public static final String TAG = "Talk";
    public static final Logger INSTANCE = new Logger();

    private Logger() {}

    private final void puts(Level level, String message) {
        Log.println(level.getPriority(), TAG, message);
    }

    public final void write(Level level, Function0<String> log) {
        puts(level, log.invoke());
    }

    // Writes nothing; the log supplier is never invoked.
    public final void write(Function0<String> log) {
    }

    // Joins the message's lines into chunks of at most 4000 characters and writes each chunk separately.
    public final void writeWithBestEffort(Level level, Function0<String> log) {
        String message = log.invoke();

        // Kotlin's lines() on an empty string gives one empty line, so an empty message is written
        // as a single empty entry.
        Iterator<String> iterator = StringsKt.lines(message).iterator();
        if (!iterator.hasNext()) {
            throw new UnsupportedOperationException("Empty collection can't be reduced.");
        }
        // Lines are added to a running chunk; the first line always starts the first chunk.
        String accumulator = iterator.next();
        while (iterator.hasNext()) {
            String logLine = iterator.next();
            String newAccumulator = accumulator + "\n" + logLine;
            // Example: a 3990-character chunk plus a 20-character line makes 3990 + 1 + 20 = 4011,
            // which is over 4000. So the 3990-character chunk is written, and a new chunk starts
            // from the 20-character line. A single line longer than 4000 is never split and is
            // written whole.
            if (newAccumulator.length() > 4000) {
                // The newline that would have joined the two chunks is dropped at this boundary.
                INSTANCE.puts(level, accumulator);
                accumulator = logLine;
            } else {
                accumulator = newAccumulator;
            }
        }

        // Writes the last chunk, which always exists, even for a one-line message.
        INSTANCE.puts(level, accumulator);
    }

    public enum Level {
        Verbose,
        Debug,
        Information,
        Warning,
        Error;

        /**
         * The default branch is not reached by the five constants; it only gives every path a
         * return or a throw.
         */
        public final int getPriority() {
            switch (this) {
                case Verbose:
                    return Log.VERBOSE;
                case Debug:
                    return Log.DEBUG;
                case Information:
                    return Log.INFO;
                case Warning:
                    return Log.WARN;
                case Error:
                    return Log.ERROR;
                default:
                    throw new IllegalStateException();
            }
        }
    }
}
