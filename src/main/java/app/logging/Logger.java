/*
 * Static debug logging gated by a level held on one shared Logger from LoggerHolder; messages go
 * straight to android.util.Log.
 */
package app.logging;

import android.util.Log;

import java.util.Objects;

public class Logger {
    public LogLevel level = LogLevel.OFF;
    public LogSink sink = new NullLogSink();

    public Logger(Options options) {
    }

    public static void debug(String tag, String message) {
        Logger logger = LoggerHolder.instance;
        // Constants are compared by declaration order, so only DEBUG passes; with the default OFF
        // nothing is written.
        if (logger.level.compareTo(LogLevel.DEBUG) <= 0) {
            // Throws if sink was set to null, though the text goes to Log, not the sink.
            Objects.requireNonNull(logger.sink);
            Log.d(tag, message);
        }
    }


    public enum LogLevel {
        /**
         * Debug level.
         */
        DEBUG,
        /**
         * Info level.
         */
        INFO,

        /**
         * ERROR level.
         */
        ERROR,

        /**
         * Logging disabled.
         */
        OFF
    }

    public interface LogSink {

    }
    public static class LoggerHolder {
        public static final Logger instance = new Logger(null);
    }
}
